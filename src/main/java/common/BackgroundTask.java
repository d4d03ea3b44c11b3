package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.Logger;

/**
 * Runs work off the UI thread on a shared pool; a failing task is logged with its name.
 */
public class BackgroundTask {
    /**
     * At most four tasks run at once; later ones wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static void execute(Runnable runnable) {
        execute("task", runnable);
    }

    public static void execute(String name, Runnable runnable) {
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                Logger.error("BackgroundTask " + name, e);
            }
        });
    }
}
