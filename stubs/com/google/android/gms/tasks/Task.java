// Stand-in for the asynchronous Task: completes once and tells its listeners on the main thread,
// always through a post, never from inside the caller's call.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    // Touched only on the main thread.
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;

    /** Called by the producing side on the main thread: records the outcome and tells the listeners. */
    public void complete(boolean success) {
        complete = true;
        successful = success;
        for (OnCompleteListener<T> listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }

    public boolean isSuccessful() {
        return complete && successful;
    }

    /**
     * The activity is ignored here, while the library drops an activity-scoped listener once that
     * activity stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (complete) {
                listener.onComplete(this);
            } else {
                listeners.add(listener);
            }
        });
        return this;
    }
}
