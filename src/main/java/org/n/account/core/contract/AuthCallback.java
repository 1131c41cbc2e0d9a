package org.n.account.core.contract;

/**
 * What a sign-in flow reports to its screen: loading shown for a login type and hidden, canceled,
 * signed in, or failed with a code (-100 authorization denied, -101 failed, -4113 bad input,
 * -4114 network, -4115 bad account, or the server's error_code).
 */
public interface AuthCallback {
    void showLoading(int type);

    void hideLoading();

    void onCancel(int type);

    void onSuccess();

    void onError(int code);
}
