package org.n.account.net.call;

/**
 * Outcome of a NetCall: onResponse with the parser's result, or onError with the error code, or
 * onCancel; onComplete comes last in every case.
 */
public interface NetCallback<T> {
    void onCancel();

    void onResponse(T result);

    void onError(int code, String msg);

    void onComplete();
}
