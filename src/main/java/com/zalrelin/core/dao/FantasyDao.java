package com.zalrelin.core.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Stores the consent status of each (module, data) pair; -1 when never asked.
 */
public final class FantasyDao {
    public Context context;

    /** Its own context, else the one the app start gave FantasyCore. */
    private Context ctx() {
        return context != null ? context : com.zalrelin.core.FantasyCore.Holder.INSTANCE.context;
    }

    private SharedPreferences prefs() {
        return ctx().getSharedPreferences("fantasy_consent", Context.MODE_PRIVATE);
    }

    public int getStatus(String moduleId, String dataId) {
        if (ctx() == null) {
            return -1;
        }
        return prefs().getInt(moduleId + "#" + dataId, -1);
    }

    public void saveModels(List<FantasyModel> models) {
        if (ctx() == null || models == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (FantasyModel model : models) {
            editor.putInt(model.moduleId + "#" + model.dataId, model.status);
        }
        editor.commit();
    }
}
