/*
 * Times one commit or rollback. begin() creates the record and stamps the start, so it must run
 * before end(). end() stamps the finish, takes the factory from args[0], files the record under
 * the factory's current group id, advances that id and adds the record.
 */
package org.obnerix.perf.common.sql;

import org.obnerix.perf.common.AbstracePerfFactory;
import org.obnerix.perf.common.perf.PerfRecord;
import org.obnerix.perf.common.perf.SqlPerfRecord;
import org.obnerix.perf.common.thread.Watch;

/**
 * 监视Connection
 */
public class ConnWatch implements Watch {
    private PerfRecord perfRecord;

    @Override
    public void begin(Object... args) {
        perfRecord = new SqlPerfRecord();
        perfRecord.setBegin(System.nanoTime());
    }

    @Override
    public void end(Object... args) {
        perfRecord.setEnd(System.nanoTime());

        AbstracePerfFactory factory = (AbstracePerfFactory)args[0];
        perfRecord.setGroupId(factory.getGroupId());
        factory.updateGroupId();

        factory.add(perfRecord);
    }
}
