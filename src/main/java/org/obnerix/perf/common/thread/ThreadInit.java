/*
 * Hooks run with a thread; implementing threadDestroy is optional, since it defaults to doing
 * nothing.
 */
package org.obnerix.perf.common.thread;

public interface ThreadInit {

    public void threadInit(Thread thread);

    default public void threadDestroy(Thread thread) {
    }

}
