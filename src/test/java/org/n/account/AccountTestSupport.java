package org.n.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.ellalor.booster.account.AccountPlugin;
import org.n.account.core.AccountSdk;
import org.n.account.core.account.AccountHelper;
import org.n.account.stub.AccountServer;

/**
 * Starts the account server stand-in and wires the SDK to it the way BoosterApplication does.
 */
public final class AccountTestSupport {
    public interface Condition {
        boolean holds();
    }

    public static AccountServer startServer() throws Exception {
        AccountServer server = AccountServer.start(0);
        System.setProperty("account.server.url", server.url());
        Context context = RuntimeEnvironment.getApplication();
        AccountSdk.Builder builder = AccountSdk.builder(context);
        builder.host = new AccountPlugin(context);
        builder.callback = new AccountPlugin.Callback();
        builder.logger = new AccountPlugin.Logger("Account");
        AccountSdk.init();
        AccountHelper.removeAccount(context);
        return server;
    }

    public static void stop(AccountServer server) {
        System.clearProperty("account.server.url");
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds (requests answer on a background thread). */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }
}
