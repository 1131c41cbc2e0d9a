package app.trigger;

import android.content.Context;

import app.stats.AppComponents;

import org.zenlatec.analytics.biz.UploadConfig;
import org.zenlatec.analytics.util.PrefStore;

/**
 * App state triggers ("process_start", "app_foreground", "app_background"): each is stamped in the
 * analytics preferences ("e_t_<name>") and asks the info channel for an upload with its scene.
 */
public final class EventTrigger {
    public static void fire(Context context, UploadConfig config, String name) {
        PrefStore.put("e_t_" + name, System.currentTimeMillis());
        AppComponents components = AppComponents.Holder.get();
        if (config == null || components == null) {
            return;
        }
        int scene;
        if ("process_start".equals(name)) {
            scene = 1;
        } else if ("app_foreground".equals(name)) {
            scene = 3;
        } else {
            scene = 4;
        }
        components.upChannel.scheduleUpload(scene);
    }
}
