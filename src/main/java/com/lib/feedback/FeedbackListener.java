package com.lib.feedback;

/**
 * Receives the answer of one feedback request (on a worker thread), or null when it failed.
 */
public interface FeedbackListener<T> {
    void onResult(T result);
}
