/*
 * Describes one timed record: begin and end stamps, a tag id and a group id, where -1 marks a
 * missing tag id.
 */
package org.obnerix.perf.common.perf;

/**
 * 存放性能数据
 */
public interface PerfRecord {

    long INVALID_ID = -1;

    long getBegin();

    void setBegin(long begin);

    long getEnd();

    void setEnd(long end);

    long getTagId();

    void setTagId(long tagId);

    long getGroupId();

    void setGroupId(long groupId);

    void analyze();

    default boolean validId() {
        return validId(getTagId());
    }

    default long getPerf() {
        // Elapsed time divided by 1000. With nanosecond stamps, begin 2,000,000 and end 5,000,000
        // give 3000.
        return (getEnd() - getBegin()) / 1000;
    }

    static boolean validId(long tagId) {
        return tagId != INVALID_ID;
    }

    static long getInvalidId() {
        return INVALID_ID;
    }
}
