package app.upload;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenlatec.analytics.biz.core.domain.AppEvent;

/**
 * One batch of events with the id of this upload; the request sends it as JSON text.
 */
public final class EventPayload {
    public final List<AppEvent> events;
    public final Bundle extras;
    public final String uniqueId;

    public EventPayload(List events, Bundle extras, String uniqueId) {
        this.events = new ArrayList<AppEvent>(events);
        this.extras = extras;
        this.uniqueId = uniqueId;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("upload_id", uniqueId);
        JSONArray array = new JSONArray();
        for (AppEvent event : events) {
            array.put(event.toJson());
        }
        json.put("events", array);
        if (extras != null) {
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
        }
        return json;
    }
}
