/*
 * A group distinguisher built on BmDesc: it resolves tag ids to SQL text through the tag
 * distinguisher and groups them by prefix.
 */
package org.obnerix.perf.common.inf.impl;

import org.obnerix.perf.common.inf.GroupDistinguish;
import org.obnerix.perf.common.inf.TagDistinguish;

public class BmGroup implements GroupDistinguish {
    private TagDistinguish tagDistinguish;

    public BmGroup(TagDistinguish tagDistinguish) {
        this.tagDistinguish = tagDistinguish;
    }

    @Override
    public long match(long tagId) {
        return BmDesc.match(tagDistinguish, tagId).groupId;
    }

    @Override
    public String id2Tag(long groupId) {
        // Indexes values() by groupId, which relies on group ids matching declaration order;
        // out-of-range ids such as -1 give "UNKNOWN".
        if (groupId < 0 || groupId > BmDesc.values().length-1) {
            return BmDesc.UNKNOWN.name();
        }
        return BmDesc.values()[(int)groupId].name();
    }

    @Override
    public long tag2Id(String groupTag) {
        return BmDesc.valueOf(groupTag).groupId;
    }

    @Override
    public int groupNumber() {
        return BmDesc.values().length - 1; // 不包含 unknown
    }

}
