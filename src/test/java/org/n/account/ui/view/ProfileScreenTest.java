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
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.n.account.AccountTestSupport;
import org.n.account.core.account.AccountHelper;
import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.LoginFlow;
import org.n.account.core.data.EllalorAccountReceiver;
import org.n.account.core.model.UserModel;
import org.n.account.stub.AccountServer;
import org.n.account.ui.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {
    private AccountServer server;
    private Context context;
    private final List<String> events = new ArrayList<>();
    private final EllalorAccountReceiver receiver = new EllalorAccountReceiver() {
        @Override
        protected void onLogin() {
            events.add("login");
        }

        @Override
        protected void onProfileUpdate() {
            events.add("update");
        }

        @Override
        protected void onLogout() {
            events.add("logout");
        }
    };

    static final class Outcome implements AuthCallback {
        boolean success;
        int error;

        @Override
        public void showLoading(int type) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void onCancel(int type) {
        }

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onError(int code) {
            error = code;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        EllalorAccountReceiver.register(context, receiver);
    }

    @After
    public void tearDown() {
        EllalorAccountReceiver.unregister(context, receiver);
        AccountTestSupport.stop(server);
    }

    /** Signs in through the login screen's inline e-mail code flow (type 7). */
    private UserModel signIn(String email) throws Exception {
        Activity host = Robolectric.buildActivity(LoginActivityBack.class).setup().get();
        final LoginFlow flow = LoginFlow.Factory.create(host, 7);
        Bundle args = new Bundle();
        args.putString("user_name", email);
        final Outcome sent = new Outcome();
        flow.start(args, sent);
        AccountTestSupport.waitFor(() -> sent.success);
        final Outcome verified = new Outcome();
        flow.verifyCode(server.lastCode(email), verified);
        AccountTestSupport.waitFor(() -> verified.success);
        return AccountHelper.getAccount(context);
    }

    @Test
    public void profileShowsEditsSendsThemAndLogsOut() throws Exception {
        UserModel account = signIn("cy@example.com");
        assertTrue(events.contains("login"));

        final ProfileCenterActivity profile = Robolectric.buildActivity(ProfileCenterActivity.class).setup().get();
        final TextView name = profile.findViewById(R.id.name_tv);
        AccountTestSupport.waitFor(() -> profile.user != null);
        assertEquals("cy", name.getText().toString());

        // name: the edit screen returns the text, the profile sends it and shows it
        profile.findViewById(R.id.name_layout).performClick();
        Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(EditContentActivity.class.getName(), editIntent.getComponent().getClassName());
        EditContentActivity edit = Robolectric.buildActivity(EditContentActivity.class, editIntent).setup().get();
        EditText field = edit.findViewById(R.id.edit_content_et);
        assertEquals("cy", field.getText().toString());
        field.setText("Cy Lee");
        edit.findViewById(R.id.save_btn).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(profile).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AccountTestSupport.waitFor(() -> "Cy Lee".equals(name.getText().toString()));
        assertEquals("Cy Lee", server.profileOf(account.userId).getString("name"));
        assertEquals("Cy Lee", AccountHelper.getAccount(context).nickname);
        assertTrue(events.contains("update"));

        // gender: the dialog's choice is sent and shown
        profile.findViewById(R.id.gender_layout).performClick();
        Dialog genderDialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) genderDialog.findViewById(R.id.gender_rdg)).check(R.id.gender_female_rb);
        final TextView gender = profile.findViewById(R.id.gender_tv);
        AccountTestSupport.waitFor(() -> "Female".equals(gender.getText().toString()));
        assertEquals(2, server.profileOf(account.userId).getInt("gender"));

        // log out: confirm, the account is gone, the server is told with the session cookie
        profile.findViewById(R.id.logout_btn).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.exit_login),
                ((TextView) tips.findViewById(R.id.dialog_tips_content_tv)).getText().toString());
        tips.findViewById(R.id.dialog_tips_sure_tv).performClick();
        assertTrue(profile.isFinishing());
        assertFalse(AccountHelper.isLoggedIn(context));
        AccountTestSupport.waitFor(() -> events.contains("logout"));
        AccountServer.Received last = server.received.get(server.received.size() - 1);
        assertEquals("user/logout", last.path);
    }

    @Test
    public void backgroundPhotoIsCroppedAndUploaded() throws Exception {
        final UserModel account = signIn("dee@example.com");
        final ProfileCenterActivity profile = Robolectric.buildActivity(ProfileCenterActivity.class).setup().get();
        AccountTestSupport.waitFor(() -> profile.user != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        profile.findViewById(R.id.background_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_album_tv).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        java.io.File png = new java.io.File(context.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(1, crop.getIntExtra("crop_shape", -1));

        CropPhotoActivity cropper = Robolectric.buildActivity(CropPhotoActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        AccountTestSupport.waitFor(() -> server.profileOf(account.userId).has("background"));
        AccountServer.Received upload = null;
        for (AccountServer.Received r : server.received) {
            if (r.path.equals("user/pic")) {
                upload = r;
            }
        }
        assertNotNull(upload);
        AccountTestSupport.waitFor(() -> events.contains("update"));
        // the background photo does not become the account picture
        String background = server.profileOf(account.userId).getString("background");
        assertFalse(background.equals(AccountHelper.getAccount(context).pictureUrl));
    }

    @Test
    public void profileWithoutAccountClosesWithoutAsking() {
        ProfileCenterActivity profile = Robolectric.buildActivity(ProfileCenterActivity.class).setup().get();
        assertTrue(profile.isFinishing());
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void regionPickerReturnsTheChosenCountry() throws Exception {
        final SelectRegionActivity picker = Robolectric.buildActivity(SelectRegionActivity.class).setup().get();
        final androidx.recyclerview.widget.RecyclerView list = picker.findViewById(R.id.region_recyclerview);
        AccountTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(context.getString(R.string.region_no_selected),
                ((TextView) picker.findViewById(R.id.region_selected_tv)).getText().toString());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        TextView first = (TextView) list.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        assertEquals(first.getText().toString(),
                ((TextView) picker.findViewById(R.id.region_selected_tv)).getText().toString());
        picker.findViewById(R.id.selected_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertNotNull(shadowOf(picker).getResultIntent().getParcelableExtra("region"));
    }
}
