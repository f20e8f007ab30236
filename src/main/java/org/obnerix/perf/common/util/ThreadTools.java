/*
 * Returns the calling thread's id, read fresh from Thread.currentThread() on each call.
 */
package org.obnerix.perf.common.util;

public class ThreadTools {

    public static long threadId() {
        return Thread.currentThread().getId();
    }

}
