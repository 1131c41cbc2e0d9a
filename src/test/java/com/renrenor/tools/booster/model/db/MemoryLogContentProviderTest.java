package com.renrenor.tools.booster.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryLogContentProviderTest {

    /** A row inserted through the resolver comes back by query; other paths are refused. */
    @Test
    public void insertThenQueryThroughResolver() {
        Robolectric.setupContentProvider(MemoryLogContentProvider.class, ProviderContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + ProviderContract.AUTHORITY + "/memory_log");

        ContentValues values = new ContentValues();
        values.put(ProviderContract.COLUMN_TIME, 1000L);
        values.put(ProviderContract.COLUMN_PACKAGE, "com.example.app");
        values.put(ProviderContract.COLUMN_MEMORY, 4096L);
        Uri row = resolver.insert(uri, values);
        assertEquals("1", row.getLastPathSegment());

        Cursor cursor = resolver.query(uri, null, ProviderContract.COLUMN_PACKAGE + "=?",
                new String[]{"com.example.app"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(4096L, cursor.getLong(cursor.getColumnIndex(ProviderContract.COLUMN_MEMORY)));
        cursor.close();

        Uri other = Uri.parse("content://" + ProviderContract.AUTHORITY + "/other");
        assertNull(resolver.insert(other, values));
        assertNull(resolver.query(other, null, null, null, null));
        assertEquals("vnd.android.cursor.dir/vnd.provider.memorylog", resolver.getType(uri));
    }
}
