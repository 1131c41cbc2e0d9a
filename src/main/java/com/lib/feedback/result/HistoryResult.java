package com.lib.feedback.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's feedback history: {"code":0,"data":[{"id","type","content","time"}, ...]}.
 * hasNewReply is set by the client when a team reply is newer than the last one seen.
 */
public class HistoryResult extends BaseResult {
    public final List<FeedbackReply> replies = new ArrayList<>();
    public boolean hasNewReply;

    public HistoryResult(String body) {
        super(body);
        if (json != null && isSuccess()) {
            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                try {
                    parseReplies(data, false);
                } catch (JSONException e) {
                    code = -1;
                }
            }
        }
    }

    /** Reads the entries of a history array (fromCache: the copy kept on the device). */
    public void parseReplies(JSONArray array, boolean fromCache) throws JSONException {
        replies.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            replies.add(FeedbackReply.parse(object));
        }
        if (fromCache) {
            code = 0;
        }
    }

    /** The history array as received, for the copy kept on the device. */
    public String dataJson() {
        JSONArray data = json == null ? null : json.optJSONArray("data");
        return data == null ? null : data.toString();
    }
}
