package com.survey.api.core;

import android.content.Context;

import com.survey.api.SurveyData;

/** When the delay is over: offers the questionnaire if the remote switch is on and the request is complete. */
public final class Survey$2 implements Runnable {

    private final Survey survey;
    private final Context context;
    private final Survey$1 show;
    private final SurveyData.Request request;

    public Survey$2(Survey survey, Context context, Survey$1 show, SurveyData.Request request) {
        this.survey = survey;
        this.context = context;
        this.show = show;
        this.request = request;
    }

    @Override
    public void run() {
        if (survey.isEnabled() && request.clientId != null && request.channel != null) {
            show.run();
        }
    }
}
