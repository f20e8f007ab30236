/*
 * Process-wide switches, volatile so changes are seen across threads.
 */
package org.obnerix.perf.common.conf;

public class PerfConfig {
    public static volatile boolean useProxy = true;
    public static volatile boolean logTrace = false;
}
