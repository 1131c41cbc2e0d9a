package com.survey.api;

/** Data of a questionnaire offer. */
public final class SurveyData {

    private SurveyData() {
    }

    /** Who asks: the client, its channel and product, and extra parameters. */
    public static final class Request {
        public String clientId;
        public String channel;
        public int productId;
        public String extras;
    }
}
