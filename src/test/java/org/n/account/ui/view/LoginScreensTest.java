package org.n.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.n.account.AccountTestSupport;
import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;
import org.n.account.stub.AccountServer;
import org.n.account.ui.data.JumpConfigData;
import org.n.account.ui.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private AccountServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AccountTestSupport.stop(server);
    }

    @Test
    public void loginScreenShowsSlogansAndRoutesButtonsToSignInScreens() {
        LoginActivityBack login = Robolectric.buildActivity(LoginActivityBack.class).setup().get();
        LinearLayout slogans = login.findViewById(R.id.login_slogan_layout);
        assertEquals(context.getResources().getStringArray(R.array.account_login_slogan).length, slogans.getChildCount());

        login.findViewById(R.id.login_with_email_btn).performClick();
        Intent email = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(EmailRegisterActivity.class.getName(), email.getComponent().getClassName());

        login.findViewById(R.id.login_with_phone_btn).performClick();
        Intent phone = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(PhoneRegisterActivity.class.getName(), phone.getComponent().getClassName());
    }

    @Test
    public void facebookSignInOpensProfileOrJumpTarget() throws Exception {
        final LoginActivityBack login = Robolectric.buildActivity(LoginActivityBack.class).setup().get();
        login.findViewById(R.id.login_with_fb_btn).performClick();
        AccountTestSupport.waitFor(login::isFinishing);
        assertTrue(AccountHelper.isLoggedIn(context));
        assertEquals(3, AccountHelper.getAccount(context).accountType);
        assertEquals(ProfileCenterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // with a jump target the target opens instead, with its extras
        AccountHelper.removeAccount(context);
        JumpConfigData jump = new JumpConfigData();
        jump.component = new android.content.ComponentName(context, EmailRegisterActivity.class);
        jump.extras = new android.os.Bundle();
        jump.extras.putString("from", "credit");
        Intent intent = new Intent(context, LoginActivityBack.class).putExtra("jump_config_data", jump);
        final LoginActivityBack second = Robolectric.buildActivity(LoginActivityBack.class, intent).setup().get();
        second.findViewById(R.id.login_with_gp_btn).performClick();
        AccountTestSupport.waitFor(second::isFinishing);
        assertEquals(14, AccountHelper.getAccount(context).accountType);
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(EmailRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("credit", next.getStringExtra("from"));
    }

    @Test
    public void inlinePhoneLoginSendsCodeAndShowsCodeStep() throws Exception {
        final LoginActivityBack login = Robolectric.buildActivity(LoginActivityBack.class).setup().get();
        ((EditText) login.findViewById(R.id.login_ed_phone_email)).setText("5551234567");
        login.findViewById(R.id.login_with_phone).performClick();
        AccountTestSupport.waitFor(() -> login.findViewById(R.id.ll_phone_email_verify).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.ll_phone_email_login).getVisibility());
        assertEquals("code is send", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.lastCode("+86 5551234567"));
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        int port = new java.net.URL(server.url()).getPort();
        server.stop();
        System.setProperty("account.server.url", "http://127.0.0.1:" + port + "/");
        final LoginActivityBack login = Robolectric.buildActivity(LoginActivityBack.class).setup().get();
        ((EditText) login.findViewById(R.id.login_ed_phone_email)).setText("5551234567");
        login.findViewById(R.id.login_with_phone).performClick();
        final String expected = context.getString(R.string.common_network_error, context.getString(R.string.sign));
        AccountTestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AccountHelper.isLoggedIn(context));
    }

    @Test
    public void emailSignUpSendsCodeAndVerifiesIt() throws Exception {
        final EmailRegisterActivity screen = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_ed_email)).setText("ann@example.com");
        ((EditText) screen.findViewById(R.id.login_ed_password)).setText("secret1");
        screen.findViewById(R.id.btn_continue).performClick();
        AccountTestSupport.waitFor(() -> screen.findViewById(R.id.email_code_layout).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.login_with_email_check_tips, "ann@example.com"),
                ((TextView) screen.findViewById(R.id.code_email)).getText().toString());
        String code = server.lastCode("ann@example.com");
        assertNotNull(code);

        // a wrong code shows the server's answer and keeps the screen
        ((EditText) screen.findViewById(R.id.login_ed_code)).setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btn_continue).performClick();
        AccountTestSupport.waitFor(() -> context.getString(R.string.login_code_illegal).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(AccountHelper.isLoggedIn(context));

        ((EditText) screen.findViewById(R.id.login_ed_code)).setText(code);
        screen.findViewById(R.id.btn_continue).performClick();
        AccountTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserModel account = AccountHelper.getAccount(context);
        assertTrue(AccountHelper.isLoggedIn(context));
        assertEquals("ann", account.nickname);
        assertNotNull(account.psu);
        assertNotNull(account.serverCer);
    }

    @Test
    public void emailSignInWithPasswordAndWrongPassword() throws Exception {
        // sign up first so the address has a password
        EmailRegisterActivity signUp = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.login_ed_email)).setText("bo@example.com");
        ((EditText) signUp.findViewById(R.id.login_ed_password)).setText("secret2");
        signUp.findViewById(R.id.btn_continue).performClick();
        AccountTestSupport.waitFor(() -> server.lastCode("bo@example.com") != null);
        AccountTestSupport.waitFor(() -> signUp.findViewById(R.id.email_code_layout).getVisibility() == View.VISIBLE);
        ((EditText) signUp.findViewById(R.id.login_ed_code)).setText(server.lastCode("bo@example.com"));
        signUp.findViewById(R.id.btn_continue).performClick();
        AccountTestSupport.waitFor(signUp::isFinishing);
        AccountHelper.removeAccount(context);

        final EmailRegisterActivity screen = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        screen.findViewById(R.id.login_already).performClick();
        assertEquals(context.getString(R.string.login_by_email), ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        ((EditText) screen.findViewById(R.id.login_ed_email)).setText("bo@example.com");
        ((EditText) screen.findViewById(R.id.login_ed_password)).setText("wrong12");
        screen.findViewById(R.id.btn_continue).performClick();
        AccountTestSupport.waitFor(() -> context.getString(R.string.login_e_p_is_incorrect).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountHelper.isLoggedIn(context));

        ((EditText) screen.findViewById(R.id.login_ed_password)).setText("secret2");
        screen.findViewById(R.id.btn_continue).performClick();
        AccountTestSupport.waitFor(screen::isFinishing);
        assertTrue(AccountHelper.isLoggedIn(context));
    }

    @Test
    public void phoneSignInPicksCountryCountsDownAndVerifies() throws Exception {
        final PhoneRegisterActivity screen = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        TextView nation = screen.findViewById(R.id.login_tv_nation);
        assertEquals("+1", nation.getText().toString());

        nation.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CountryPickerDialog picker = (CountryPickerDialog) dialog;
        int uk = -1;
        for (int i = 0; i < picker.adapter.nations.size(); i++) {
            if ("GB".equals(picker.adapter.nations.get(i).iso)) {
                uk = i;
            }
        }
        picker.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        picker.listView.layout(0, 0, 480, 8000);
        picker.listView.findViewHolderForAdapterPosition(uk).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("+44", nation.getText().toString());

        ((EditText) screen.findViewById(R.id.login_ed_number)).setText("7700900123");
        screen.findViewById(R.id.btn_continue).performClick();
        final TextView countdown = screen.findViewById(R.id.code_resend_left);
        AccountTestSupport.waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        assertEquals("60s", countdown.getText().toString());
        assertEquals("+44 7700900123", ((TextView) screen.findViewById(R.id.code_phone_number)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", countdown.getText().toString());

        // resend while the countdown runs sends nothing
        int sent = server.outbox.size();
        screen.findViewById(R.id.code_resend).performClick();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.outbox.size());

        // the label counts down each second and goes away when the minute is over
        int seconds = 1;
        while (countdown.getVisibility() == View.VISIBLE && seconds < 70) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            seconds++;
            if (countdown.getVisibility() == View.VISIBLE) {
                assertEquals((60 - seconds) + "s", countdown.getText().toString());
            }
        }
        assertEquals(60, seconds);

        ((EditText) screen.findViewById(R.id.login_ed_code)).setText(server.lastCode("+44 7700900123"));
        screen.findViewById(R.id.btn_continue).performClick();
        AccountTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(AccountHelper.isLoggedIn(context));
        assertEquals(8, AccountHelper.getAccount(context).accountType);
    }
}
