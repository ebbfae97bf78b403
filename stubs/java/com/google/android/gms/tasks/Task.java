/*
 * Stand-in for Play services tasks (not to be had here): a task that has already finished,
 * successfully or not. A listener is called on the main looper, as the real tasks do.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final boolean successful;

    /**
     * The constructor is public here, but the real Task is abstract.
     */
    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
