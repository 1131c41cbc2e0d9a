package org.ellalor.credit.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.ui.CreditHistoryActivity;
import org.ellalor.credit.ui.ExchangeResultActivity;

/**
 * Opens the credit pages and builds the credit dialogs.
 */
public final class CreditNavigator {
    private static final String PKG = "org.ellalor.credit.ui.";

    /** The credit center (action {@code <package>.ellalor.credit.center}) on the given tab. */
    public static void openTab(Activity activity, int showType) {
        Intent intent = new Intent(activity.getPackageName() + ".ellalor.credit.center");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("show_type", showType);
        AccountUtils.launch(activity, intent, true);
    }

    public static void openHome(Activity activity) {
        openTab(activity, 2);
    }

    public static void openPointsPage(Activity activity) {
        openHome(activity);
    }

    public static void openVip(Activity activity) {
        openHome(activity);
    }

    public static void openPointsDetail(Activity activity) {
        AccountUtils.launch(activity, new Intent(activity, CreditHistoryActivity.class), true);
    }

    public static void openCreditDetail(Activity activity) {
        openPointsDetail(activity);
    }

    public static void openStore(Activity activity) {
        AccountUtils.launch(activity, new Intent().setClassName(activity, PKG + "StoreListActivity"), true);
    }

    public static void openGoods(Activity activity, int goodsId) {
        Intent intent = new Intent().setClassName(activity, PKG + "GoodsDetailActivity");
        intent.putExtra("goods_id", goodsId);
        AccountUtils.launch(activity, intent, true);
    }

    /** Opens the url in a browser. */
    public static void openBrowser(Activity activity, int flags, String title, String url) {
        AccountUtils.launch(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), true);
    }

    public static void openInvite(Activity activity, String title, String content, String url, String from) {
        Intent intent = new Intent().setClassName(activity, "org.ellalor.credit.invite.ui.InviteFriendActivity");
        intent.putExtra("credit_invite_title", title);
        intent.putExtra("credit_invite_content", content);
        intent.putExtra("credit_invite_from", from);
        intent.putExtra("url", url);
        AccountUtils.launch(activity, intent, true);
    }

    /** Shares title, text and link with the app of the package, or through the chooser. */
    public static void shareText(Context context, String pkg, String title, String content, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, link == null ? content : content + " " + link);
        if (pkg != null && pkg.length() > 0) {
            intent.setPackage(pkg);
        } else {
            intent = Intent.createChooser(intent, title);
        }
        AccountUtils.launch(context, intent, true);
    }

    public static void openExchangeResult(Activity activity, CreditExchangeModel model) {
        Intent intent = new Intent(activity, ExchangeResultActivity.class);
        intent.putExtra("exchange_model", model);
        AccountUtils.launch(activity, intent, true);
    }

    /** Opens the invite page, where friends earn the user points. */
    public static void showSimpleDialog(Activity activity, String title, String content) {
        openInvite(activity, title, content, null, "goods_detail");
    }

    private static DialogInterface.OnClickListener relay(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }

    private static View.OnClickListener at(View.OnClickListener[] listeners, int index) {
        return listeners != null && listeners.length > index ? listeners[index] : null;
    }

    /** Title, text, the sure button (first listener) and cancel (second). */
    public static Dialog createConfirmDialog(Activity activity, String title, String content, String sure,
                                             View.OnClickListener sureListener, View.OnClickListener cancelListener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(sure, relay(sureListener))
                .setNegativeButton(android.R.string.cancel, relay(cancelListener)).create();
    }

    /** The card-code notice; listeners: [0] show the code, [1] close. */
    public static Dialog createCardCodeDialog(Activity activity, int icon, String title, String tips, String button,
                                              boolean cancelable, View.OnClickListener[] listeners) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(tips)
                .setPositiveButton(button != null ? button : activity.getString(android.R.string.ok), relay(at(listeners, 0)))
                .setNegativeButton(android.R.string.cancel, relay(at(listeners, 1))).create();
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** A notice with a close button ([0]) and, when button is given, an action button ([1]). */
    public static Dialog showListDialog(Activity activity, String title, String content, String button,
                                        View.OnClickListener[] listeners) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setNegativeButton(android.R.string.ok, relay(at(listeners, 0)));
        if (button != null) {
            builder.setPositiveButton(button, relay(at(listeners, 1)));
        }
        return builder.create();
    }
}
