package com.zalrelin.manager;

import android.content.Context;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.core.dao.FantasyModel;
import com.zalrelin.manager.api.ExposedDataWrapper;
import com.zalrelin.manager.api.GdprModule;
import com.zalrelin.manager.utils.FeatureUtils;
import com.zalrelin.manager.utils.GdprConfigParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Consent given outside the consent sheet (e.g. a settings switch the user turned on).
 */
public final class ConsentHelper {
    /** Stores every data item of the feature's consent config (assets g_c/category) as consented. */
    public static void accept(Context context, String category, String featureId) {
        FeatureUtils.ensureInitialized(context);
        ExposedDataWrapper wrapper = GdprConfigParser.loadFeature(context, category, featureId);
        List<FantasyModel> models = new ArrayList<>();
        for (GdprModule module : wrapper.modules) {
            for (GdprModule.ModuleData data : module.dataList) {
                models.add(new FantasyModel(module.id, data.id, 1));
            }
        }
        FantasyCore.getInstance().dao.saveModels(models);
    }
}
