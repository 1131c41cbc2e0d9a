package org.n.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.app.share.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.n.share.sms.contact.ContactItem;
import org.n.share.sms.ui.SmsSelectContactActivity;
import org.n.share.sms.util.SmsUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmsShareTest {

    /** The device's contacts: phone rows (contact id, number, display name). */
    public static class Contacts extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : rows) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Contacts.rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
    }

    private ActivityController<SmsSelectContactActivity> open(String content) {
        Intent intent = new Intent(app, SmsSelectContactActivity.class).putExtra("share_content", content);
        ActivityController<SmsSelectContactActivity> c =
                Robolectric.buildActivity(SmsSelectContactActivity.class, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void pickedContactsGoToTheSmsAppWithTheText() {
        Contacts.rows.add(new Object[]{1L, "+1 555-0100", "Alice"});
        Contacts.rows.add(new Object[]{2L, "555 0199", "Bob"});
        SmsSelectContactActivity activity = open("Join me http://x.test/i").get();

        RecyclerView list = activity.findViewById(R.id.recycle_view_sms);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // rows: header A, Alice, header B, Bob
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        activity.findViewById(R.id.btn_send).performClick();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15550100;5550199", sms.getData().toString());
        assertEquals("Join me http://x.test/i", sms.getStringExtra("sms_body"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendWithNothingPickedStaysOpen() {
        Contacts.rows.add(new Object[]{1L, "5550100", "Alice"});
        SmsSelectContactActivity activity = open("hi").get();
        activity.findViewById(R.id.btn_send).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noContactsOpensTheSmsAppWithoutRecipients() {
        SmsSelectContactActivity activity = open("hi").get();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals("smsto:", sms.getData().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactsAreGroupedByLetterWithRepeatsDroppedAndOthersLast() {
        Contacts.rows.add(new Object[]{3L, "123", "#tag"});
        Contacts.rows.add(new Object[]{1L, "555-0100", "émile"});
        Contacts.rows.add(new Object[]{1L, "5550100", "émile"});
        Contacts.rows.add(new Object[]{2L, "777", "Eve"});
        Map<String, List<ContactItem>> map = SmsUtil.loadContactsGrouped(app);
        List<String> keys = SmsUtil.sortedContactKeys(map);
        assertEquals(Arrays.asList("E", "#"), keys);
        List<ContactItem> flat = SmsUtil.flattenContacts(keys, map);
        assertEquals(5, flat.size());
        assertEquals(1, flat.get(0).type);
        assertEquals("5550100", flat.get(1).number);
        assertEquals("Eve", flat.get(2).name);
        assertEquals("#", flat.get(3).name);
    }
}
