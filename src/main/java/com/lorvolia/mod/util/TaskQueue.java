/*
 * An executor that only queues work: execute appends from any thread to a concurrent queue, and
 * runNext runs at most one queued task on its caller's thread.
 */
package com.lorvolia.mod.util;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class TaskQueue implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public void runNext() {
        Runnable task = tasks.poll();
        if (task != null) {
            task.run();
        }
    }

    @Override
    public void execute(Runnable command) {
        tasks.add(command);
    }

    /**
     * The returned stage completes only once a runNext call reaches this supplier.
     */
    public <T> CompletionStage<T> supplyAsync(Supplier<T> supplier) {
        return CompletableFuture.supplyAsync(supplier, this);
    }
}
