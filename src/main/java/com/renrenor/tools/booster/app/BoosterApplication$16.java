/*
 * Reacts to registration finishing by scheduling a questionnaire that runs at most once per
 * install. Only the persist process acts. It builds a Survey with product id 16004, the launcher
 * icon and a RemoteConfig-backed config source. When registration was authorized, it fills in the
 * client id and the channel. If both are present and the "show_questionnaire_before" preference is
 * still false, it sets that flag and schedules the survey request on a Timer after the survey's
 * delay in minutes.
 */
package com.renrenor.tools.booster.app;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renrenor.tools.booster.R;
import com.survey.api.SurveyData;
import com.survey.api.core.Survey;
import com.survey.api.core.Survey$1;
import com.survey.api.core.Survey$2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;

final class BoosterApplication$16 implements org.teltabex.xrg.RegistrationListener {
    final BoosterApplication owner;

    BoosterApplication$16(BoosterApplication application) {
        owner = application;
    }

    @Override
    public final void onRegistered(boolean authed) {
        if (XalContext.isPersistProcess()) {
            Context ctx = BoosterApplication.appContext;
            String referrer = RegistrationHelper.getFirstReferrer();
            if (TextUtils.isEmpty(referrer)) {
                ctx = BoosterApplication.appContext;
                referrer = RegistrationHelper.getChannelId();
            } else {
                ctx = BoosterApplication.appContext;
                referrer = RegistrationHelper.getFirstReferrer();
            }
            Survey.Builder builder = new Survey.Builder();
            builder.survey.productId = 16004;
            ctx = BoosterApplication.appContext;
            referrer = RegistrationHelper.getClientId();
            builder.survey.iconRes = R.drawable.ic_launcher;
            builder.survey.configSource = new BoosterApplication$16$1(this);
            ctx = BoosterApplication.appContext;
            if (authed) {
                Survey config = builder.survey;
                config.clientId = RegistrationHelper.getClientId();
                String firstReferrer = RegistrationHelper.getFirstReferrer();
                // The channel prefers the first referrer and falls back to the channel id when the
                // referrer is empty.
                config.channel = TextUtils.isEmpty(firstReferrer) ? RegistrationHelper.getChannelId() : firstReferrer;
                // The survey is dropped when the client id or the channel is empty, before the
                // shown flag is touched, so a later registration callback can try again.
                if (!(builder.survey != null
                        && !TextUtils.isEmpty(builder.survey.clientId) && !TextUtils.isEmpty(builder.survey.channel))) {
                    return;
                }
                config = builder.survey;
                boolean shown = PreferenceManager.getDefaultSharedPreferences(ctx)
                        .getBoolean("show_questionnaire_before", false);
                // The flag is written before scheduling, so the questionnaire is queued at most
                // once per install, even if the process dies before the timer fires.
                if (!shown) {
                    PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                            .putBoolean("show_questionnaire_before", true).apply();
                    Survey$1 questionnaireTask = new Survey$1(config, ctx);

                    // The request copies the identifying fields from the config, and Survey$2
                    // receives both the request and the Survey$1 task.
                    SurveyData.Request request = new SurveyData.Request();
                    request.clientId = config.clientId;
                    request.channel = config.channel;
                    request.productId = config.productId;
                    request.extras = config.extras;
                    Timer timer = new Timer();
                    long delay = config.getDelayMinutes();
                    TimerTask timerTask = config.new DelayTask(delay, timer,
                            new Survey$2(config, ctx, questionnaireTask, request), (byte) 0);
                    // The delay is converted from minutes to milliseconds; for example, a delay of
                    // 30 fires the task 1,800,000 ms later.
                    timer.schedule(timerTask, TimeUnit.MINUTES.toMillis(delay));
                }
            }
        }
    }
}
