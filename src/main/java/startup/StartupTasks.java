package startup;

import java.util.ArrayList;
import java.util.List;

import addons2.AddonsMod;

/**
 * Work queued to run once the server has started. Each task runs once; a failing task is logged
 * and the rest still run.
 */
public final class StartupTasks {
    private static final List<Runnable> tasks = new ArrayList<>();

    public static synchronized void add(Runnable task) {
        tasks.add(task);
    }

    public static synchronized void run() {
        // The list is copied and cleared first, so each task runs once. A task that calls add
        // queues work for the next run instead of changing this loop's list.
        List<Runnable> pending = new ArrayList<>(tasks);
        tasks.clear();
        for (Runnable task : pending) {
            try {
                task.run();
            } catch (RuntimeException e) {
                AddonsMod.LOGGER.error("A startup task failed", e);
            }
        }
    }
}
