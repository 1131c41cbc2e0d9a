package com.renrenor.tools.booster.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The boost pages' message dialog: a title, a message and one button that closes it.
 */
public class BoostDialog extends AlertDialog {
    public BoostDialog(Activity activity, String title, String message, String button) {
        super(activity);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, button, (OnClickListener) null);
    }
}
