package org.ellalor.account.core.contract;

/**
 * Told how a login of a LoginAgent goes: started, state changes (2: waiting for the server),
 * success, or failure with a code.
 */
public interface LoginListener {
    void onStarted();

    void onStateChanged(int newState);

    void onSuccess();

    void onFailed(int reason);

    void onError(int error);
}
