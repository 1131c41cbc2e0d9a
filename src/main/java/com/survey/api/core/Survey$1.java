package com.survey.api.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Shows the questionnaire invitation as a notification. */
public final class Survey$1 implements Runnable {

    static final int NOTIFICATION_ID = 20490;
    private static final String CHANNEL = "survey";

    private final Survey survey;
    private final Context context;

    public Survey$1(Survey survey, Context context) {
        this.survey = survey;
        this.context = context;
    }

    @Override
    public void run() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Survey", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(survey.iconRes).setContentTitle("Survey")
                .setContentText("Tell us what you think").setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
