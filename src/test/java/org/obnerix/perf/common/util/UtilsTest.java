/*
 * Checks that Utils.lockUntil returns either when the lock is notified or after its limit. With a
 * limit of 10 and a notifier running, it returns well under 5 s; with a limit of 1 and no
 * notifier, it takes at least 0.9 s.
 */
package org.obnerix.perf.common.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void lockUntilReturnsWhenNotifiedOrAfterTheWait() throws InterruptedException {
        Object lock = new Object();
        AtomicBoolean done = new AtomicBoolean();
        // Notifies every 10 ms until done, so a notification still arrives even if lockUntil
        // starts waiting after an earlier one.
        Thread notifier = new Thread(() -> {
            while (!done.get()) {
                LockSupport.parkNanos(10_000_000);
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });
        notifier.start();
        long start = System.nanoTime();
        Utils.lockUntil(lock, 10);
        done.set(true);
        notifier.join();
        assertTrue(System.nanoTime() - start < 5_000_000_000L);

        start = System.nanoTime();
        Utils.lockUntil(lock, 1);
        assertTrue(System.nanoTime() - start >= 900_000_000L);
    }
}
