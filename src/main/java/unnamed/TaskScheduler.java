/*
 * Backs both immediate and delayed background work with one static pool, which both getters
 * return.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The app's shared background threads, for tasks now and tasks after a delay.
 */
public class TaskScheduler {
    /**
     * The pool has four core threads and is created once, when the class loads.
     */
    private static final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(4);

    public static ScheduledExecutorService getInstance() {
        return executor;
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static void cancel(Future<?> future, boolean mayInterrupt) {
        // A null future is ignored, so callers need not check for one first.
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }
}
