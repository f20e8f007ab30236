/*
 * Times one statement execution. begin() stamps the start and, when SQL text is present, tags the
 * record with the factory's id for that SQL. end() stamps the finish, records the current group id
 * and adds the record to the factory.
 */
package org.obnerix.perf.common.sql;

import org.obnerix.perf.common.AbstracePerfFactory;
import org.obnerix.perf.common.perf.PerfRecord;
import org.obnerix.perf.common.perf.SqlPerfRecord;
import org.obnerix.perf.common.thread.Watch;

/**
 * 监控PreparedStatement
 */
public class PsWatch implements Watch {
    private PerfRecord perfRecord;

    @Override
    public void begin(Object... args) {
        perfRecord = new SqlPerfRecord();
        perfRecord.setBegin(System.nanoTime());

        // A null SQL skips tagging, leaving the record's default tag id.
        String sql = (String) args[1];
        if (sql != null){
            AbstracePerfFactory factory = (AbstracePerfFactory)args[0];
            perfRecord.setTagId(factory.tag2Id(sql));
        }
    }

    @Override
    public void end(Object... args) {
        perfRecord.setEnd(System.nanoTime());

        AbstracePerfFactory factory = (AbstracePerfFactory)args[0];
        perfRecord.setGroupId(factory.getGroupId());

        // An untagged record closes the current group, so the group id advances for later records.
        // Tagged records keep sharing the current id.
        if (!perfRecord.validId()) {
            factory.updateGroupId();
        }

        factory.add(perfRecord);
    }
}
