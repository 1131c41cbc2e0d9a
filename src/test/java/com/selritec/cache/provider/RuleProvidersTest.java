package com.selritec.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.selritec.residual.provider.ResidualProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

/** The three rule providers, reached through the ContentResolver as the cleaner reaches them. */
@RunWith(RobolectricTestRunner.class)
public class RuleProvidersTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        Robolectric.setupContentProvider(FileIndexProvider.class, "com.fileindex.provider_" + context.getPackageName());
        Robolectric.setupContentProvider(PkgCacheProvider.class, "com.pkgcache.provider_" + context.getPackageName());
        Robolectric.setupContentProvider(ResidualProvider.class, "com.residual.provider_" + context.getPackageName());
    }

    private static ContentValues index(String path, long rd, long ct) {
        ContentValues v = new ContentValues();
        v.put("path", path);
        v.put("rd", rd);
        v.put("isfile", 1);
        v.put("type", 0);
        v.put("st", 10);
        v.put("ut", 0);
        v.put("ct", ct);
        v.put("level", 1);
        return v;
    }

    private int count(Uri uri, String selection, String... args) {
        Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
        assertNotNull(c);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void fileIndexStoresRootsAndMergesAFreshScan() {
        ContentValues root = new ContentValues();
        root.put("rd", "/sdcard/WhatsApp");
        Uri rootUri = resolver.insert(FileIndexProvider.buildUri(context, "rootindexer"), root);
        assertNotNull(rootUri);
        // the same root again gives back the existing row
        assertEquals(rootUri, resolver.insert(FileIndexProvider.buildUri(context, "rootindexer"), root));
        long rd = Long.parseLong(rootUri.getLastPathSegment());

        Uri indexer = FileIndexProvider.buildUri(context, "indexer");
        Uri dup = FileIndexProvider.buildUri(context, "dupindexer");
        assertEquals(2, resolver.bulkInsert(indexer, new ContentValues[]{index("a.jpg", rd, 1), index("gone.jpg", rd, 1)}));
        assertEquals(2, resolver.bulkInsert(dup, new ContentValues[]{index("a.jpg", rd, 5), index("new.jpg", rd, 5)}));

        resolver.call(indexer, "merge", "99", null);

        assertEquals(2, count(indexer, null));
        assertEquals(1, count(indexer, "path=? and ct=99", "a.jpg"));
        assertEquals(1, count(indexer, "path=?", "new.jpg"));
        assertEquals(0, count(indexer, "path=?", "gone.jpg"));
        assertEquals(0, count(dup, null));

        assertEquals(1, resolver.delete(FileIndexProvider.buildUri(context, "rootindexer"), "rd=?",
                new String[]{"/sdcard/WhatsApp"}));
        assertEquals(0, count(FileIndexProvider.buildUri(context, "rootindexer"), null));
        assertEquals(2, count(indexer, null));
    }

    @Test
    public void pkgCacheKeepsOneAbbrevAndDropsExpiredRules() {
        Uri temp = PkgCacheProvider.getTableUri(context, 104);
        ContentValues a = new ContentValues();
        a.put("_abbrev", "wa");
        ContentValues b = new ContentValues();
        b.put("_abbrev", "fb");
        assertEquals(2, resolver.bulkInsert(temp, new ContentValues[]{a, b}));
        assertEquals(1, resolver.bulkInsert(temp, new ContentValues[]{a}));
        assertEquals(2, count(PkgCacheProvider.getTableUri(context, 101), null));

        ContentValues rule = new ContentValues();
        rule.put("rule", "WhatsApp/.Shared");
        rule.put("pt", 1);
        rule.put("rt", "cache");
        rule.put("ct", System.currentTimeMillis() + 60_000L);
        Uri deep = PkgCacheProvider.getTableUri(context, 106);
        Uri first = resolver.insert(deep, rule);
        assertNotNull(first);
        assertEquals(first.getLastPathSegment(), resolver.insert(deep, rule).getLastPathSegment());
        ContentValues path = new ContentValues();
        path.put("tid", Long.parseLong(first.getLastPathSegment()));
        path.put("path", "/sdcard/WhatsApp/.Shared");
        assertEquals(1, resolver.bulkInsert(PkgCacheProvider.getTableUri(context, 107), new ContentValues[]{path}));
        assertEquals(1, count(deep, null));
        assertNull(resolver.getType(deep));

        // rules older than now, or beyond now + expiry, are dropped with their paths
        resolver.call(PkgCacheProvider.getContentUri(context), "CLEANOBSELETEPATHDATA", "1000", null);
        assertEquals(0, count(deep, null));
        assertEquals(0, count(PkgCacheProvider.getTableUri(context, 107), null));
    }

    @Test
    public void residualBulkInsertOnlyForItsLoadTables() {
        Uri pathQuery = ResidualProvider.getPathQueryUri(context);
        ContentValues v = new ContentValues();
        v.put("path", "tencent/MicroMsg");
        v.put("pkgname", "com.tencent.mm");
        assertEquals(1, resolver.bulkInsert(pathQuery, new ContentValues[]{v}));
        Cursor c = resolver.query(pathQuery, new String[]{"pkgname"}, "path=?", new String[]{"tencent/MicroMsg"}, null);
        assertNotNull(c);
        c.moveToFirst();
        assertEquals("com.tencent.mm", c.getString(0));
        c.close();

        ContentValues s = new ContentValues();
        s.put("suffix", ".wav");
        s.put("pkgname", "com.example.rec");
        Uri suffix = Uri.withAppendedPath(ResidualProvider.getContentUri(context), "suffixquery");
        assertEquals(-1, resolver.bulkInsert(suffix, new ContentValues[]{s}));
        assertNotNull(resolver.insert(suffix, s));
        assertEquals(1, count(suffix, null));
        assertEquals(1, resolver.delete(pathQuery, "pkgname=?", new String[]{"com.tencent.mm"}));
    }

    @Test
    public void fileIndexTakesWritesOnlyFromThisApp() {
        Uri roots = FileIndexProvider.buildUri(context, "rootindexer");
        ContentValues root = new ContentValues();
        root.put("rd", "/sdcard/DCIM");
        assertNotNull(resolver.insert(roots, root));
        ShadowBinder.setCallingUid(android.os.Process.myUid() + 1);
        try {
            ContentValues other = new ContentValues();
            other.put("rd", "/sdcard/Other");
            assertNull(resolver.insert(roots, other));
            assertEquals(-1, resolver.bulkInsert(FileIndexProvider.buildUri(context, "indexer"),
                    new ContentValues[]{index("x", 1, 1)}));
            assertEquals(0, resolver.delete(roots, null, null));
            // reading stays open
            assertEquals(1, count(roots, null));
        } finally {
            ShadowBinder.reset();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void residualRejectsUnknownTable() {
        resolver.delete(Uri.withAppendedPath(ResidualProvider.getContentUri(context), "nosuch"), null, null);
    }
}
