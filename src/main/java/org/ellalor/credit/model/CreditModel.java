package org.ellalor.credit.model;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import net.Params;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.net.AccountHeaders;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.net.NetClient;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.account.net.request.NetParser;
import org.ellalor.account.net.request.NetRequest;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.RewardResult;
import org.ellalor.credit.net.ShareRewardCallback;
import org.ellalor.credit.util.ApiConfig;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's points and tasks from the credit server: refresh reads the points (and stores them
 * with the server time and the ad expiry), loadCreditTasks reads the task list into the credit
 * provider, bindInviteCode binds a friend's invite code.
 */
public class CreditModel {
    private static CreditModel instance;
    public final Context context;

    public CreditModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CreditModel getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CreditModel(context);
        }
        return instance;
    }

    private NetRequest post(String path, Params.ParamsBuilder params) {
        AccountUtils.addCommonParams(context, params);
        return NetClient.getInstance(context).newRequest()
                .url(ApiConfig.get(context).getBaseUrl().concat(path))
                .method(NetRequest.METHOD_POST)
                .params(params.build())
                .headers(new AccountHeaders(context));
    }

    /** Stores the points the server told and tells the credit pages. */
    void storeScore(JSONObject data) {
        if (data.has("score")) {
            long score = data.optLong("score");
            CreditPrefs.putLong(context, "key_score", score);
            CreditDynamicReceiver.sendCreditScoreUpdate(context, score);
        }
    }

    public void refresh(RequestCallback callback) {
        post("user/info", new Params.ParamsBuilder())
                .parser(new NetParser<Long>(context) {
                    @Override
                    public Long parse(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        CreditPrefs.putLong(context, "key_server_time", data.optLong("server_time"));
                        if (data.has("ad_expire")) {
                            CreditPrefs.putValue(context, 1, String.valueOf(data.optLong("ad_expire")));
                        }
                        storeScore(data);
                        return data.optLong("score");
                    }
                })
                .callback(callback).build().execute();
    }

    public void loadCreditTasks(RequestCallback callback) {
        post("task/list", new Params.ParamsBuilder())
                .parser(new NetParser<List<CreditTaskModel>>(context) {
                    @Override
                    public List<CreditTaskModel> parse(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        JSONArray tasks = data.optJSONArray("tasks");
                        List<CreditTaskModel> list = new ArrayList<>();
                        Uri uri = CreditDBProvider.getUri(context, CreditDBProvider.CODE_TASKS);
                        context.getContentResolver().delete(uri, null, null);
                        for (int i = 0; tasks != null && i < tasks.length(); i++) {
                            CreditTaskModel task = CreditTaskModel.fromJson(tasks.optJSONObject(i));
                            ContentValues values = new ContentValues();
                            values.put("task_id", task.taskId);
                            values.put("title", task.title);
                            values.put("score", task.score);
                            values.put("complete_state", task.completeState);
                            context.getContentResolver().insert(uri, values);
                            list.add(task);
                        }
                        if (org.ellalor.account.core.session.AccountSession.isLoggedIn(context)) {
                            storeScore(data);
                        }
                        return list;
                    }
                })
                .callback(callback).build().execute();
    }

    /** Asks the server for the user's share link (JSON text {"link", "url"}) for the request's target. */
    public void fetchLink(Params link, RequestCallback callback) {
        Params.ParamsBuilder params = new Params.ParamsBuilder();
        for (java.util.Map.Entry<String, String> e : link.values.entrySet()) {
            params.add(e.getKey(), e.getValue());
        }
        post("share/link", params).callback(callback).build().execute();
    }

    public void fetchShareLink(Params link, String scene, RequestCallback callback) {
        Params.ParamsBuilder params = new Params.ParamsBuilder().add("scene", scene);
        for (java.util.Map.Entry<String, String> e : link.values.entrySet()) {
            params.add(e.getKey(), e.getValue());
        }
        post("share/link", params).callback(callback).build().execute();
    }

    /** Reports a done task; the server adds its points. */
    public void reportTaskResult(int taskId, RequestCallback callback) {
        post("task/complete", new Params.ParamsBuilder().add("task_id", String.valueOf(taskId)))
                .parser(new NetParser<Long>(context) {
                    @Override
                    public Long parse(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        storeScore(data);
                        return data.optLong("score");
                    }
                })
                .callback(callback).build().execute();
    }

    public void bindInviteCode(int apiId, Bundle extra, final ShareRewardCallback callback) {
        Params.ParamsBuilder params = new Params.ParamsBuilder().add("api_id", String.valueOf(apiId));
        for (String key : extra.keySet()) {
            params.add(key, String.valueOf(extra.get(key)));
        }
        post("user/bind_invite", params)
                .parser(new NetParser<RewardResult>(context) {
                    @Override
                    public RewardResult parse(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        RewardResult result = new RewardResult();
                        if (data != null) {
                            result.raise = data.optLong("raise");
                            result.score = data.optLong("score");
                            storeScore(data);
                        }
                        return result;
                    }
                })
                .callback(new RequestCallback<RewardResult>() {
                    @Override
                    public void onSuccess(RewardResult result) {
                        callback.onResult(result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        RewardResult result = new RewardResult();
                        result.code = code;
                        result.message = message;
                        callback.onResult(result);
                    }
                }).build().execute();
    }
}
