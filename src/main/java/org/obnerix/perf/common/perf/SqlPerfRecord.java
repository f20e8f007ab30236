/*
 * Holds the timing of one SQL execution, commit or rollback: begin and end nanosecond stamps, a
 * tag id and a transaction group id. analyze() stores the interface's default getPerf result in
 * perf, so getPerf and toString report 0 until analyze has run. toString prints that value
 * converted to milliseconds.
 */
package org.obnerix.perf.common.perf;

import org.obnerix.perf.common.util.Utils;

/**
 * 一条SQL（或commit/rollback）的性能数据
 */
public class SqlPerfRecord implements PerfRecord {
    private long begin;
    private long end;
    /**
     * Starts as INVALID_ID; the commit and rollback records in the tests carry -1 here.
     */
    private long tagId = INVALID_ID;
    private long groupId;
    private long perf;

    @Override
    public long getBegin() {
        return begin;
    }

    @Override
    public void setBegin(long begin) {
        this.begin = begin;
    }

    @Override
    public long getEnd() {
        return end;
    }

    @Override
    public void setEnd(long end) {
        this.end = end;
    }

    @Override
    public long getTagId() {
        return tagId;
    }

    @Override
    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void analyze() {
        perf = PerfRecord.super.getPerf();
    }

    @Override
    public long getPerf() {
        return perf;
    }

    @Override
    public String toString() {
        return String.format("tagId=%6d  ,groupId=%6d  ,perf=%8s", tagId, groupId, Utils.nano2ms(perf));
    }
}
