package org.ellalor.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.ellalor.credit.ui.ShareControllerActivity;
import org.ellalor.credit.ui.ShareLoginAgentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.n.share.sms.ui.SmsSelectContactActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Share deep links (xapplink://<package>/share/...) and the share-after-login page. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest extends CreditTestBase {

    private ShareControllerActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(ShareControllerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(app, ShareControllerActivity.class);
        return Robolectric.buildActivity(ShareControllerActivity.class, intent).create().get();
    }

    @Test
    public void shareLinkHandsTextAndLinkToTheApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ShareControllerActivity page = open("xapplink://com.hermes.superb.oem/share/pkg?title=Hi&content=Join"
                + "&link=http%3A%2F%2Fl.test%2Fx&pkg=com.whatsapp");
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Join http://l.test/x", send.getStringExtra(Intent.EXTRA_TEXT));
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("intent_share", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void missingTargetAppCancels() {
        ShareControllerActivity page = open("xapplink://com.hermes.superb.oem/share/pkg?title=Hi&content=Join"
                + "&link=http%3A%2F%2Fl.test%2Fx&pkg=com.whatsapp");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutLinkTheSignedInUserSharesTheServersLinkBySms() throws Exception {
        signIn("u9");
        ShareControllerActivity page = open("xapplink://com.hermes.superb.oem/share/pkg?title=Hi&content=Join&pkg=sms");
        Intent agent = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareLoginAgentActivity.class.getName(), agent.getComponent().getClassName());
        assertEquals("sms", agent.getStringExtra("_target_pkg"));

        final ShareLoginAgentActivity share = Robolectric.buildActivity(ShareLoginAgentActivity.class, agent).create().get();
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent picker = shadowOf(share).getNextStartedActivity();
        assertEquals(SmsSelectContactActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Join " + server.getBaseUrl() + "i/u9/sms", picker.getStringExtra("share_content"));
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }

    @Test
    public void withoutLinkAndAskedForAResultThePageAnswersWithTheSharePagesResult() {
        signIn("u9");
        ShareControllerActivity page = open("xapplink://com.hermes.superb.oem/share/pkg?title=Hi&content=Join"
                + "&pkg=sms&result_type=1");
        ShadowActivity.IntentForResult agent = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ShareLoginAgentActivity.class.getName(), agent.intent.getComponent().getClassName());
        assertEquals(100, agent.requestCode);
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(agent.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void revenueShareSendsEachAppItsOwnLink() throws Exception {
        signIn("u1");
        for (String pkg : new String[]{"com.whatsapp", "org.telegram.messenger"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            final ShareControllerActivity page = open("xapplink://com.hermes.superb.oem/share/revenue?content=Join&pkg=" + pkg);
            waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
            assertEquals("Join " + server.getBaseUrl() + "i/u1/" + pkg,
                    shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void revenueShareNeedsASignedInUser() {
        ShareControllerActivity page = open("xapplink://com.hermes.superb.oem/share/revenue?pkg=com.facebook.katana");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }
}
