/*
 * Lets other apps trigger actions of this app through a content provider with authority
 * "<package>.api.provider": a delete call on path boost, boostui or rubbish starts the matching
 * activity, and ping only runs the permission check. Each of those four paths checks the calling
 * UID with isCallerAllowed and throws SecurityException when refused. The routes are added in
 * onCreate, so the matcher matches nothing before it runs, and query, insert, update and getType
 * return null or 0.
 */
package com.renrenor.tools.booster.openapi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;

import com.renrenor.global.utils.PackageChecker;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.OneTapTurboCleanApiActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Turbo Clean主程序提供的ContentProvider开放API支持类。<br>
 * 可使用如下api接口:
 * <p>内存加速: packageName.api.provider/boost
 * <p>缓存清理: packageName.api.provider/rubbish
 */
public class OpenApiProvider extends ContentProvider {
    /**
     * 100 is the code the matcher returns for the bare authority; no case handles it, so it falls
     * to the default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(100);
    /**
     * Cached in onCreate; delete uses it to build and start every intent.
     */
    private Context context = null;

    @Override
    public boolean onCreate() {
        context = getContext();
        String authority = context.getPackageName() + ".api.provider";
        // 加速
        uriMatcher.addURI(authority, "boost", 101);
        // 清理
        uriMatcher.addURI(authority, "rubbish", 102);
        // boost ui
        uriMatcher.addURI(authority, "boostui", 103);
        // ping
        uriMatcher.addURI(authority, "ping", 104);
        return true;
    }

    /**
     * Calls from this app's own UID pass at once; for every other UID the method returns false,
     * whether or not the registry has entries.
     */
    private static boolean isCallerAllowed(int callingUid) {
        // 自己巡行直接允许
        if (callingUid == Process.myUid()) {
            return true;
        }

        List<CallerRegistry.CallerEntry> entries = CallerRegistry.CallerEntry.loadEntries();
        if (entries.isEmpty()) {
            return false;
        }

        // registered entries are loaded but no other caller is granted access
        for (CallerRegistry.CallerEntry entry : entries) {
        }
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // Never changed, so delete returns 0 on success; refusal is signalled only by the thrown
        // SecurityException.
        int errCode = 0;
        // The UID of the process making this IPC call, which is this app's own UID when the call
        // comes from inside it.
        int uid = Binder.getCallingUid();
        switch (uriMatcher.match(uri)) {
            case 101: // Turbo boost
                if (!isCallerAllowed(uid)) {
                    throw new SecurityException("Caller " + uid + " is not permitted on Turbo boost!");
                }
                Intent intent = new Intent(context, OneTapTurboCleanApiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The selection argument serves as a flag: only the exact string "force_turbo"
                // sets the extra to true.
                intent.putExtra("force_use_turbo_boost", "force_turbo".equals(selection));
                ArrayList<String> list = new ArrayList<>();
                String[] array = selectionArgs;
                if (array != null && array.length > 0) {
                    for (int i = 0; i < array.length; i++) {
                        // selectionArgs are filtered: this app's own package is dropped and only
                        // names accepted by PackageChecker are kept, e.g. ["com.a", own package]
                        // yields at most ["com.a"].
                        if (!context.getPackageName().equals(array[i])) {
                            if (PackageChecker.isValidPackage(context, array[i])) {
                                list.add(array[i]);
                            }
                        }
                    }
                    // Attached only when selectionArgs is non-empty, so null args leave the extra
                    // absent, while args that are all filtered out give an empty list.
                    intent.putStringArrayListExtra("pkg_array", list);
                }

                intent.putExtra("caller", uid);
                // A failed launch is swallowed and delete still returns 0.
                try {
                        context.startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case 103: { // Boost UI
                if (!isCallerAllowed(uid)) {
                    throw new SecurityException("Caller " + uid + " is not permitted on Turbo boost!");
                }
                intent = new Intent(context, BoostMainActivity.class);
                // SINGLE_TOP reuses the activity if it is already on top rather than stacking
                // another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("caller", uid);

                try {
                    // The report sits in the same try before the launch, so an exception from it
                    // also skips startActivity.
                    StatsReporter.report(context, 10152, 1);

                    context.startActivity(intent);
                } catch (Exception e) {
                }
                break;
            }
            case 102: // Rubbish clean
                if (!isCallerAllowed(uid)) {
                    throw new SecurityException("Caller " + uid + " is not permitted on Rubbish clean!");
                }
                intent = new Intent(context, RubbishScanningActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("caller", uid);
                try {
                    StatsReporter.report(context, 10139, 1);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                break;

            // Ping performs only the permission check: allowed callers get 0, others the
            // exception.
            case 104: // Ping
                if (!isCallerAllowed(uid)) {
                    throw new SecurityException("Caller " + uid + " is not permitted on Turbo boost!");
                }
                break;
            // Unmatched URIs, including the bare authority, return 0 without any permission check.
            default:
                break;
        }
        return errCode;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Only delete carries actions; reads through this provider always get null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
