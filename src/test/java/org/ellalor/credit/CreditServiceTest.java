package org.ellalor.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrelin.core.CoreState;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.core.CreditService;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.server.CreditServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The credit service keeps points and tasks in step with the server; the event bus reaches the pages. */
@RunWith(RobolectricTestRunner.class)
public class CreditServiceTest extends CreditTestBase {

    static class Recorder extends CreditDynamicReceiver {
        final List<Long> scores = new ArrayList<>();
        int notEnough = -1;

        @Override
        public void onCreditScoreUpdated(long score) {
            scores.add(score);
        }

        @Override
        public void onNotEnoughToBuy(android.content.Context context, int type) {
            notEnough = type;
        }
    }

    @After
    public void resetCore() {
        CoreState.setState(0);
    }

    @Test
    public void loginMakesTheServiceFetchPointsAndTasks() throws Exception {
        server.tasks.add(new CreditServer.Task(7, "Daily check-in", 10));
        server.points.put("u1", 240L);
        signIn("u1");
        ServiceController<CreditService> service = Robolectric.buildService(CreditService.class).create();
        Recorder recorder = new Recorder();
        CreditDynamicReceiver.register(app, recorder);

        app.sendBroadcast(new Intent("org.ellalor.account.action.LOGIN").setPackage(app.getPackageName()));
        // the score is stored before its broadcast is sent (on the request's thread): wait for both
        waitFor(() -> CreditPrefs.getScore(app) == 240 && CreditTaskModel.loadTaskById(app, 7) != null
                && recorder.scores.contains(240L));
        assertEquals("Daily check-in", CreditTaskModel.loadTaskById(app, 7).title);
        service.destroy();
    }

    @Test
    public void raiseCreditAddsToTheStoredScoreAndCopiesToTheServiceWhenNothingAcquired() {
        CreditPrefs.putLong(app, "key_score", 120);
        Recorder recorder = new Recorder();
        CreditDynamicReceiver.register(app, recorder);
        CreditDynamicReceiver.sendRaiseCredit(app, 30);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(150L, (long) recorder.scores.get(0));
        assertEquals(150, CreditPrefs.getScore(app));
        Intent copy = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".credit.handleService", copy.getAction());
        assertEquals("com.ellalor.credit.RAISE_CREDIT", copy.getStringExtra("key_type"));

        CreditDynamicReceiver.unregister(app, recorder);
        CreditDynamicReceiver.acquire(app, recorder);
        CreditDynamicReceiver.sendNotEnoughToBuy(app, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, recorder.notEnough);
        assertNull(shadowOf(app).getNextStartedService());
        CreditDynamicReceiver.release(app, recorder);
    }

    @Test
    public void enteringTheMainScreenBindsTheStoredInviteCodeOnce() throws Exception {
        server.points.put("inviter", 0L);
        signIn("u1");
        CreditPrefs.putString(app, "key_r_in_invite_code", "inviter");
        ServiceController<CreditService> service = Robolectric.buildService(CreditService.class,
                new Intent("org.ellalor.credit.ENTER_MAIN_UI")).create().startCommand(0, 1);
        waitFor(() -> CreditPrefs.getString(app, "key_r_in_invite_code") == null);
        assertEquals(100L, server.pointsOf("u1"));
        assertEquals(100L, server.pointsOf("inviter"));
        assertEquals(100L, CreditPrefs.getScore(app));
        service.destroy();
    }

    @Test
    public void serviceStopsWhenTheCoreIsOff() throws Exception {
        CoreState.setState(1);
        signIn("u1");
        CreditService service = Robolectric.buildService(CreditService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        app.sendBroadcast(new Intent("org.ellalor.account.action.LOGIN").setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
    }
}
