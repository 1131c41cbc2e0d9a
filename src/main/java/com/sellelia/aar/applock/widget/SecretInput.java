package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The input part of the lock views: a password (digits) field with OK, or a 3x3 pattern grid
 * whose taps make up the pattern (dot numbers 1-9) with Done. The browser's pattern page
 * (litebrowser PatternActivity) draws with it too.
 */
public class SecretInput extends LinearLayout {
    public interface Listener {
        void onStarted();

        void onPassword(String password);

        void onPattern(int length, String pattern);
    }

    final EditText passwordInput;
    final Button okButton;
    final GridLayout patternGrid;
    final Button patternDone;
    final StringBuilder pattern = new StringBuilder();
    public Listener listener;
    int type = 2;

    public SecretInput(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        passwordInput = new EditText(context);
        passwordInput.setId(View.generateViewId());
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1 && before == 0 && listener != null) {
                    listener.onStarted();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        addView(passwordInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        okButton = new Button(context);
        okButton.setId(View.generateViewId());
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPassword(passwordInput.getText().toString());
                }
            }
        });
        addView(okButton);
        patternGrid = new GridLayout(context);
        patternGrid.setColumnCount(3);
        for (int i = 1; i <= 9; i++) {
            final Button dot = new Button(context);
            dot.setText(String.valueOf(i));
            final String digit = String.valueOf(i);
            dot.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (pattern.indexOf(digit) >= 0) {
                        return;
                    }
                    if (pattern.length() == 0 && listener != null) {
                        listener.onStarted();
                    }
                    pattern.append(digit);
                    dot.setEnabled(false);
                }
            });
            patternGrid.addView(dot);
        }
        addView(patternGrid);
        patternDone = new Button(context);
        patternDone.setId(View.generateViewId());
        patternDone.setText(android.R.string.ok);
        patternDone.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String entered = pattern.toString();
                if (listener != null) {
                    listener.onPattern(entered.length(), entered);
                }
            }
        });
        addView(patternDone);
        setType(2);
    }

    /** 1 pattern, 2 password. */
    public void setType(int type) {
        this.type = type;
        boolean isPattern = type == 1;
        passwordInput.setVisibility(isPattern ? GONE : VISIBLE);
        okButton.setVisibility(isPattern ? GONE : VISIBLE);
        patternGrid.setVisibility(isPattern ? VISIBLE : GONE);
        patternDone.setVisibility(isPattern ? VISIBLE : GONE);
        clear();
    }

    public void clear() {
        passwordInput.setText("");
        pattern.setLength(0);
        for (int i = 0; i < patternGrid.getChildCount(); i++) {
            patternGrid.getChildAt(i).setEnabled(true);
        }
    }

    static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        return view;
    }
}
