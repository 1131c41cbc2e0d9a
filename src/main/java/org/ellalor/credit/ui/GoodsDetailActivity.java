/*
 * Shows one shop item's details and runs its exchange flow. When the plugin and core-state checks
 * in onCreate pass, the goods model comes from the intent. If it is absent, it is fetched by id
 * from the shop/goods_info endpoint, and showGoods fills the views and decides whether the
 * exchange button is enabled. Clicking the button sends a logged-out user to login, while a
 * logged-in user gets a cached confirm dialog whose confirm listener posts the exchange request.
 * The request's success opens a card-code dialog or the result screen, and each handled error code
 * picks its own dialog, notice or button change.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellalor.credit.ui.R;

import net.Params;

import java.util.Locale;

import org.ellalor.account.core.AccountHelper;
import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.core.net.AccountHeaders;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.core.util.DialogUtils;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.net.NetClient;
import org.ellalor.account.net.request.NetRequest;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.net.ExchangeCallback;
import org.ellalor.credit.net.GoodsApi;
import org.ellalor.credit.net.GoodsInfoParser;
import org.ellalor.credit.util.ApiConfig;
import org.ellalor.credit.util.CreditNavigator;
import org.ellalor.credit.util.CreditTaskHelper;
import org.ellalor.credit.util.LinkHelper;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.CreditSdk;
import org.ellalor.credit.widget.BannerView;
import org.ellalor.credit.widget.Titlebar;

import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;

public class GoodsDetailActivity extends BaseCreditActivity {
    /**
     * Either taken from the "goods_model" intent extra or filled in by the goods_info request;
     * while null, showGoods shows the button as laid down and exchange clicks do nothing.
     */
    GoodsModel goods;
    /**
     * Id sent as the goods_id parameter when no model came with the intent; it is 0 when the
     * "goods_id" extra is absent, and "0" is then sent.
     */
    int goodsId;
    Titlebar titleBar;

    BannerView banner;
    TextView nameView;
    TextView scoreView;
    TextView soldView;
    TextView introView;
    Button exchangeButton;

    /**
     * Built on the first logged-in exchange click and reused afterwards, so its message is the
     * exchangedContent value at the time of that first click.
     */
    Dialog exchangeDialog;
    Dialog cardCodeDialog;
    Dialog notEnoughDialog;
    Dialog failedDialog;
    /**
     * Confirm-dialog message built in showGoods; it stays null until a goods model has been shown.
     */
    String exchangedContent;
    /**
     * Last successful exchange result, kept so the card-code dialog's button can open the result
     * screen after the request callback has returned.
     */
    CreditExchangeModel exchangeModel;
    /**
     * Shared by the 60014 and 60016 error branches and rebuilt on each of those errors, unlike the
     * other dialogs, which are built once and reused.
     */
    Dialog limitDialog;
    Dialog userLimitDialog;
    /**
     * Login state read in onCreate, refreshed on each exchange click and in onRestart, so a login
     * done from the login screen is seen when the user comes back.
     */
    boolean loggedIn;
    /**
     * Set when onCreate returns early, either because the launch guard refused or because the core
     * state was non-zero.
     */
    private boolean blocked;

    /**
     * Two gates run before any layout is set up: if PluginLaunchGuard refuses the launch, only
     * super.onCreate runs, and if CoreState is non-zero, the activity also finishes itself.
     * super.onCreate is still called on both early paths, because Android requires it. Only when
     * both gates pass is the layout inflated and the page-view event tracked with the current
     * login flag.
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        final boolean isFirst = PluginLaunchGuard.isPluginReady(getApplicationContext());
        // should check plugin state
        if (!PluginLaunchGuard.checkLaunch(this, getIntent(), isFirst, getClass()
                .getName())) {
            blocked = true;
            super.onCreate(savedInstanceState);
            return;
        }
        getIntent();
        PluginLaunchGuard.markLaunched(isFirst, getClass().getName());

        // should check core state
        if (CoreState.getState() != 0) {
            blocked = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_goods_detail);
        this.loggedIn = AccountSession.isLoggedIn(this);
        if (CreditSdk.CreditSdkHolder.instance.listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_goods_page");
            bundle.putString("flag_s", loggedIn ? "login" : "unLogin");
            CreditSdk.CreditSdkHolder.instance.listener.track(67240565, bundle);
        }
    }

    @Override
    public final String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected final void readIntent(final Intent intent) {
        super.readIntent(intent);
        // May be null when the caller passed only an id; loadData uses that null to decide whether
        // to fetch.
        goods = intent.getParcelableExtra("goods_model");
        goodsId = intent.getIntExtra("goods_id", 0);
    }


    @Override
    protected final void findViews() {
        super.findViews();
        titleBar = (Titlebar) AccountUtils.findView(this, R.id.credit_title_bar);
        banner = (BannerView) AccountUtils.findView(this, R.id.goods_img_banner);
        nameView = (TextView) AccountUtils.findView(this, R.id.good_name_tv);
        scoreView = (TextView) AccountUtils.findView(this, R.id.good_score_tv);
        soldView = (TextView) AccountUtils.findView(this, R.id.good_sold_tv);
        introView = (TextView) AccountUtils.findView(this, R.id.goods_introduce_tv);
        exchangeButton = (Button) AccountUtils.findView(this, R.id.exchanged_btn);
    }

    @Override
    protected final void loadData() {
        // Fetches only when no model arrived through the intent; otherwise the given model is
        // shown directly, with no network call.
        super.loadData();
        if (this.goods == null) {
            final NetRequest request = NetClient.get(this).newRequest()
                    .url(ApiConfig.get(this).getBaseUrl().concat("shop/goods_info"))
                    .method(17);
            // Common account parameters go in first, then goods_id is added to the same builder
            // before build().
            Params.ParamsBuilder params = new Params.ParamsBuilder();
            // common account parameters
            AccountUtils.addCommonParams(this, params);
            params.add("goods_id", String.valueOf(this.goodsId));
            request.params(params.build())
                    .headers(new AccountHeaders(this))
                    .parser(new GoodsInfoParser(this))
                    .callback(new RequestCallback<GoodsModel>() {
                        // Stores the parsed model before showGoods, because showGoods and the
                        // exchange listeners read the goods field.
                        @Override
                        public void onSuccess(final GoodsModel goodsModel) {
                            goods = goodsModel;
                            showGoods();
                        }

                        @Override
                        public void onError(final int code, final String msg) {
                            Toast.makeText(GoodsDetailActivity.this, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onStart() {
                            // The progress indicator is shown at start and hidden in onFinish,
                            // which covers both success and error.
                            showProgress("", true);
                        }

                        @Override
                        public void onFinish() {
                            hideProgress();
                        }
                    })
                    .build().execute();
        } else {
            showGoods();
        }
    }

    /**
     * Fills the views from goods and sets the button state. With no model, the button is greyed
     * out with the laid-down text. Otherwise the texts and the confirm message are set first, and
     * then the button is decided by status, left and complete. For example, status 0, left 3 and
     * complete 0 leaves it enabled; left 3 and complete 1, or left 0, grey it out with the
     * sold-out text.
     */
    final void showGoods() {
        if (this.goods == null) {
            exchangeButton.setEnabled(false);
            exchangeButton.setBackgroundResource(R.drawable.credit_bg_grey_conners);
            exchangeButton.setText(R.string.goods_detail_laid_down);
            return;
        }
        // The banner is only given data when the image list is non-null; the other fields are set
        // unconditionally.
        if (goods.imgs != null) {
            banner.setDatas(goods.imgs);
        }
        nameView.setText(goods.name);
        scoreView.setText(LinkHelper.formatScore(goods.currency, goods.boon, goods
                .cashSymbol, goods.credit));
        soldView.setText(String.format(Locale.US, getString(R.string.credit_good_sold_num),
                goods.sold));
        // The description is parsed as HTML, so markup from the server is rendered rather than
        // shown as raw tags.
        introView.setText(Html.fromHtml(goods.desc));
        // The confirm text has two forms: the cash-currency branch formats
        // credit_exchanged_content with goods.credit, and the other branch formats
        // credit_exchanged_dialog_content with the formatCash output of the currency, cash symbol
        // and boon.
        if (LinkHelper.isCashCurrency(goods.currency)) {
            exchangedContent = String.format(Locale.US, getString(R.string
                    .credit_exchanged_content), goods.credit);
        } else {
            exchangedContent = String.format(Locale.US, getString(R.string
                            .credit_exchanged_dialog_content),
                    LinkHelper.formatCash(goods.currency, goods.cashSymbol, goods.boon));
        }
        // laid down product
        if (goods.status == 1) {
            exchangeButton.setEnabled(false);
            exchangeButton.setBackgroundResource(R.drawable.credit_bg_grey_conners);
            exchangeButton.setText(R.string.goods_detail_laid_down);
            return;
        }
        if (goods.left > 0) {
            if (goods.complete <= 0) {
                // Only setEnabled is changed here; the background and text stay as the layout
                // defines them.
                exchangeButton.setEnabled(true);
            } else {
                exchangeButton.setEnabled(false);
                exchangeButton.setBackgroundResource(R.drawable.credit_bg_grey_conners);
                exchangeButton.setText(R.string.cd_sold_out);
            }
        } else {
            exchangeButton.setEnabled(false);
            exchangeButton.setBackgroundResource(R.drawable.credit_bg_grey_conners);
            exchangeButton.setText(R.string.cd_sold_out);
        }
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        // The title bar's back image closes the activity.
        titleBar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Nothing happens until a goods model has been loaded, which also guarantees that
                // goods is non-null inside confirmListener.
                if (goods == null) {
                    return;
                }

                // Login is re-read on every click, so the tracked destination and the branch below
                // use the current session.
                loggedIn = AccountSession.isLoggedIn(GoodsDetailActivity.this);
                if (CreditSdk.CreditSdkHolder.instance.listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "CD_click_goods_exchanged");
                    bundle.putString("from_source_s", "goods_detail_page");
                    bundle.putString("to_destination_s", loggedIn
                            ? "confirm_dialog" : "login_page");
                    bundle.putString("flag_s", loggedIn ? "login" : "unLogin");
                    CreditSdk.CreditSdkHolder.instance.listener.track(67262581, bundle);
                }
                // A logged-out user is sent to login with the source and user-type flags, and no
                // confirm dialog is shown; the flag is "red_envelope_user" or "points_user"
                // depending on CreditTaskHelper.
                if (!loggedIn) {
                    Bundle extras = new Bundle();
                    extras.putString("from_source_s", "good_redeem");
                    extras.putString("flag_s", CreditTaskHelper
                            .isRedEnvelopeUser(GoodsDetailActivity.this)
                            ? "red_envelope_user" : "points_user");
                    BaseLoginActivity.startLogin(GoodsDetailActivity.this, extras);
                    return;
                }
                // The confirm button runs confirmListener, and the cancel button only tracks the
                // "cancel" action.
                if (exchangeDialog == null) {
                    exchangeDialog = CreditNavigator.createConfirmDialog(GoodsDetailActivity
                            .this, getString(R.string.credit_exchanged_tips_title),
                            exchangedContent, getString(R.string.default_sure),
                            confirmListener, new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    if (CreditSdk.CreditSdkHolder.instance.listener != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name_s",
                                                "CD_op_goods_exchanged");
                                        bundle.putString("action_s", "cancel");
                                        CreditSdk.CreditSdkHolder.instance.listener.track(
                                                67244405, bundle);
                                    }
                                }
                            });
                }
                DialogUtils.show(exchangeDialog);
            }
        });
    }

    /**
     * Declared below bindListeners, but instance-field initializers run when the activity object
     * is constructed, before any lifecycle method, so this field is already set when bindListeners
     * passes it to the confirm dialog. On click it tracks "sure" and posts the exchange request
     * for the current goods; the result branches on success type or error code.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (CreditSdk.CreditSdkHolder.instance.listener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_op_goods_exchanged");
                bundle.putString("action_s", "sure");
                CreditSdk.CreditSdkHolder.instance.listener.track(67244405, bundle);
            }
            NetClient.get(GoodsDetailActivity.this).newRequest()
                    .url(GoodsApi.Urls.exchangeUrl(GoodsDetailActivity.this))
                    .method(17)
                    .params(GoodsApi.ExchangeParams.build(GoodsDetailActivity.this, goods))
                    .headers(new AccountHeaders(GoodsDetailActivity.this))
                    .parser(new ExchangeCallback(GoodsDetailActivity.this))
                    .callback(new RequestCallback<CreditExchangeModel>() {
                        @Override
                        public void onSuccess(final CreditExchangeModel exchangeModel) {
                            if (CreditSdk.CreditSdkHolder.instance.listener != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name_s", "CD_op_goods_exchanged");
                                bundle.putString("result_code_s", "true");
                                bundle.putString("trigger_s", String.valueOf(goods.goodsId));
                                CreditSdk.CreditSdkHolder.instance.listener.track(67244405,
                                        bundle);
                            }
                            // Saved before branching so that cardCodeListener can later open the
                            // result screen with this same model.
                            GoodsDetailActivity.this.exchangeModel = exchangeModel;
                            // Type 5 shows the card-code dialog, built once and reused, whose
                            // first button is cardCodeListener. Every other type goes straight to
                            // the exchange result screen.
                            if (exchangeModel.type == 5) {
                                if (cardCodeDialog == null) {
                                    cardCodeDialog = CreditNavigator.createCardCodeDialog(
                                            GoodsDetailActivity.this, 0, getString(R.string
                                                    .cd_card_code), getString(R.string
                                                    .cd_card_code_tips), null, false,
                                            new View.OnClickListener[]{cardCodeListener, null});
                                }
                                DialogUtils.show(cardCodeDialog);
                            } else {
                                CreditNavigator.openExchangeResult(GoodsDetailActivity.this,
                                        GoodsDetailActivity.this.exchangeModel);

                            }
                        }

                        @Override
                        public void onError(final int code, final String msg) {
                            switch (code) {
                                // Code 60001 always tracks a "not_enough" event and sends the
                                // not-enough broadcast with 1. The tips dialog is shown only when
                                // SDK status 21 is -1.
                                case 60001:
                                    if (CreditSdk.CreditSdkHolder.instance.listener != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name_s", "CD_op_goods_exchanged");
                                        bundle.putString("category_s", "not_enough");
                                        bundle.putString("result_code_s", "false");
                                        bundle.putString("trigger_s", String.valueOf(goods
                                                .goodsId));
                                        CreditSdk.CreditSdkHolder.instance.listener.track(
                                                67244405, bundle);
                                    }
                                    if (CreditSdk.CreditSdkHolder.instance.getStatus(21) == -1) {
                                        if (notEnoughDialog == null) {
                                            // The watch-video row depends on the free task's saved
                                            // state. With no stored task, or a completeState other
                                            // than 1, the row is shown; with completeState 1 it is
                                            // hidden.
                                            int taskId = ApiConfig.get(GoodsDetailActivity.this)
                                                    .getFreeTaskId();
                                            CreditTaskModel taskModel = CreditTaskModel.loadTaskById(
                                                    GoodsDetailActivity.this, taskId);
                                            boolean showWatchVideo = taskModel == null || taskModel
                                                    .completeState != 1;
                                            final Dialog dialog = new Dialog(GoodsDetailActivity.this,
                                                    R.style.Dialog_Center);
                                            dialog.setCanceledOnTouchOutside(true);
                                            View view = LayoutInflater.from(GoodsDetailActivity.this)
                                                    .inflate(R.layout.cd_not_enough_dialog_tips, null);
                                            TextView watchVideoTv = view.findViewById(R.id
                                                    .dialog_tips_watch_video_tv);
                                            if (!showWatchVideo) {
                                                view.findViewById(R.id.dialog_tips_watch_video_layout)
                                                        .setVisibility(View.GONE);
                                            }
                                            int freePoint = ApiConfig.get(GoodsDetailActivity.this)
                                                    .getFreePoints();
                                            // The free-points count from ApiConfig fills the
                                            // cd_few_points_free format.
                                            watchVideoTv.setText(getString(R.string
                                                    .cd_few_points_free, freePoint));
                                            // The sure button dismisses the dialog and opens tab
                                            // 3; the watch-video text and the cancel button only
                                            // dismiss it.
                                            view.findViewById(R.id.dialog_tips_sure_tv)
                                                    .setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(final View v) {
                                                            DialogUtils.dismiss(dialog);
                                                            CreditNavigator.openTab(GoodsDetailActivity
                                                                    .this, 3);
                                                        }
                                                    });
                                            watchVideoTv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(final View v) {
                                                    DialogUtils.dismiss(dialog);
                                                }
                                            });
                                            view.findViewById(R.id.dialog_tips_cancel_tv)
                                                    .setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(final View v) {
                                                            DialogUtils.dismiss(dialog);
                                                        }
                                                    });
                                            dialog.setContentView(view);
                                            // The dialog is cached here, so its visibility and
                                            // text are fixed when it is first built and later task
                                            // changes do not reach it.
                                            notEnoughDialog = dialog;
                                        }
                                        DialogUtils.show(notEnoughDialog);
                                    }
                                    CreditDynamicReceiver.sendNotEnoughToBuy(getApplicationContext
                                            (), 1);
                                    break;
                                // Code 60002 shows a notice through the account notifier, then
                                // greys out and disables the button, keeping its current text.
                                case 60002:
                                    AccountHelper.getNotifier().show(getApplicationContext(),
                                            -4116,
                                            getString(R.string.goods_detail_not_enough));
                                    exchangeButton.setEnabled(false);
                                    exchangeButton.setBackgroundResource(R.drawable
                                            .credit_bg_grey_conners);
                                    break;
                                case 60003:
                                    // Built once; its second button opens a simple dialog with
                                    // null title and content.
                                    if (failedDialog == null) {
                                        failedDialog = CreditNavigator.showListDialog(
                                                GoodsDetailActivity.this, getString(R.string
                                                        .credit_exchanged_tips_title),
                                                getString(R.string
                                                        .credit_exchanged_failed_boon),
                                                getString(R.string
                                                        .credit_invite_earn_boon)
                                                , new View.OnClickListener[]{null, new View
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(final View v) {
                                                        CreditNavigator
                                                                .showSimpleDialog(GoodsDetailActivity
                                                                        .this, null, null);
                                                    }
                                                }});
                                    }
                                    DialogUtils.show(failedDialog);
                                    break;
                                case 60014:
                                    limitDialog = CreditNavigator.showListDialog(GoodsDetailActivity.this
                                            , getString(R.string.credit_exchanged_tips_title),
                                            getString(R.string.cd_card_total_limit), null, new View
                                                    .OnClickListener[]{null, new View
                                                    .OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {

                                        }
                                    }});
                                    DialogUtils.show(limitDialog);
                                    break;
                                case 60015:
                                    // Built once and reused, unlike limitDialog; its second
                                    // button's listener does nothing.
                                    if (userLimitDialog == null) {
                                        userLimitDialog = CreditNavigator.showListDialog(
                                                GoodsDetailActivity.this, getString(R.string
                                                        .credit_exchanged_tips_title),
                                                getString(R.string.cd_card_every_user_limit),
                                                null, new View
                                                        .OnClickListener[]{null, new View
                                                        .OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {

                                            }
                                        }});
                                    }
                                    DialogUtils.show(userLimitDialog);
                                    break;
                                case 60016:
                                    limitDialog = CreditNavigator.showListDialog(GoodsDetailActivity.this
                                            , getString(R.string.credit_exchanged_tips_title),
                                            getString(R.string.cd_goods_sold_out), null, new View
                                                    .OnClickListener[]{null, new View
                                                    .OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {

                                        }
                                    }});
                                    DialogUtils.show(limitDialog);
                                    break;
                                // Any other code only gets the progress hide from onFinish, with
                                // no message shown.
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onStart() {
                            showProgress("", true);

                        }

                        @Override
                        public void onFinish() {
                            hideProgress();

                        }
                    })
                    .build().execute();
        }
    };
    /**
     * Opens the result screen for the model saved by the last successful exchange, and does
     * nothing if none has been saved.
     */
    View.OnClickListener cardCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (exchangeModel == null) {
                return;
            }
            CreditNavigator.openExchangeResult(GoodsDetailActivity.this, exchangeModel);

        }
    };


    @Override
    protected void onRestart() {
        super.onRestart();
        loggedIn = AccountSession.isLoggedIn(GoodsDetailActivity.this);
    }
}
