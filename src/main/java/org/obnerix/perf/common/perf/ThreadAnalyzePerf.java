/*
 * Turns one thread's ordered records into statistics. Each tagged record updates perfDescMap under
 * its tag id. A run of tagged records closed by an untagged one is timed as a group, from the
 * run's first begin to the closing record's end. That group time goes into groupDescMap under the
 * group id matched for the run. A run still open at the end is timed up to the last record.
 */
package org.obnerix.perf.common.perf;

import java.util.List;

import org.obnerix.perf.common.inf.GroupDistinguish;

/**
 * 对线程内的性能数据进行分析
 */
public class ThreadAnalyzePerf extends BaseAnalyzePerf {
    public long tId;
    public List<PerfRecord> perfs;
    public GroupDistinguish groupDistinguish;

    public ThreadAnalyzePerf(long tId, List<PerfRecord> perfs, GroupDistinguish groupDistinguish) {
        super();
        this.tId = tId;
        this.perfs = perfs;
        this.groupDistinguish = groupDistinguish;
    }

    @Override
    public void analyze() {
        // An empty list leaves both maps empty.
        if (perfs.size() < 1) {return;}

        Long matchGroupId = PerfRecord.getInvalidId();
        PerfRecord matchTagPerf = null;

        for (PerfRecord perf : perfs) {
            if (perf.validId()) {
                perf.analyze();

                PerfDesc desc = getPerfDesc(perfDescMap, perf.getTagId());
                desc.update(perf.getPerf());

                // 成对匹配
                if (!PerfRecord.validId(matchGroupId)) {
                    // Only the first tag in a run that groupDistinguish matches to a valid id sets
                    // the group id. Later tags keep it until the run closes.
                    matchGroupId = groupDistinguish.match(perf.getTagId());
                }
                // The first tagged record of the run is kept so its begin time can start the group
                // span.
                if (matchTagPerf == null) {matchTagPerf = perf;}

            } else {

                // The closing record's begin is moved back to the run's start, so getPerf covers
                // the whole run. For example, a run start of 1,000,000 and a close at 4,000,000
                // give 3000. With no matched group, the time is filed under -1. A closing record
                // with no open run keeps its own begin.
                PerfDesc desc = getPerfDesc(groupDescMap, matchGroupId);
                if (matchTagPerf != null) {perf.setBegin(matchTagPerf.getBegin());}
                perf.analyze();
                desc.update(perf.getPerf());

                // Resetting both values lets the next tagged record start a new run.
                matchGroupId = PerfRecord.getInvalidId();
                matchTagPerf = null;
            }
        }

        // 若无匹配（按最后一条记录计算）
        if (PerfRecord.validId(matchGroupId)) {
            // A valid id here means the last record was tagged, so the open run is timed from its
            // start to that record's end.
            PerfDesc desc = getPerfDesc(groupDescMap, matchGroupId);

            PerfRecord lastRecord = perfs.get(perfs.size()-1);
            if (matchTagPerf != null) {lastRecord.setBegin(matchTagPerf.getBegin());}
            lastRecord.analyze();

            desc.update(lastRecord.getPerf());
        }
    }

    @Override
    public String getTag() {
        return " tId = " + tId +" ";
    }
}
