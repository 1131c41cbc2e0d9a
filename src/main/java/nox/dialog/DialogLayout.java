/*
 * Builds the custom dialog used by the image style: a window with no title bar, a custom
 * background and a 60% dim behind it, with content inflated from a layout. The image, title,
 * content and button views are exposed as fields so a provider can fill them and make them
 * visible.
 */
package nox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miralor.R;

/**
 *展示图片时的弹窗
 *
 */
final class DialogLayout extends Dialog {
    final ImageView imageView;
    final TextView titleView;
    final TextView contentView;
    private final Button negButton;
    final Button positiveButton;
    /**
     * Read from resources once in the constructor; providers use it to colour the positive button
     * text.
     */
    int accentColor;

    DialogLayout(Context context) {
        super(context);
        final Window window = getWindow();
        if (window != null) {
            // requestFeature has to run before setContentView, which is why this block comes
            // first.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(R.drawable.nox_dialog_bg);
            window.setDimAmount(0.6f);
        }
        accentColor = ContextCompat.getColor(context, R.color.app_update_accent_color);
        // Touching outside the dialog does not cancel it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.nox_dialog);

        // Every part except the content starts hidden. buildDialog reveals only what it fills.
        imageView = findViewById(R.id.nox_dialog_img);
        imageView.setVisibility(View.GONE);

        titleView = findViewById(R.id.nox_dialog_title);
        titleView.setVisibility(View.GONE);

        contentView = findViewById(R.id.nox_dialog_content);

        negButton = findViewById(R.id.nox_dialog_neg_button);
        negButton.setVisibility(View.GONE);

        positiveButton = findViewById(R.id.nox_dialog_pos_button);
        positiveButton.setVisibility(View.GONE);
        // Gives the window the ordinary application type, which ties it to the owning activity's
        // window.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }
}
