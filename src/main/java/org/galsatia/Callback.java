/*
 * Receives an asynchronous call's outcome: onError with the failure, or onSuccess with the parsed
 * Result.
 */
package org.galsatia;

public interface Callback<T> {
    void onError(Exception exception);

    void onSuccess(Result<T> result);
}
