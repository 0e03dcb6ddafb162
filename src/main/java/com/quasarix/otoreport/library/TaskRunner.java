/*
 * Runs each Callable on one shared background thread, so tasks from all callers queue up and
 * finish in the order they were submitted; each result is then posted to the main looper.
 */
package com.quasarix.otoreport.library;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a task off the UI thread and hands its result to the callback on the UI thread. */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback<R> {
        void onComplete(R result);
    }

    public <R> void executeAsync(Callable<R> task, Callback<R> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // A task that throws is only logged, and its callback is never called, so the caller gets
        // no signal of the failure.
        executor.execute(() -> {
            try {
                R result = task.call();
                main.post(() -> callback.onComplete(result));
            } catch (Exception e) {
                Log.e("TaskRunner", "task failed", e);
            }
        });
    }
}
