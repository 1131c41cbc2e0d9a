package org.solrirel.litebrowser.password.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solrirel.R;
import org.solrirel.litebrowser.prefs.AppSettings;

/**
 * The privacy question: setting it saves the picked date as the answer; checking it with the same
 * date opens the pattern page, another date is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyQuestionSetActivityTest {

    private static PrivacyQuestionSetActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyQuestionSetActivity.class);
        intent.putExtra("key_open_type", type);
        return Robolectric.buildActivity(PrivacyQuestionSetActivity.class, intent).setup().get();
    }

    static void pickShownDate(PrivacyQuestionSetActivity activity) {
        activity.findViewById(R.id.currentDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.g8_picker_ok).performClick();
    }

    @Test
    public void answerIsSavedAndChecked() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyQuestionSetActivity set = open(3);
        Intent pattern = shadowOf(set).getNextStartedActivity();
        assertEquals(6, pattern.getIntExtra("key_pattern_set_type", -1));
        pickShownDate(set);
        assertEquals(app.getString(R.string.privacy_set_privacy_question_saved_success), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        String saved = AppSettings.getInstance(app).privacyAnswer;
        assertFalse(saved.isEmpty());

        PrivacyQuestionSetActivity check = open(2);
        pickShownDate(check);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(PatternActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("key_pattern_set_type", -1));

        AppSettings.getInstance(app).saveAnswer("another day");
        PrivacyQuestionSetActivity wrong = open(2);
        pickShownDate(wrong);
        assertEquals(app.getString(R.string.privacy_set_privacy_question_verify_error), ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void answerSetInOneTimeZoneIsAcceptedInAnother() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
            pickShownDate(open(3));
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
            PrivacyQuestionSetActivity check = open(2);
            pickShownDate(check);
            assertTrue(check.isFinishing());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}
