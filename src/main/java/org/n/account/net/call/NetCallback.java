package org.n.account.net.call;

/**
 * A NetCall's course: onStart when it is sent, then onResponse with the parser's result, or
 * onError with the error code, or onCancel; onComplete comes last in every case.
 */
public interface NetCallback<T> {
    default void onStart() {
    }

    default void onCancel() {
    }

    void onResponse(T result);

    void onError(int code, String msg);

    default void onComplete() {
    }
}
