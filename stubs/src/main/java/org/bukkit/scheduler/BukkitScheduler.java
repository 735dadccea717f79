// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Synchronous tasks run on the server's ticks; asynchronous ones, in order, on a thread of their own. */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;
    private int lastId;

    private static class Task {
        final int id;
        final Runnable runnable;
        final long period;
        long nextTick;

        Task(int id, Runnable runnable, long nextTick, long period) {
            this.id = id;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    public int runTask(JavaPlugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    /** First run after delay ticks (the next tick at the soonest), then every period ticks while period > 0. */
    public synchronized int runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(++lastId, task, currentTick + Math.max(delay, 1), period));
        return lastId;
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        async.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                Bukkit.getServer().report("async task", t);
            }
        });
    }

    /** Runs one tick: every synchronous task that is due. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Iterator<Task> i = tasks.iterator(); i.hasNext(); ) {
                Task task = i.next();
                if (task.nextTick > currentTick) continue;
                due.add(task);
                if (task.period > 0) task.nextTick += task.period;
                else i.remove();
            }
        }
        for (Task task : due) {
            try {
                task.runnable.run();
            } catch (Throwable t) {
                Bukkit.getServer().report("task #" + task.id, t);
            }
        }
    }

    /** Waits until every asynchronous task queued so far has run. */
    public void awaitAsync() {
        try {
            async.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() {
        awaitAsync();
        async.shutdown();
    }
}
