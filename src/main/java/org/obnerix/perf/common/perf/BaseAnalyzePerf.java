/*
 * Holds two statistics maps that analyzers share, one keyed by tag id and one by group id.
 * Subclasses fill them in analyze(), and getTag() labels the result when it is printed.
 */
package org.obnerix.perf.common.perf;

import java.util.HashMap;
import java.util.Map;

/**
 * 各线程分析结果的基类
 * */
public abstract class BaseAnalyzePerf {
    protected Map<Long, PerfDesc> perfDescMap;
    protected Map<Long, PerfDesc> groupDescMap;

    public BaseAnalyzePerf() {
        perfDescMap = new HashMap<>();
        groupDescMap = new HashMap<>();
    }

    /**
     * 对性能数据进行分析
     */
    public abstract void analyze();

    /**
     * 性能的标识
     */
    public abstract String getTag();

    public Map<Long, PerfDesc> getPerfDescMap() {
        return perfDescMap;
    }

    public Map<Long, PerfDesc> getGroupDescMap() {
        return groupDescMap;
    }

    /**
     * Returns the PerfDesc for key. When the key is absent, it first creates and stores an empty
     * one, so callers can update it without a null check.
     */
    protected <T> PerfDesc getPerfDesc(Map<T, PerfDesc> optMap, T key) {
        if (!optMap.containsKey(key)) {
            optMap.put(key, new PerfDesc());
        }

        return optMap.get(key);
    }
}
