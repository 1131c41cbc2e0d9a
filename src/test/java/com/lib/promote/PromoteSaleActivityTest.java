package com.lib.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lib.promote.h.PromotePrefs;
import com.lib.promote.stats.PromoteEvent;
import com.lib.promote.stats.PromoteStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotion page shows its source's texts, records the show (time and count, read by
 * PromoteSaleHelper's gates) and its events, and its button opens the "go to store" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoteSaleActivityTest {
    @Test
    public void junkCleanPageRecordsItsShowAndOpensTheStoreDialog() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> events = new ArrayList<>();
        PromoteEvent.firstEventId = 10627;
        PromoteEvent.sixthEventId = 10632;
        PromoteEvent.seventhEventId = 10633;
        PromoteStatistics.getInstance().listener = new PromoteStatistics.Listener() {
            @Override
            public void onEvent(Context context, int reason) {
                events.add(reason);
            }
        };
        Intent intent = new Intent(app, PromoteSaleActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("extras_memory_size", "120 MB");
        long before = System.currentTimeMillis();
        PromoteSaleActivity activity = Robolectric.buildActivity(PromoteSaleActivity.class, intent).setup().get();

        assertEquals("120 MB of junk found", ((TextView) activity.findViewById(R.id.tv_promate_title)).getText().toString());
        assertEquals(1, PromotePrefs.getInt(activity, "sp_show_promote_view_count"));
        assertTrue(PromotePrefs.getLong(activity, "SP_SHOW_PROMOTE_VIEW_TIME", 0L) >= before);
        assertTrue(events.contains(10632));
        assertTrue(events.contains(10627));

        activity.findViewById(R.id.gotogp_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(events.contains(10633));
    }
}
