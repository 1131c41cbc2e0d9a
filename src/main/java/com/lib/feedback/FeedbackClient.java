package com.lib.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.config.prop.file.PropConfig;
import com.lib.feedback.result.FeedbackReply;
import com.lib.feedback.result.HistoryResult;
import com.lib.feedback.result.SubmitResult;
import com.lib.feedback.result.UploadResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obvabex.common.share.CommonSharedPref;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the feedback server named by feedback.prop ("server", e.g. http://host:port):
 * GET /feedback/history, POST /feedback/upload (JPEG body), POST /feedback/submit (JSON body).
 * Every answer is {"code":0,...} on success. The history is also kept on the device ("fb_history"
 * in the "feedbackinfo" prefs), and the time of the newest team reply seen ("fb_last_reply_time")
 * decides whether a history brings a new reply.
 */
public class FeedbackClient {
    static final String PREFS = "feedbackinfo";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    public final Context context;
    public String historyJson;
    public final RequestQueue requestQueue = new RequestQueue();
    private final FeedbackInfo info;

    public FeedbackClient(Context context, FeedbackInfo info) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.info = info;
    }

    private HttpUrl url(String path) {
        String server = PropConfig.getString(context, "feedback.prop", "server", "");
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        return HttpUrl.parse(server + path);
    }

    /** Turns an answer's body (null when the request was not successful) into the listener's result. */
    private interface BodyReader<T> {
        T read(String body);
    }

    /** Sends the request; a failed call gives the listener null. */
    private <T> void enqueue(Request request, final FeedbackListener<T> listener, final BodyReader<T> reader) {
        requestQueue.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.isSuccessful() ? response.body().string() : null;
                } catch (IOException e) {
                    listener.onResult(null);
                    return;
                } finally {
                    response.close();
                }
                listener.onResult(reader.read(body));
            }
        });
    }

    public void loadHistory(final FeedbackListener<HistoryResult> listener) {
        HttpUrl url = url("/feedback/history");
        if (url == null) {
            listener.onResult(null);
            return;
        }
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("device_id", info.deviceId).build())
                .tag("pull")
                .build();
        enqueue(request, listener, new BodyReader<HistoryResult>() {
            @Override
            public HistoryResult read(String body) {
                HistoryResult result = new HistoryResult(body);
                if (result.isSuccess()) {
                    historyJson = result.dataJson();
                    CommonSharedPref.setString(PREFS, context, "fb_history", historyJson);
                    long lastSeen = CommonSharedPref.getLong(PREFS, context, "fb_last_reply_time", 0L);
                    long newest = lastSeen;
                    for (FeedbackReply reply : result.replies) {
                        if (reply.fromTeam && reply.time > newest) {
                            newest = reply.time;
                        }
                    }
                    result.hasNewReply = newest > lastSeen;
                    CommonSharedPref.setLong(PREFS, context, "fb_last_reply_time", newest);
                }
                return result;
            }
        });
    }

    public void uploadImage(Bitmap image, final FeedbackListener<UploadResult> listener) {
        HttpUrl url = url("/feedback/upload");
        if (url == null) {
            listener.onResult(null);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, out);
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("device_id", info.deviceId).build())
                .post(RequestBody.create(JPEG, out.toByteArray()))
                .tag("push")
                .build();
        enqueue(request, listener, new BodyReader<UploadResult>() {
            @Override
            public UploadResult read(String body) {
                return new UploadResult(body);
            }
        });
    }

    /** Sends the feedback; imageIds is a JSON array of the uploaded images' ids. */
    public void submit(String email, String contact, String content, String imageIds,
                       final FeedbackListener<SubmitResult> listener) {
        HttpUrl url = url("/feedback/submit");
        if (url == null) {
            listener.onResult(null);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", info.deviceId);
            body.put("brand", info.brand);
            body.put("android_version", info.androidVersion);
            body.put("app_version", info.appVersionName);
            body.put("app_build", info.appVersionCode);
            body.put("email", email);
            body.put("contact", contact);
            body.put("content", content);
            body.put("images", new JSONArray(TextUtils.isEmpty(imageIds) ? "[]" : imageIds));
        } catch (JSONException e) {
            listener.onResult(null);
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body.toString()))
                .tag("push")
                .build();
        enqueue(request, listener, new BodyReader<SubmitResult>() {
            @Override
            public SubmitResult read(String body) {
                return new SubmitResult(body);
            }
        });
    }
}
