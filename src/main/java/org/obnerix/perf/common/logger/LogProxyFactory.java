/*
 * Wraps any logger object as a LogAdapt through a dynamic proxy whose calls LogAdaptHandler
 * forwards to that object.
 */
package org.obnerix.perf.common.logger;

import java.lang.reflect.Proxy;

public class LogProxyFactory {

    public static LogAdapt logProxy(Object log) {
        return (LogAdapt) Proxy.newProxyInstance(
            log.getClass().getClassLoader(),
            new Class[]{
                LogAdapt.class
            },
            new LogAdaptHandler(log)
        );
    }
}
