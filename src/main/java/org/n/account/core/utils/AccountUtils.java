package org.n.account.core.utils;

import org.n.account.core.model.UserModel;

/**
 * Session values of an account; null for no account.
 */
public final class AccountUtils {
    public static String getPsu(UserModel account) {
        return account == null ? null : account.psu;
    }

    public static String getKey(UserModel account) {
        return account == null ? null : account.serverCer;
    }

    public static String getTicket(UserModel account) {
        return account == null ? null : account.ticket;
    }
}
