/*
 * A pair of begin and end callbacks, each accepting any number of arguments.
 */
package org.obnerix.perf.common.thread;

public interface Watch {
    public void begin(Object... args);

    public void end(Object... args);
}
