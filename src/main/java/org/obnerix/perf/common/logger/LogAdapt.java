/*
 * Minimal string-only logging interface the perf factory writes to.
 */
package org.obnerix.perf.common.logger;

public interface LogAdapt {
    String getName();

    void trace(String msg);

    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);
}
