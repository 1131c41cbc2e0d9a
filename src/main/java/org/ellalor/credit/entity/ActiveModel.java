package org.ellalor.credit.entity;

import org.json.JSONObject;

/**
 * A game of the game center: its name, the H5 game type it opens and what a play costs.
 */
public class ActiveModel {
    public int id;
    public String name;
    public int gameType;
    public long cost;

    public static ActiveModel fromJson(JSONObject json) {
        ActiveModel m = new ActiveModel();
        m.id = json.optInt("id");
        m.name = json.optString("name");
        m.gameType = json.optInt("game_type", 1);
        m.cost = json.optLong("cost");
        return m;
    }
}
