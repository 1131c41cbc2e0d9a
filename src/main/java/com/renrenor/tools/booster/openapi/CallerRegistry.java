/*
 * Builds the list of callers registered for the content-provider API from ApiAuthPrefs, where slot
 * i is stored under "pkg"+i, "sig"+i and "capability"+i. loadEntries reads slots from 0 upward and
 * stops at the first incomplete slot or the first exception, so slots after a gap are never read.
 */
package com.renrenor.tools.booster.openapi;

import android.text.TextUtils;

import com.renrenor.launcher.prefs.ApiAuthPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Content Provider API调用者注册表。
 */
public final class CallerRegistry {

    public static final class CallerEntry {
        public String packageName = null;
        public List<String> signatures = null;
        /**
         * -1 marks an unset capability; loadEntries only keeps entries whose capability is above
         * 0.
         */
        public int capability = -1;

        public static List<CallerEntry> loadEntries() {
            List<CallerEntry> entries = new ArrayList<CallerEntry>();
            for (int i = 0; ; ++i) {
                try {
                    String pkgName = ApiAuthPrefs.getInstance().getString("pkg" + String.valueOf(i));
                    String sig = ApiAuthPrefs.getInstance().getString("sig" + String.valueOf(i));
                    int cap = ApiAuthPrefs.getInstance().getInt("capability" + String.valueOf(i), -1);

                    List<String> signatureList = new ArrayList<>();
                    if (!TextUtils.isEmpty(sig)) {
                        // Several signatures share one string separated by '#', e.g. "abc#def"
                        // becomes ["abc", "def"].
                        String[] splitStrs = sig.trim().split("#");
                        if (splitStrs != null && splitStrs.length > 0) {
                            for (int j = 0; j < splitStrs.length; j++) {
                                signatureList.add(splitStrs[j]);
                            }
                        }
                    }

                    // A slot missing its package, having no signature or having capability 0 or
                    // less ends the scan, e.g. slots 0 and 1 valid and slot 2 empty yields two
                    // entries.
                    if (TextUtils.isEmpty(pkgName) || signatureList.isEmpty() || cap <= 0) {
                        break;
                    }

                    CallerEntry entry = new CallerEntry();
                    entry.packageName = pkgName;
                    entry.signatures = signatureList;
                    entry.capability = cap;
                    entries.add(entry);
                } catch (Exception e) {
                    // An exception ends the scan too; entries read so far are still returned.
                    break;
                }
            }

            return entries;
        }
    }
}
