/*
 * Base for the dialog styles. Subclasses build the dialog, and createDialog connects its cancel
 * and show events to stored callbacks, can dismiss the last shown dialog, remembers the new one
 * and shows it. Callbacks must be registered through the add methods before createDialog runs,
 * because the listeners call them with no null checks. Each add method fills a field with a
 * different name: addShowCallback sets positiveCallback, addCloseCallback sets cancelCallback,
 * addClickCallback sets dismissCallback and addDismissCallback sets showCallback.
 */
package nox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miralor.ActionCallback;
import com.miralor.DialogPolicy;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;

import java.lang.ref.WeakReference;

abstract class DialogProvider implements DialogPolicy {
    ActionCallback<Context> positiveCallback;
    ActionCallback<Context> cancelCallback;
    //弹窗出现时触发
    ActionCallback<Context> showCallback;
    private ActionCallback<Context> dismissCallback;
    /**
     * Set once when the provider is constructed. getIntervalMillis returns it, and analytics
     * events use it to link the show, click and image events of one dialog.
     */
    long createdTime = System.currentTimeMillis();
    //最后一个Dialog
    private static WeakReference<Dialog> lastDialog = new WeakReference<>(null);
    private final boolean replaceExisting;
    private final boolean keepReference;

    /**
     * With these defaults an earlier dialog is never dismissed here, but each new dialog is
     * remembered in lastDialog.
     */
    public DialogProvider() {
        this.replaceExisting = false;
        this.keepReference = true;
    }

    @Override
    public final void addShowCallback(ActionCallback<Context> callback) {
        //点击确定执行安装
        this.positiveCallback = callback;
    }

    @Override
    public final void addCloseCallback(ActionCallback<Context> callback) {
        //点击关闭
        this.cancelCallback = callback;
    }

    @Override
    public final void addClickCallback(ActionCallback<Context> callback) {
        this.dismissCallback = callback;
    }

    @Override
    public final void addDismissCallback(ActionCallback<Context> callback) {
        //弹窗出现执行
        this.showCallback = callback;
    }

    /**
     * The callback gets the context passed in by buildDialog's caller, which is the application
     * context, not the dialog itself.
     */
    protected final DialogInterface.OnClickListener positiveListener(final Context context){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateReceiver.getInstance();
                positiveCallback.accept(context);
            }
        };
    }

    protected abstract Dialog buildDialog(Activity activity, AppInfo info);

    @Override
    public final Dialog createDialog(Activity activity, final AppInfo info) {
        final Context context = activity.getApplicationContext();
        Dialog dialog = buildDialog(activity, info);

        // Because the dialog is cancelable, the back key reaches this listener, but a touch
        // outside does not.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UpdateReceiver.getInstance();
                cancelCallback.accept(context);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showCallback.accept(context);
            }
        });

        dialog.setCancelable(true);
        //禁止点击外层窗口
        dialog.setCanceledOnTouchOutside(false);

        if (replaceExisting) {
            Dialog last = lastDialog.get();
            if (last != null && last.isShowing()) {
                // A failed dismiss is ignored so the new dialog can still be shown.
                try {
                    last.dismiss();
                } catch (Exception e) {
                }
            }
        }

        if (keepReference) {
            lastDialog = new WeakReference<Dialog>(dialog);
        }

        // If show throws, the dialog is still returned but has never appeared, so the show
        // callback does not run.
        try {
            dialog.show();
        } catch (Exception e) {
        }

        return dialog;
    }
    @Override
    public final long getIntervalMillis() {
        return createdTime;
    }
}
