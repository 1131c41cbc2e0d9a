/*
 * Forwards a click on a dialog button to an optional DialogInterface listener, always reporting it
 * as the positive button, and then closes the dialog.
 */
package nox.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final DialogLayout layout;
    final DialogInterface.OnClickListener listener;

    ButtonClickListener(DialogLayout layout, DialogInterface.OnClickListener listener) {
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(layout, DialogInterface.BUTTON_POSITIVE);
        // Dismiss runs whether or not a listener is set, so this button always closes the dialog.
        layout.dismiss();
    }
}
