package org.dorravio.library.data;

import android.content.Context;

import org.dorravio.library.data.model.UpdateData;
import org.json.JSONArray;
import org.obvabex.common.XalContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The update records of the last fetch, kept as the server's JSON array in prefs
 * "nox_cloud_updates".
 */
public final class UpdateDataStore {
    private static final String PREFS = "nox_cloud_updates";

    public static void save(Context context, String jsonArray) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("list", jsonArray).apply();
    }

    /**
     * The stored records; null when none were stored or they cannot be read. Entries without a
     * package name are skipped.
     */
    public static List<UpdateData> loadUpdates() {
        Context context = XalContext.getContext();
        String text = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("list", null);
        if (text == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            List<UpdateData> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                UpdateData data = UpdateData.fromJson(array.getJSONObject(i));
                if (data.packageName != null) {
                    list.add(data);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
