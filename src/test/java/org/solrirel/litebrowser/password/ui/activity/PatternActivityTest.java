package org.solrirel.litebrowser.password.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellelia.aar.applock.widget.SecretInput;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.ConvertUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.solrirel.R;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.prefs.AppSettings;

/**
 * The browser's privacy pattern: set twice and stored with the privacy question; drawn again from
 * the downloads' lock; forgotten, reset after a right answer; changed from the password manager.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternActivityTest {

    /** AppSettings keeps its first context and values for the process. */
    @Before
    @After
    public void freshSettings() {
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
    }

    private static PatternActivity open(Intent intent) {
        assertEquals(PatternActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PatternActivity.class, intent).setup().get();
    }

    private static String draw(PatternActivity activity, String dots) {
        SecretInput input = (SecretInput) ((ViewGroup) activity.findViewById(R.id.pattern_input)).getChildAt(0);
        ViewGroup grid = (ViewGroup) input.getChildAt(2);
        for (char dot : dots.toCharArray()) {
            grid.getChildAt(dot - '1').performClick();
        }
        input.getChildAt(3).performClick();
        return ((TextView) activity.findViewById(R.id.pattern_message)).getText().toString();
    }

    @Test
    public void aNewPatternIsDrawnTwiceAndStoredWithThePrivacyQuestion() {
        Application app = RuntimeEnvironment.getApplication();
        PasswordManagerActivity manager = Robolectric.buildActivity(PasswordManagerActivity.class).setup().get();
        assertTrue(manager.isFinishing());
        PatternActivity pattern = open(shadowOf(manager).getNextStartedActivity());
        assertEquals(View.GONE, pattern.findViewById(R.id.pattern_forgot).getVisibility());

        assertEquals(app.getString(R.string.applock_text_set_pattern_four_point), draw(pattern, "123"));
        assertEquals(app.getString(R.string.lockview_set_pattern_again), draw(pattern, "1235"));
        assertEquals(app.getString(R.string.lockview_pattern_error), draw(pattern, "1236"));
        draw(pattern, "1235");
        assertFalse(pattern.isFinishing());
        draw(pattern, "1235");
        assertTrue(pattern.isFinishing());
        assertFalse(AppSettings.getInstance(app).isPasswordSet());

        Intent question = shadowOf(pattern).getNextStartedActivity();
        assertEquals(5, question.getIntExtra("key_open_type", -1));
        PrivacyQuestionSetActivity set = Robolectric.buildActivity(PrivacyQuestionSetActivity.class, question).setup().get();
        PrivacyQuestionSetActivityTest.pickShownDate(set);
        assertEquals(LiteBrowserActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppSettings.getInstance(app).isPasswordSet());
        assertEquals(ConvertUtil.getMD5("1235"), AppSettings.getInstance(app).patternKey);
    }

    @Test
    public void theLockAsksForTheStoredPatternAndForgettingItSetsANewOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setPatternKey(ConvertUtil.getMD5("1478"));
        // the answer for the date the question page shows, 01-01 (UTC)
        AppSettings.getInstance(app).saveAnswer(new Date(0).toString());
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        downloads.findViewById(R.id.password_btn_layout).performClick();
        Intent lock = shadowOf(downloads).getNextStartedActivity();

        PatternActivity pattern = open(lock);
        assertEquals(app.getString(R.string.g8_pattern_draw),
                ((TextView) pattern.findViewById(R.id.pattern_message)).getText().toString());
        assertEquals(app.getString(R.string.lockview_pattern_error), draw(pattern, "1475"));
        assertFalse(pattern.isFinishing());
        draw(pattern, "1478");
        assertTrue(pattern.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pattern).getResultCode());

        PatternActivity forgotten = open(lock);
        forgotten.findViewById(R.id.pattern_forgot).performClick();
        Intent check = shadowOf(forgotten).getNextStartedActivity();
        assertEquals(2, check.getIntExtra("key_open_type", -1));
        PrivacyQuestionSetActivity question = Robolectric.buildActivity(PrivacyQuestionSetActivity.class, check).setup().get();
        PrivacyQuestionSetActivityTest.pickShownDate(question);
        PatternActivity reset = open(shadowOf(question).getNextStartedActivity());
        assertEquals(View.GONE, reset.findViewById(R.id.pattern_forgot).getVisibility());
        draw(reset, "9876");
        draw(reset, "9876");
        assertTrue(reset.isFinishing());
        assertEquals(app.getString(R.string.privacy_set_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(ConvertUtil.getMD5("9876"), AppSettings.getInstance(app).patternKey);
    }

    @Test
    public void thePasswordManagerChangesThePatternAfterTheStoredOneAndTheQuestion() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setPatternKey(ConvertUtil.getMD5("2589"));
        PasswordManagerActivity manager = Robolectric.buildActivity(PasswordManagerActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(manager);

        manager.findViewById(R.id.change_pattern).performClick();
        ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
        PatternActivity pattern = open(check.intent);
        draw(pattern, "2589");
        shadow.receiveResult(check.intent, shadowOf(pattern).getResultCode(), null);
        assertEquals(1, open(shadow.getNextStartedActivity()).getIntent().getIntExtra("key_pattern_set_type", -1));

        manager.findViewById(R.id.change_question).performClick();
        Intent question = shadow.getNextStartedActivity();
        assertEquals(PrivacyQuestionSetActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(3, question.getIntExtra("key_open_type", -1));
        // mode 3 asks for the stored pattern first (set type 6)
        PrivacyQuestionSetActivity set = Robolectric.buildActivity(PrivacyQuestionSetActivity.class, question).setup().get();
        PatternActivity first = open(shadowOf(set).getNextStartedActivity());
        assertEquals(View.VISIBLE, first.findViewById(R.id.pattern_forgot).getVisibility());
        // leaving it closes the question page too, back to the manager, before any answer is saved
        first.onBackPressed();
        Intent back = shadowOf(first).getNextStartedActivity();
        assertEquals(PasswordManagerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertEquals("", AppSettings.getInstance(app).privacyAnswer);

        set = Robolectric.buildActivity(PrivacyQuestionSetActivity.class, question).setup().get();
        PatternActivity second = open(shadowOf(set).getNextStartedActivity());
        draw(second, "2589");
        assertTrue(second.isFinishing());
        PrivacyQuestionSetActivityTest.pickShownDate(set);
        assertEquals(ConvertUtil.getMD5(new Date(0).toString()), AppSettings.getInstance(app).privacyAnswer);
    }
}
