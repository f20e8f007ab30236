package org.obnerix.perf.common.util;

public class Utils {

    // Waits on the lock's monitor for at most waitSecond seconds (0 waits until notified).
    public static void lockUntil(Object lock, long waitSecond) {
        try {
            synchronized (lock) {
                lock.wait(waitSecond * 1000);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and the method returns normally.
            e.printStackTrace();
        }
    }

    // Formats the value as "<val / 1000>.<val % 1000>".
    public static String nano2ms(long val) {
        // 1234567 gives "1234.567"; the whole part is padded to four characters.
        return String.format("%4d.%03d", val/ 1000L, val % 1000L);
    }
}
