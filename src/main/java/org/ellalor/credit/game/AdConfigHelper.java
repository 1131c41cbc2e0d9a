package org.ellalor.credit.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;

/**
 * The H5 games' settings by key (game_&lt;type&gt;_url, game_&lt;type&gt;_initParams,
 * game_&lt;type&gt;_free, game_&lt;type&gt;_ranges): the preference file "credit_game" (values the
 * server sends) over the asset credit_game.prop.
 */
public final class AdConfigHelper {
    private static AdConfigHelper instance;
    private final Context context;
    private final Properties defaults = new Properties();

    private AdConfigHelper(Context context) {
        this.context = context.getApplicationContext();
        try {
            InputStream in = this.context.getAssets().open("credit_game.prop");
            defaults.load(in);
            in.close();
        } catch (Exception ignored) {
        }
    }

    public static synchronized AdConfigHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdConfigHelper(context);
        }
        return instance;
    }

    public static AdConfigHelper getConfig(Context context) {
        return getInstance(context);
    }

    public String get(String key) {
        SharedPreferences sp = context.getSharedPreferences("credit_game", Context.MODE_PRIVATE);
        return sp.getString(key, defaults.getProperty(key));
    }

    /** Free plays a day of the game type. */
    public int getFreeCount(int type) {
        try {
            return Integer.parseInt(get("game_" + type + "_free").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
