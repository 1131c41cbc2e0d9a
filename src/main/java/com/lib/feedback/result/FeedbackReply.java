package com.lib.feedback.result;

import org.json.JSONObject;

/**
 * One entry of the feedback history: something the user sent, or the team's reply.
 */
public class FeedbackReply {
    public String id;
    public String content;
    public long time;
    /** True for the team's replies, false for the user's own feedback. */
    public boolean fromTeam;

    static FeedbackReply parse(JSONObject object) {
        FeedbackReply reply = new FeedbackReply();
        reply.id = object.optString("id");
        reply.content = object.optString("content");
        reply.time = object.optLong("time");
        reply.fromTeam = object.optInt("type") == 1;
        return reply;
    }
}
