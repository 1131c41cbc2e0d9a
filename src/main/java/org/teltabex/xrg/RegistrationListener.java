package org.teltabex.xrg;

/**
 * Told when the client registration (activation) has answered; authed is true once the install
 * holds a client id.
 */
public interface RegistrationListener {
    void onRegistered(boolean authed);
}
