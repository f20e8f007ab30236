/*
 * Maps tag ids to group ids and reports how many groups exist.
 */
package org.obnerix.perf.common.inf;

public interface GroupDistinguish extends IdConvert {
    long match(long tagId);

    // 组的个数
    int groupNumber();
}
