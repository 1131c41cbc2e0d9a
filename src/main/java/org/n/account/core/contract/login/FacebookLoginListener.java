/*
 * Receives the stages of a Facebook authorization: permission granted, refused, or token
 * delivered.
 */
package org.n.account.core.contract.login;

/**
 * Facebook登录流程监听器
 */

public interface FacebookLoginListener {
    void onAllowed();

    void onDenied();

    void onTokenReceived(String token);
}
