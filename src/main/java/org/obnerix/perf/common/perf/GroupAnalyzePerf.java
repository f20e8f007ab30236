/*
 * Merges per-thread results into one total. analyze() walks each ThreadAnalyzePerf and folds its
 * tag map and group map into this object's matching maps. The maps are read as they stand, so each
 * thread should already have run its own analyze().
 */
package org.obnerix.perf.common.perf;

import java.util.List;
import java.util.Map;

/**
 * 对所有子性能合并
 */
public class GroupAnalyzePerf extends BaseAnalyzePerf {
    public List<ThreadAnalyzePerf> perfThreads;

    public GroupAnalyzePerf(List<ThreadAnalyzePerf> perfThreads) {
        this.perfThreads = perfThreads;
    }

    @Override
    public void analyze() {
        perfThreads.stream().forEach(thd -> {
            updateMap(perfDescMap, thd.perfDescMap);
            updateMap(groupDescMap, thd.groupDescMap);
        });
    }

    /**
     * Entries with the same key from different threads merge into one PerfDesc, and a key not yet
     * in target gets a fresh one through getPerfDesc.
     */
    private<T>  void updateMap(Map<T, PerfDesc>  target, Map<T, PerfDesc> src) {
        src.forEach((k, v) -> {
            getPerfDesc(target, k).update(v);
        });
    }

    @Override
    public String getTag() {
        return "THE TOTAL RESULT";
    }
}
