package org.n.account.core.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile the account server keeps for the signed-in user. diff gives the fields another copy
 * changed, as the JSON the server takes in user/update. syncState is -1 until the profile was
 * saved on this device.
 */
public final class User {
    public String id;
    public String name;
    public String avatar;
    public String background;
    public int gender;
    public Address address;
    public String whatsUp;
    public ArrayList<String> hobbies;
    public Map<String, BindInfo> bindInfos = new HashMap<>();
    public String occupation;
    public Education education;
    public String birthday;
    public int syncState = -1;

    public static User fromJson(JSONObject json) {
        User user = new User();
        user.id = json.optString("id", null);
        user.name = json.optString("name", null);
        user.avatar = json.optString("avatar", null);
        user.background = json.optString("background", null);
        user.gender = json.optInt("gender");
        JSONObject address = json.optJSONObject("address");
        if (address != null) {
            user.address = new Address();
            user.address.code = address.optString("code", null);
            user.address.name = address.optString("name", null);
        }
        user.whatsUp = json.optString("whats_up", null);
        JSONArray hobbies = json.optJSONArray("hobbies");
        if (hobbies != null) {
            user.hobbies = new ArrayList<>();
            for (int i = 0; i < hobbies.length(); i++) {
                user.hobbies.add(hobbies.optString(i));
            }
        }
        JSONObject binds = json.optJSONObject("binds");
        if (binds != null) {
            for (Iterator<String> it = binds.keys(); it.hasNext(); ) {
                String type = it.next();
                JSONObject bind = binds.optJSONObject(type);
                if (bind != null) {
                    user.bindInfos.put(type, BindInfo.fromJson(bind));
                }
            }
        }
        user.occupation = json.optString("occupation", null);
        String education = json.optString("education", null);
        user.education = TextUtils.isEmpty(education) ? null : new Education(education);
        user.birthday = json.optString("birthday", null);
        user.syncState = json.optInt("sync_state", -1);
        return user;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("name", name).put("avatar", avatar).put("background", background)
                    .put("gender", gender).put("whats_up", whatsUp).put("occupation", occupation)
                    .put("education", education == null ? null : education.toString()).put("birthday", birthday)
                    .put("sync_state", syncState);
            if (address != null) {
                json.put("address", new JSONObject().put("code", address.code).put("name", address.name));
            }
            if (hobbies != null) {
                json.put("hobbies", new JSONArray(hobbies));
            }
            JSONObject binds = new JSONObject();
            for (Map.Entry<String, BindInfo> bind : bindInfos.entrySet()) {
                binds.put(bind.getKey(), new JSONObject().put("account", bind.getValue().account));
            }
            json.put("binds", binds);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public User copy() {
        User copy = fromJson(toJson());
        copy.syncState = syncState;
        return copy;
    }

    /**
     * The profile fields other has that differ from this one.
     */
    public Diff diff(User other) {
        Diff diff = new Diff();
        JSONObject mine = toJson();
        JSONObject theirs = other.toJson();
        for (Iterator<String> it = theirs.keys(); it.hasNext(); ) {
            String key = it.next();
            if (key.equals("binds") || key.equals("sync_state")) {
                continue;
            }
            Object value = theirs.opt(key);
            Object old = mine.opt(key);
            if (old == null ? value != null : !String.valueOf(old).equals(String.valueOf(value))) {
                try {
                    diff.fields.put(key, value);
                } catch (JSONException ignored) {
                }
            }
        }
        return diff;
    }

    /**
     * Keeps the profile (edited, when given) on this device; synced marks it saved here.
     */
    public void save(Context context, User edited, boolean synced) {
        User stored = edited != null ? edited : this;
        if (synced) {
            stored.syncState = 0;
        }
        context.getApplicationContext().getSharedPreferences("n_account_profile", Context.MODE_PRIVATE).edit()
                .putString("profile_" + stored.id, stored.toJson().toString()).apply();
    }

    /** Changed profile fields, as user/update takes them. */
    public static final class Diff {
        public final JSONObject fields = new JSONObject();

        public boolean isEmpty() {
            return fields.length() == 0;
        }
    }
}
