package org.obnerix.perf.common.thread;

/**
 * Calls {@link Watch#begin} on construction and {@link Watch#end} on close,
 * so a watch can be scoped with try-with-resources.
 */
public class WatchUp implements AutoCloseable {
    Watch watch;
    Object[] args;

    public WatchUp(Watch watch, Object... args) {
        this.watch = watch;
        this.args = args;
        // Runs after both fields are set, so close hands end the stored args.
        this.watch.begin(args);
    }

    @Override
    public void close() {
        watch.end(args);
    }
}
