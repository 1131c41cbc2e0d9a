package org.ellalor.credit.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The plays left today in one H5 game type (starting each day at the game's free count, kept in
 * the preference file "credit_chances"), and the reward ranges by score
 * ("lower-upper:min-max,..." in game_&lt;type&gt;_ranges).
 */
public class ChanceManager {
    /** The points a game result gives for scores in (lowerScore, upperScore]. */
    public static class ScoreRange {
        public float lowerScore;
        public float upperScore;
        public int minResult;
        public int maxResult;
    }

    final Context context;
    final int type;
    public final AtomicInteger chances = new AtomicInteger();
    public List<ScoreRange> scoreRanges;

    public ChanceManager(Context context, int type) {
        this.context = context.getApplicationContext();
        this.type = type;
        refreshChances();
        scoreRanges = parseRanges(AdConfigHelper.getInstance(context).get("game_" + type + "_ranges"));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("credit_chances", Context.MODE_PRIVATE);
    }

    private static long today() {
        return System.currentTimeMillis() / 86400000L;
    }

    /** Reads today's plays left; a new day starts again at the free count. */
    public void refreshChances() {
        SharedPreferences sp = prefs();
        if (sp.getLong("day_" + type, -1) != today()) {
            chances.set(AdConfigHelper.getInstance(context).getFreeCount(type));
        } else {
            chances.set(sp.getInt("left_" + type, 0));
        }
    }

    /** Stores the plays left. */
    void save() {
        prefs().edit().putLong("day_" + type, today()).putInt("left_" + type, Math.max(0, chances.get())).commit();
    }

    static List<ScoreRange> parseRanges(String text) {
        List<ScoreRange> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (String item : text.split(",")) {
            String[] parts = item.trim().split(":");
            if (parts.length != 2) {
                continue;
            }
            String[] score = parts[0].split("-");
            String[] result = parts[1].split("-");
            try {
                ScoreRange r = new ScoreRange();
                r.lowerScore = Float.parseFloat(score[0]);
                r.upperScore = Float.parseFloat(score[1]);
                r.minResult = Integer.parseInt(result[0]);
                r.maxResult = Integer.parseInt(result[1]);
                list.add(r);
            } catch (Exception ignored) {
            }
        }
        return list;
    }
}
