package org.ellalor.account.net.callback;

/**
 * Result of a credit request, told on the main thread: onStart, then onSuccess or the failure
 * hooks (onFailure and onError get the same server code and message, then onError()), then
 * onFinish.
 */
public abstract class RequestCallback<T> {
    public void onStart() {
    }

    public void onSuccess(T result) {
    }

    public void onFailure(int code, String message) {
    }

    public void onError(int code, String message) {
    }

    /** The failure, without code and message. */
    public void onError() {
    }

    public void onFinish() {
    }
}
