/*
 * A perf factory for SQL statements that uses BmTag and BmGroup. At init it registers
 * SqlConstant.USED_SQLS, so those statements take the first ids in array order.
 */
package org.obnerix.perf.common.inf.impl;

import java.util.Arrays;

import org.obnerix.perf.common.AbstracePerfFactory;
import org.obnerix.perf.common.inf.GroupDistinguish;
import org.obnerix.perf.common.inf.TagDistinguish;

public class SqlPerfFactory extends AbstracePerfFactory {

    @Override
    public void init() {
        // Must come first, since it creates the tag distinguisher that tag2Id uses.
        super.init();
        Arrays.stream(SqlConstant.USED_SQLS).forEach(
            sql -> tag2Id(sql)
        );
    }

    @Override
    protected TagDistinguish getTagDistinguish() {
        return new BmTag();
    }

    @Override
    protected GroupDistinguish getGroupDistinguish(TagDistinguish tagDistinguish) {
        return new BmGroup(tagDistinguish);
    }

}
