/*
 * Writes analysis results through a LogAdapt logger. print() logs a header with the analyzer's
 * tag, then one line per tag id and one per group id, each with its PerfDesc summary. perfTrace()
 * dumps the raw records grouped by thread id.
 */
package org.obnerix.perf.common.perf;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.obnerix.perf.common.AbstracePerfFactory;
import org.obnerix.perf.common.inf.IdConvert;
import org.obnerix.perf.common.logger.LogAdapt;

/**
 * 根据预定的输出格式, 输出分析结果
 */
public class PerfOutput {
    private AbstracePerfFactory factory;
    public PerfOutput(AbstracePerfFactory factory) {
        this.factory = factory;
    }

    /**
     * 普通分析输出
     */
    public static void print(LogAdapt log, BaseAnalyzePerf analyzePerf, IdConvert perfCvt, IdConvert groupCvt) {
        log.info("------ " + analyzePerf.getTag() + " -------");

        printPerf(log, analyzePerf.getPerfDescMap(), perfCvt);
        printPerf(log, analyzePerf.getGroupDescMap(), groupCvt);
    }

    private static void printPerf(LogAdapt log, Map<Long, PerfDesc> perfDescMap, IdConvert convert) {
        // Sorting the keys gives ascending id order, independent of how the HashMap iterates.
        List<Long> tagIds = perfDescMap.keySet().stream().sorted().collect(Collectors.toList());
        for (Long tagId : tagIds) {
            // With no converter the numeric id is printed; otherwise id2Tag supplies the label.
            // Either way the label is right-aligned in 10 characters.
            log.info(String.format("%10s => %s", convert == null ? tagId: convert.id2Tag(tagId), perfDescMap.get(tagId)));
        }
    }

    /**
     * 更详细的逐条分析输出
     * */
    public void perfTrace(LogAdapt logTrace, Map<Long, List<PerfRecord>> perfRecords) {
        // Threads are printed in ascending id order, each under its own header line and followed
        // by its records' toString output.
        perfRecords.entrySet().stream().sorted((e1, e2) -> (int)(e1.getKey() - e2.getKey())).forEach(entry -> {
            logTrace.info(String.format("tId: %6s ----", entry.getKey()));
            entry.getValue().stream().forEach(perf -> {
                logTrace.info(String.format("%s", perf));
            });
        });
    }
}
