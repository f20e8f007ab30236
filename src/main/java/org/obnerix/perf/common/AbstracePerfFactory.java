/*
 * Collects performance records per thread and reports them. init builds the id creator, the output
 * and the record map, then the tag and group distinguishers through the subclass hooks. Code then
 * adds records from its own threads. print analyzes each thread's list, then all threads together,
 * and logs through log and, when tracing is on, through logTrace. threadInit gives the calling
 * thread a new group id from IdCreator.
 */
package org.obnerix.perf.common;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.obnerix.perf.common.conf.PerfConfig;
import org.obnerix.perf.common.inf.GroupDistinguish;
import org.obnerix.perf.common.inf.IdCreator;
import org.obnerix.perf.common.inf.TagDistinguish;
import org.obnerix.perf.common.logger.LogAdapt;
import org.obnerix.perf.common.perf.GroupAnalyzePerf;
import org.obnerix.perf.common.perf.PerfOutput;
import org.obnerix.perf.common.perf.PerfRecord;
import org.obnerix.perf.common.perf.ThreadAnalyzePerf;
import org.obnerix.perf.common.thread.ThreadInit;
import org.obnerix.perf.common.util.ThreadTools;

public abstract class AbstracePerfFactory implements ThreadInit {
    /**
     * Read from PerfConfig.logTrace once, when the instance is built; after that only
     * setEnableTrace changes it.
     */
    protected boolean enableLogTrace = PerfConfig.logTrace;
    protected IdCreator idCreator;
    protected TagDistinguish tagDistinguish;
    protected GroupDistinguish groupDistinguish;
    protected PerfOutput perfOutput;
    /**
     * Maps a thread id to that thread's records in arrival order; add only appends to the calling
     * thread's list.
     */
    protected Map<Long, List<PerfRecord>> perfRecords;
    protected LogAdapt log;
    protected LogAdapt logTrace;

    public void setLog(LogAdapt log) {
        this.log = log;
    }

    public void setLogTrace(LogAdapt logTrace) {
        this.logTrace = logTrace;
    }

    protected abstract TagDistinguish getTagDistinguish();

    protected abstract GroupDistinguish getGroupDistinguish(TagDistinguish tagDistinguish);

    /**
     * log must be set before this runs, since it is used at once; the group distinguisher is built
     * from the tag distinguisher, so that order is required.
     */
    public void init() {
        log.trace("begin perf factory init!");
        idCreator = new IdCreator();
        perfOutput = new PerfOutput(this);
        perfRecords = new ConcurrentHashMap<>(1000);
        tagDistinguish = getTagDistinguish();
        groupDistinguish = getGroupDistinguish(tagDistinguish);
    }

    @Override
    public void threadInit(Thread thread) {
        // Gives the starting thread a fresh group id from the shared counter.
        updateGroupId();
    }

    public void add(PerfRecord perf) {
        // Each thread fills only the list under its own id.
        Long tId = ThreadTools.threadId();
        if (!perfRecords.containsKey(tId)) {
            perfRecords.put(tId, new LinkedList<>());
        }
        perfRecords.get(tId).add(perf);
    }

    public long tag2Id(String sql) {
        return tagDistinguish.tag2Id(sql);
    }

    public void updateGroupId() {
        idCreator.updateActivitedGroupId();
    }

    public long getGroupId() {
        return idCreator.activitedGroupId();
    }

    public boolean enableLogTrace() {
        return enableLogTrace;
    }

    public void setEnableTrace(boolean enableTrace) {
        this.enableLogTrace = enableTrace;
    }

    public void print() {
        try {
            printTagToId();
            printGroupTag();
            // Sorted so threads are analyzed and printed in id order.
            List<Long> threadIDs = perfRecords.keySet().stream().sorted().collect(Collectors.toList());

            // 线程维度
            List<ThreadAnalyzePerf> analyzePerfs = threadIDs.stream().sorted()
                    .map(tId -> new ThreadAnalyzePerf(tId, perfRecords.get(tId), groupDistinguish))
                    .collect(Collectors.toList());
            // Every thread is analyzed before any output below.
            analyzePerfs.forEach(ThreadAnalyzePerf::analyze);

            // 输出入详细轨迹
            printTrace();
            // 按 group 输出每个线程的分析结果
            analyzePerfs.forEach(analyzePerf -> PerfOutput.print(log, analyzePerf, null, groupDistinguish));
            // 组维度
            GroupAnalyzePerf groupAnalyzePerf = new GroupAnalyzePerf(analyzePerfs);
            // Combines the already analyzed per-thread results across all threads.
            groupAnalyzePerf.analyze();
            // 输出结果
            PerfOutput.print(log, groupAnalyzePerf, null, groupDistinguish);
        } catch (Exception exp) {
            // Any failure ends the report and is only logged, not rethrown.
            log.error("save perf file with exp:" + exp.getMessage());
        }
    }

    public void printLog(String info) {
        log.info(info);
    }

    public void printTrace() {
        if (enableLogTrace()) {
            // Trace output goes to logTrace and covers every thread's records.
            perfOutput.perfTrace(logTrace, perfRecords);
        }
    }

    public void printTagToId() {
        log.info(tagDistinguish.outputId2Tag());
    }

    /**
     * Logs, for each group, the tag ids of the first run of records found for it. A run is a
     * stretch of consecutive records whose validId() is true, ended by a record whose validId() is
     * false. Its group comes from the first tag in the run that matches a valid group.
     */
    public void printGroupTag() {
        // @todo 找到第一条符合条件的数据
        int findNumber = groupDistinguish.groupNumber();
        // With no groups there is nothing to search for.
        if (findNumber < 1) {
            return;
        }
        Map<Long, List<Long>> groupDescMap = new HashMap<>(findNumber);
        Long curr = PerfRecord.getInvalidId();
        List<Long> currGroupTags = new LinkedList<>();
        for (Map.Entry<Long, List<PerfRecord>> entry : perfRecords.entrySet()) {
            for (PerfRecord perfRecord : entry.getValue()) {
                if (perfRecord.validId()) {
                    currGroupTags.add(perfRecord.getTagId());
                    if (PerfRecord.validId(curr)) {
                        continue;
                    }
                    curr = groupDistinguish.match(perfRecord.getTagId());
                } else {
                    // Only the first finished run for each group is kept. For example, tags 7 and
                    // 8 followed by an invalid record, where match(7) gives a new group 2, stores
                    // 2 -> [7, 8].
                    if (PerfRecord.validId(curr) && !groupDescMap.containsKey(curr)) {
                        groupDescMap.put(curr, currGroupTags);
                    }
                    curr = PerfRecord.getInvalidId();
                    currGroupTags = new LinkedList<>();
                }
                // Stops scanning once a run is stored for every group.
                if (findNumber == groupDescMap.size()) {
                    // 已找到，可以跳过
                    break;
                }
            }
            if (findNumber == groupDescMap.size()) {
                // 已找到，可以跳过
                break;
            }
        }
        groupDescMap.entrySet()
                .forEach(
                        entry -> {
                            // Writes one line per group: the group name, then its comma-joined tag
                            // ids.
                            log.info(String.format("%s  -> [%s]", groupDistinguish.id2Tag(entry.getKey()), entry.getValue().stream().map(val -> "" + val).collect(Collectors.joining(","))));
                        }
                );
    }
}
