package com.survey.api.core;

import java.util.Timer;
import java.util.TimerTask;

/** A one-time questionnaire offer, shown some minutes after registration when the remote switch is on. */
public final class Survey {

    public int productId;
    public int iconRes;
    public ConfigSource configSource;
    public String clientId;
    public String channel;
    public String extras;

    public static final class Builder {
        public final Survey survey = new Survey();
    }

    /** Remote "survey_delay_minutes", 30 when unset. */
    public long getDelayMinutes() {
        long minutes = configSource == null ? 0L : configSource.getLong("survey_delay_minutes");
        return minutes > 0 ? minutes : 30L;
    }

    boolean isEnabled() {
        return configSource != null && configSource.getLong("survey_enable") == 1L;
    }

    /** Runs the task once after the delay, then ends the timer. */
    public final class DelayTask extends TimerTask {
        private final Timer timer;
        private final Runnable task;

        public DelayTask(long delayMinutes, Timer timer, Runnable task, byte unused) {
            this.timer = timer;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                timer.cancel();
            }
        }
    }
}
