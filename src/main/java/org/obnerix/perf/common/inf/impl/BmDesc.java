/*
 * Names groups by the SQL text prefix their leading statement starts with. Each groupId equals the
 * constant's declaration position, except UNKNOWN, which is -1.
 */
package org.obnerix.perf.common.inf.impl;

import org.obnerix.perf.common.inf.TagDistinguish;

public enum BmDesc {

    PAYMENT(0L,
        "UPDATE bmsql_district     SET d_ytd = d_ytd + ?     WHERE d_w_id = ? AND d_id = ?"),
    STOCK_LEVEL(1L,
        "SELECT count(*) AS low_stock FROM "),
    ORDER_STATUS(2L,
        "SELECT c_first, c_middle, c_last, c_balance"),
    DELIVERY(3L,
        "SELECT no_o_id     FROM bmsql_new_order     WHERE no_w_id = ? AND no_d_id = ?     ORDER BY no_o_id ASC"),
    NEW_ORDER(4L,
        "SELECT d_tax, d_next_o_id     FROM bmsql_district     WHERE d_w_id = ? AND d_id = ?     FOR UPDATE"),
    UNKNOWN(-1L, "not match"),
    ;

    public final String tag;
    public final long groupId;

    BmDesc(long groupId, String tag) {
        this.tag = tag;
        this.groupId = groupId;
    }

    public static BmDesc match(TagDistinguish tagDistinguish, long tagId) {
        // The id must be registered in tagDistinguish so that it resolves to SQL text.
        return match(tagDistinguish.id2Tag(tagId));
    }

    private static BmDesc match(String tag) {
            for (BmDesc desc : values()) {
                // The first matching prefix in declaration order wins; any other text ends as
                // UNKNOWN.
                if (tag.startsWith(desc.tag)) {
                    return desc;
                }
            }
            return UNKNOWN;
        }
}
