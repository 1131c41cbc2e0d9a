package com.zalrelin.manager.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.manager.api.GdprModule;

import java.util.ArrayList;

/**
 * <pre>
 *     description : Utils class for handling user's agreement of certain features and applications
 * </pre>
 */

public final class FeatureUtils {

    /**
     * Identify whether user has consented the given data item of a module.
     *
     * @param moduleId current module's id.
     * @param dataId   current data item's id.
     * @return true if user has consented.
     */
    public static boolean isConsented(String moduleId, String dataId) {
        return FantasyCore.getInstance().dao.getStatus(moduleId, dataId) == 1;
    }


    /**
     * Ensure the module initialization .
     *
     * @param context Context
     */
    public static void ensureInitialized(Context context) {
        if (!FantasyCore.isInitialized()) {
            FantasyCore.init(context);
        }
    }

    /**
     * Identify whether all given data items of a module have been granted.
     *
     * @param context  Context
     * @param moduleId current module's id.
     * @param datas    current module's data list.
     * @return true if every data item in the list has been granted, or if there is nothing to check.
     */
    public static boolean allEnabled(Context context, String moduleId, ArrayList<GdprModule.ModuleData> datas) {
        ensureInitialized(context);
        if (TextUtils.isEmpty(moduleId) || datas == null || datas.size() == 0)
            return true;
        for (GdprModule.ModuleData data : datas) {
            if (!isConsented(moduleId, data.id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A module is left out of the consent sheet when all its data items are already consented.
     */
    public static boolean isModuleFiltered(Context context, String moduleId, ArrayList<GdprModule.ModuleData> datas) {
        return allEnabled(context, moduleId, datas);
    }

    /**
     * A data item is left out of the consent sheet when it is already consented.
     */
    public static boolean isDataFiltered(String moduleId, String dataId) {
        return isConsented(moduleId, dataId);
    }
}
