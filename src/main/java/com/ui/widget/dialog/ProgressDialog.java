package com.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hermes.superb.oem.R;

/**
 * Shows a delete in progress: the total, a bar, the amount done and a stop button. When the
 * progress reaches the maximum the listener hears onFinish once; stop() silences it.
 */
public class ProgressDialog extends Dialog implements View.OnClickListener {

    public interface ProgressListener {
        void onStopClicked();

        void onFinish();

        void onProgress(long progress);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressListener listener;
    private int max;
    private int progress;
    private boolean stopped;
    private boolean finished;
    private String totalText = "";
    private String progressText = "";

    private ProgressBar bar;
    private TextView totalView;
    private TextView progressView;

    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        totalView = new TextView(context);
        totalView.setId(R.id.progress_dialog_total);
        totalView.setTextColor(Color.BLACK);
        root.addView(totalView);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(R.id.progress_dialog_bar);
        root.addView(bar);
        progressView = new TextView(context);
        progressView.setId(R.id.progress_dialog_text);
        progressView.setTextColor(Color.DKGRAY);
        root.addView(progressView);
        Button stopButton = new Button(context);
        stopButton.setId(R.id.progress_dialog_stop);
        stopButton.setText(R.string.progress_dialog_stop);
        stopButton.setOnClickListener(this);
        root.addView(stopButton);
        setContentView(root);
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        finished = false;
        refresh();
    }

    private void refresh() {
        if (bar != null) {
            bar.setMax(max);
            bar.setProgress(progress);
            totalView.setText(totalText);
            progressView.setText(progressText);
        }
    }

    /** The size being deleted in all. */
    public void setTotalSize(String text) {
        totalText = text == null ? "" : text;
        refresh();
    }

    /** The amount deleted so far. */
    public void setProgressText(String text) {
        progressText = text == null ? "" : text;
        refresh();
    }

    public void setMax(int max) {
        this.max = max;
        progress = 0;
        finished = false;
        refresh();
    }

    /**
     * Moves the bar; the listener hears the new progress, and onFinish once the maximum is
     * reached (after the bar was drawn full when animate is set).
     */
    public void setProgress(int value, boolean animate) {
        progress = Math.min(value, max);
        refresh();
        if (stopped) {
            return;
        }
        if (listener != null) {
            listener.onProgress(progress);
        }
        if (progress >= max && !finished) {
            finished = true;
            Runnable done = new Runnable() {
                @Override
                public void run() {
                    if (!stopped && listener != null) {
                        listener.onFinish();
                    }
                }
            };
            if (animate) {
                handler.postDelayed(done, 300);
            } else {
                done.run();
            }
        }
    }

    /** No further progress or finish reports. */
    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onStopClicked();
        }
    }
}
