package org.teltabex.xrg;

/**
 * The host's registration hook object, held by RegistrationManager.handler once the host starts
 * the registration.
 */
public class DefaultXrgHandler {
}
