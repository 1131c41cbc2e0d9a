/*
 * Checked exception for account failures that carries only a message.
 */
package org.n.account.core.error;

public final class AccountException extends Exception {

    public AccountException(String msg) {
        super(msg);
    }
}
