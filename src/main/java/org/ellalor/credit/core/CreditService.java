/*
 * Background service that drives credit sync from account events, network events and start
 * commands. onCreate registers accountReceiver for login, logout, register and connectivity
 * changes; these set CreditSync's login flag and send numbered account events, and logout clears
 * data in the background. onStartCommand routes by action: fetching data, forwarding
 * CreditDynamicReceiver broadcasts to handleRequest, checking validity, handling device activation
 * with its invite code, and binding an entered invite code on main-UI entry. When CoreState is not
 * 0 at creation, the service stops itself and the later callbacks skip all work.
 */
package org.ellalor.credit.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import bolts.Task;

import com.zalrelin.core.CoreState;

import java.util.concurrent.Callable;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.AccountData;
import org.ellalor.account.core.net.AccountHeaders;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.net.NetClient;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.model.CreditSdk;
import org.ellalor.credit.net.AppParams;
import org.ellalor.credit.net.CreditRequests;
import org.ellalor.credit.net.DeviceParams;
import org.ellalor.credit.util.ApiConfig;

public class CreditService extends Service {

    /**
     * Set once in onCreate when CoreState is non-zero and checked by the other callbacks. It also
     * keeps onDestroy from unregistering a receiver that was never registered.
     */
    private boolean stopped;

