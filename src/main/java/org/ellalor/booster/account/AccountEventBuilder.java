package org.ellalor.booster.account;

import android.os.Bundle;

import com.renrenor.launcher.stats.logger.AlexEventLogger;

/**
 * Builds one analytics event of the account and reward entries: set eventId, put the string
 * fields, send.
 */
public class AccountEventBuilder {
    public int eventId;
    private final Bundle bundle = new Bundle();

    public static AccountEventBuilder create() {
        return new AccountEventBuilder();
    }

    public AccountEventBuilder put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public void send() {
        AlexEventLogger.getInstance().logEvent(eventId, bundle);
    }
}
