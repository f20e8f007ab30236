/*
 * Accumulates the max, min, total and count of durations for one id. It takes either one sample at
 * a time or a whole other accumulator, and -1 marks max and min as not yet set.
 */
package org.obnerix.perf.common.perf;

import org.obnerix.perf.common.util.Utils;

/**
 * 性能分析结果
 */
public class PerfDesc {
    public long max = -1;
    public long min = -1;
    public long total = 0;
    public long count = 0;

    public void update(long perf){
        total += perf;
        ++count;

        // Because -1 is the unset marker, the first sample sets both bounds. For example, samples
        // 5 then 3 give max=5, min=3, total=8, count=2.
        if (max == -1) {max = perf;} else {max = Math.max(perf, max);}
        if (min == -1) {min = perf;} else {min = Math.min(perf, min);}
    }

    public void update(PerfDesc pd) {
        // An unset max means this accumulator is still empty, so the other's four fields are
        // copied rather than combined.
        if (max == -1) {
            max = pd.max;
            min = pd.min;
            total = pd.total;
            count = pd.count;
        } else {
            max = Math.max(pd.max, max);
            min = Math.min(pd.min, min);
            total += pd.total;
            count += pd.count;
        }
    }

    @Override
    public String toString() {
        // The average is integer total/count, so a total of 7 over 2 samples gives 3. With no
        // samples it prints -1 instead of dividing by zero.
        return String.format("max=%8s  ,min=%8s  ,avg=%8s  ,count=%8s", nano2ms(max), nano2ms(min), count == 0 ? "-1" : nano2ms(total / count), count);
    }

    /**
     * 转化为ms, 方便阅读
     * */
    private static String nano2ms(long val) {
        return Utils.nano2ms(val);
    }
}