    @Override
    public void onCreate() {
        if (CoreState.getState() != 0) {
            stopped = true;
            super.onCreate();
            super.stopSelf();
            return;
        }
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.ellalor.account.action.LOGIN");
        filter.addAction("org.ellalor.account.action.LOGOUT");
        filter.addAction("org.ellalor.account.action.REGISTER");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Below API 33 the receiver accepts only senders holding the package's
        // DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION; on 33 and later it is simply not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(accountReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(accountReceiver, filter,
                    getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (stopped) {
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            // A null intent, such as a sticky restart delivers, falls straight through to
            // START_STICKY.
            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_GET_DATA.equals(action)) {
                    CreditSync.fetchData(getApplicationContext());
                } else if (action.equals(getHandleServiceAction(getApplicationContext()))) {
                    handleRequest(intent);
                } else if (getApplicationContext().getPackageName().concat(".credit.valid").equals
                        (action)) {
                    // The validity check runs on a bolts background thread, not on the main thread
                    // that calls onStartCommand.
                    Task.callInBackground(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            CreditSync.checkValid(getApplicationContext(), true);
                            return true;
                        }
                    });
                } else if (TextUtils.equals(action, ACTION_DEVICE_ACTIVE)) {
                    // 设备激活
                    AccountData.save(getApplicationContext(), "key_is_active", true);
                    Context ctx = getApplicationContext();
                    String code = CreditPrefs.getString(ctx, "key_act_invite_code");
                    String source = CreditPrefs.getString(ctx, "key_act_invite_source");
                    // For logged-in users the invite statistic is logged at once; otherwise
                    // InviteDelayTask gets the code and source after a 10 second delay.
                    if (AccountUtils.isLoggedIn(ctx)) {
                        CreditSdk creditSdk = CreditSdk.CreditSdkHolder.INSTANCE;
                        if (creditSdk.statsListener != null) {
                            Bundle params = new Bundle();
                            params.putString("name_s", "account_invite_friend_count");
                            params.putString("type_s", code);
                            if (!TextUtils.isEmpty(source)) {
                                params.putString("from_source_s", source);
                            }
                            params.putString("action_s", "agree");
                            creditSdk.statsListener.logEvent(67244405, params);
                        }
                    } else {
                        Task.delay(10000).continueWith(
                                new InviteDelayTask(code, source)
                        );
                    }
                    // Only the source is removed; the activation invite code stays stored.
                    CreditPrefs.remove(ctx, "key_act_invite_source");
                    try {
                        // The invite request goes out whether or not the user is logged in. Any
                        // exception while building or sending it is swallowed, so the account
                        // event below is still sent.
                        CreditModel creditModel = new CreditModel(ctx);
                        InviteRequestCallback activeCallback =
                                new InviteRequestCallback(ctx, code);
                        NetClient.getInstance(creditModel.context)
                                .newRequest()
                                .url(CreditRequests.UserInfo.getUrl(creditModel.context))
                                .type(17)
                                .body(CreditRequests.Invite.buildBody(creditModel.context, code))
                                .addHeaders(new AccountHeaders(creditModel.context))
                                .addParams(new AppParams(creditModel.context))
                                .addParams(new DeviceParams(creditModel.context))
                                .callback(activeCallback)
                                .build()
                                .execute();
                    } catch (Exception e) {
                    }
                    // Account event -1 follows activation. The other codes sent in this service
                    // are 1 for network, 2 for login, 3 for logout (in CreditService$4) and 4 for
                    // register.
                    CreditSync.notifyAccountEvent(getApplicationContext(), -1);
                } else if (TextUtils.equals(action, ACTION_ENTER_MAIN_UI)) {
                    Context appContext = getApplicationContext();
                    // Binding happens only for logged-in users with a stored entered code;
                    // CreditService$2 deletes that code once the result arrives.
                    if (AccountUtils.isLoggedIn(appContext)) {
                        String inviteCode = CreditPrefs.getString(appContext, KEY_R_IN_INVITE_CODE);
                        if (!TextUtils.isEmpty(inviteCode)) {
                            Bundle extra = new Bundle();
                            extra.putString("invite_code", inviteCode);
                            int af_API = ApiConfig.getInstance(appContext).getApiId();
                            new CreditModel(appContext).bindInviteCode(af_API, extra,
                                    new CreditService$2(this, inviteCode, appContext));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Returned after any action or caught exception, asking the system to recreate the service
        // if it is killed.
        return START_STICKY;
    }

    /**
     * Subclasses override this to handle broadcasts forwarded by CreditDynamicReceiver. The intent
     * keeps the original extras and carries the original action as a string under "key_type".
     */
    @NotProguard
    protected void handleRequest(Intent intent) {
        // nothing
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (stopped) {
            return null;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (stopped) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        if (accountReceiver != null) {
            unregisterReceiver(accountReceiver);
        }
    }

    private final static String ACTION_ENTER_MAIN_UI
            = "org.ellalor.credit.ENTER_MAIN_UI";
    final static String KEY_R_IN_INVITE_CODE
            = "key_r_in_invite_code";//输入的邀请码
    private final static String ACTION_DEVICE_ACTIVE
            = "org.ellalor.credit.DEVICE_ACTIVE";
    private static final String ACTION_GET_DATA
            = "org.ellalor.credit.GET_DATA";

    @NotProguard
    public static void requestData(Context context) {
        try {
            Intent intent = new Intent(context, CreditService.class);
            intent.setAction(ACTION_GET_DATA);
            context.startService(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Built from the package name, e.g. "com.example.app.credit.handleService" for package
     * com.example.app. The sender and onStartCommand must derive it the same way.
     */
    public static String getHandleServiceAction(Context context) {
        return context.getPackageName().concat(".credit.handleService");
    }

    /**
     * Returns right away; the cleanup in CreditService$4 runs later on a background thread.
     */
    static void clearAccountData(CreditService service) {
        Task.callInBackground(new CreditService$4(service));
    }

    /**
     * Targets the share_data path of this package's game.slot provider. ContentResolver throws if
     * that provider does not exist, and the caller in CreditService$4 swallows the exception.
     */
    static void deleteShareData(CreditService service) {
        // 刪除ux中的shareData
        Uri uri = Uri.parse("content://" +
                service.getPackageName() + ".game.slot.provider/share_data");
        service.getContentResolver().delete(uri, null, null);
    }

    /**
     * 网络变化及账户登入、登出、注册
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Sends event 1 only when an active network exists and is available; losing
            // connectivity sends nothing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    try {
                        CreditSync.notifyAccountEvent(getApplicationContext(), 1);
                    } catch (Exception e) {
                    }
                }
                return;
            } else if ("org.ellalor.account.action.LOGIN".equals(action)) {
                // The flag is set first, so it is already true when event 2 is sent.
                CreditSync.loggedIn.set(true);
                try {
                    CreditSync.notifyAccountEvent(getApplicationContext(), 2);
                } catch (Exception e) {
                }
                return;
            } else if ("org.ellalor.account.action.LOGOUT".equals(action)) {
                // The logged-in flag turns false only when the background cleanup reaches its end,
                // not at this point.
                clearAccountData(CreditService.this);
                return;
            } else if ("org.ellalor.account.action.REGISTER".equals(action)) {
                CreditSync.loggedIn.set(true);
                try {
                    CreditSync.notifyAccountEvent(getApplicationContext(), 4);
                } catch (Exception e) {
                }
                return;
            }
        }
    };
}
