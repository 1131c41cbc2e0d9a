package org.ellalor.credit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.server.CreditServer;
import org.junit.After;
import org.junit.Before;
import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the credit server stand-in and points the app's credit host setting at it. */
public abstract class CreditTestBase {
    protected Application app;
    protected CreditServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's own start has already started its services (CloudService, CoreService)
        shadowOf(app).clearStartedServices();
        // a phone creates the manifest's providers when the app starts; Robolectric on first use
        app.getContentResolver().getType(CreditDBProvider.getUri(app, CreditDBProvider.CODE_TASKS));
        server = new CreditServer().start(0);
        app.getSharedPreferences("credit_api", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.getBaseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void signIn(String userId) {
        UserModel user = new UserModel();
        user.status = 4;
        user.userId = userId;
        AccountHelper.saveAccount(app, user);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
