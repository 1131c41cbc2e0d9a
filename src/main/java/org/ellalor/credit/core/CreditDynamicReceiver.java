/*
 * Carries credit, task, share and red-packet events inside the app as broadcasts. Each static send
 * method builds an intent for one action, and dispatchBroadcast stamps it with the per-process
 * token, limits it to this package and sends it. While no receiver has been acquired,
 * dispatchBroadcast also starts CreditService with a copy, so the service's handleRequest can act
 * instead. Subclass instances are registered through acquire and release, which keep the shared
 * registrationCount. onReceive decodes each action's extras and calls an empty hook that the
 * subclass may override. The boon, shown red-packet, red-packet list and red-packet switch sends
 * do nothing while red packets are disabled in CreditSessionManager.
 */
package org.ellalor.credit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.credit.constant.BoonType;
import org.ellalor.credit.constant.CreditConstant;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.utils.CreditSessionManager;

@NotProguard
public class CreditDynamicReceiver extends BroadcastReceiver {
    /**
     * Number of acquire calls not yet matched by release, shared by all instances and all actions.
     * dispatchBroadcast skips the service fallback while it is above zero. register and unregister
     * alone leave it untouched. An extra release drives it below zero, which still counts as no
     * receiver.
     */
    static volatile int registrationCount;

    /**
     * 显示积分的TextView，有更新积分数据到来时马上更新
     */
    TextView scoreView;

    @NotProguard
    public CreditDynamicReceiver() {
    }

    /**
     * Receivers show the score only when it is positive. CreditService$4 sends 0 on logout, so the
     * view keeps its text while onCreditScoreUpdated still gets 0.
     */
    @NotProguard
    public static void sendCreditScoreUpdate(Context context, long score) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UPDATE_CREDIT_SCORE);
        intent.putExtra(KEY_SCORE, score);
        dispatchBroadcast(context, intent);
    }

    /**
     * Returns without sending when red packets are disabled, so neither a receiver nor the service
     * sees the update.
     */
    @NotProguard
    public static void sendBoonUpdate(Context context, float boon) {
        if (context == null || !CreditSessionManager.getInstance(context).isRedpackEnabled()) {
            return;
        }
        Intent intent = new Intent(ACTION_UPDATE_CH);
        intent.putExtra(KEY_BOON, boon);
        dispatchBroadcast(context, intent);
    }

    /**
     * The model goes under KEY_REDPTS, the same key sendReceiveRedpacks uses for a list; onReceive
     * tells the two apart only by action.
     */
    @NotProguard
    public static void sendShowRedpacks(Context context, CreditTaskModel model) {
        if (context == null || !CreditSessionManager.getInstance(context).isRedpackEnabled()) {
            return;
        }
        Intent intent = new Intent(ACTION_SHOW_REDPACKS);
        intent.putExtra(KEY_REDPTS, model);
        dispatchBroadcast(context, intent);
    }

    /**
     * Carries the share origin, share type and task id. task_id lands under the same KEY_TASK_ID
     * that onReceive reads up front for every action.
     */
    @NotProguard
    public static void sendShareSuccess(Context context, int task_id, String from, int shareType) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SHARE_SUCCESS);
        intent.putExtra(KEY_SHARE_FROM, from);
        intent.putExtra(KEY_SHARE_TYPE, shareType);
        intent.putExtra(KEY_TASK_ID, task_id);
        dispatchBroadcast(context, intent);
    }

    /**
     * Sends the previous and the new switch state under separate keys. Like the other red-packet
     * sends, it is skipped when red packets are disabled.
     */
    @NotProguard
    public static void sendRedpackSwitch(Context context, boolean oldSwitch, boolean newSwitch) {
        if (context == null || !CreditSessionManager.getInstance(context).isRedpackEnabled()) {
            return;
        }
        Intent intent = new Intent(ACTION_REDPACK_SWITCH);
        intent.putExtra(KEY_CH_SWITCH_OLD, oldSwitch);
        intent.putExtra(KEY_CH_SWITCH_NEW, newSwitch);
        dispatchBroadcast(context, intent);
    }

    /**
     * putParcelableArrayListExtra needs CreditTaskModel to be Parcelable. A null list is stored as
     * null and arrives as null.
     */
    @NotProguard
    public static void sendReceiveRedpacks(Context context, ArrayList<CreditTaskModel> redpts) {
        if (context == null || !CreditSessionManager.getInstance(context).isRedpackEnabled()) {
            return;
        }
        Intent intent = new Intent(ACTION_RECEIVE_REDPACKS);
        intent.putParcelableArrayListExtra(CreditDynamicReceiver.KEY_REDPTS, redpts);
        dispatchBroadcast(context, intent);
    }

    /**
     * Only the task id travels; onReceive hands it to onTaskClick, or 0 if it is absent.
     */
    public static void sendTaskClick(Context context, int keyId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_TASK_CLICK);
        intent.putExtra(CreditDynamicReceiver.KEY_TASK_ID, keyId);
        dispatchBroadcast(context, intent);
    }

    public static void sendTaskReceive(Context context, int keyId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_TASK_RECEIVE);
        intent.putExtra(CreditDynamicReceiver.KEY_TASK_ID, keyId);
        dispatchBroadcast(context, intent);
    }

    public static void sendTaskStatusUpdate(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_UPDATE_TASK_STATUS);
        dispatchBroadcast(context, intent);
    }

    public static void sendValidGoods(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_GET_VALID_GOODS);
        dispatchBroadcast(context, intent);
    }

    /**
     * key_type is an int here. In the service copy, dispatchBroadcast overwrites KEY_TYPE with the
     * action string, so handleRequest sees the action rather than this value.
     */
    public static void sendNotEnoughToBuy(Context context, int key_type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_NOT_ENOUGH_TO_BUY);
        intent.putExtra(CreditDynamicReceiver.KEY_TYPE, key_type);
        dispatchBroadcast(context, intent);
    }

    /**
     * onReceive passes score, auto flag and task id to onRaiseCreditScore. It reads -1 for a
     * missing score and false for a missing flag.
     */
    public static void sendRaiseCreditScore(Context context, int task_id, boolean auto, long score) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_RAISE_CREDIT_SCORE);
        intent.putExtra(CreditDynamicReceiver.KEY_SCORE, score);
        intent.putExtra(CreditDynamicReceiver.KEY_IS_AUTO, auto);
        intent.putExtra(CreditDynamicReceiver.KEY_TASK_ID, task_id);
        dispatchBroadcast(context, intent);
    }

    /**
     * No raise type is attached, so onReceive reads the default BoonType.CREDIT (17) for it.
     */
    public static void sendRaiseCash(Context context, float raiseCash) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_RAISE_CASH);
        intent.putExtra(CreditDynamicReceiver.KEY_BOON, raiseCash);
        dispatchBroadcast(context, intent);
    }

    /**
     * Uses the same action as sendRaiseCash but is tagged CHECKIN_REDPACKET (20), which is the
     * only difference a receiver can key on.
     */
    public static void sendCheckinRaiseCash(Context context, float raiseCash) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_RAISE_CASH);
        intent.putExtra(CreditDynamicReceiver.KEY_BOON, raiseCash);
        intent.putExtra(CreditDynamicReceiver.KEY_RAISE_TYPE, BoonType.CHECKIN_REDPACKET);
        dispatchBroadcast(context, intent);
    }

    /**
     * KEY_SCORE carries the new total, not the increment. With a stored score of 120 and addScore
     * 30, it sends 150 plus 30 under KEY_RAISE_SCORE. Each receiver that gets it writes 150 back
     * to preferences in onReceive.
     */
    public static void sendRaiseCredit(Context context, long addScore) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_RAISE_CREDIT);
        intent.putExtra(CreditDynamicReceiver.KEY_RAISE_TYPE, CreditConstant.RaiseScore.CHECK_IN);
        intent.putExtra(CreditDynamicReceiver.KEY_SCORE, CreditPrefs.getScore(context) + addScore);
        intent.putExtra(CreditDynamicReceiver.KEY_RAISE_SCORE, addScore);
        dispatchBroadcast(context, intent);
    }

    public static void sendReceiveTaskList(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(CreditDynamicReceiver.ACTION_RECEIVE_TASK_LIST);
        dispatchBroadcast(context, intent);
    }

    /**
     * Each action here that a receiver should get must also be in register's filter and in
     * onReceive's switch. The strings must match exactly, including case.
     */
    public static final String ACTION_UPDATE_CREDIT_SCORE = "com.ellalor.credit.UPDATE_CREDIT_SCORE";
    public static final String ACTION_RECEIVE_TASK_LIST = "com.ellalor.credit.RECEIVE_TASK_LIST";
    public static final String ACTION_TASK_RECEIVE = "com.ellalor.credit.TASK_RECEIVE";
    public static final String ACTION_TASK_GOT = "com.ellalor.credit.TASK_GOT";
    public static final String ACTION_TASK_CLICK = "com.ellalor.credit.TASK_CLICK";
    public static final String ACTION_RAISE_CREDIT = "com.ellalor.credit.RAISE_CREDIT";
    public static final String ACTION_UPDATE_CH = "com.ellalor.redpack.UPDATE_CH";
    public static final String ACTION_RAISE_CASH = "com.ellalor.redpack.RAISE_CASH";
    public static final String ACTION_RECEIVE_REDPACKS = "com.ellalor.redpack.RECEIVE_REDPACKS";
    public static final String ACTION_SHOW_REDPACKS = "com.ellalor.redpack.SHOW_REDPACKS";
    private static final String ACTION_GET_VALID_GOODS = "com.ellalor.credit.Get_VALID_GOODS";
    private static final String ACTION_UPDATE_TASK_STATUS = "com.ellalor.credit.UPDATE_TASK_STATUS";
    private static final String ACTION_RAISE_CREDIT_SCORE = "com.ellalor.credit.RAISE_CREDIT_SCORE";
    private static final String ACTION_GAME_WIN_CLICK = "com.ellalor.game.slot.WIN_CLICK";
    private static final String ACTION_REDPACK_SWITCH = "com.ellalor.redpack.REDPACK_SWITCH";
    private static final String ACTION_NOT_ENOUGH_TO_BUY = "com.ellalor.credit.NOT_ENOUGH_TO_BUY";
    private static final String ACTION_RELOAD_VALID = "com.ellalor.credit.RELOAD_VALID";
    private static final String ACTION_SHARE_SUCCESS = "com.ellalor.share.SHARE_SUCCESS";

    private static final String KEY_CH_SWITCH_NEW = "key_ch_switch_new";
    private static final String KEY_CH_SWITCH_OLD = "key_ch_switch_old";
    private static final String KEY_SHARE_FROM = "share_from";
    private static final String KEY_SHARE_TYPE = "share_type";
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_REDPTS = "key_redpts";
    private static final String KEY_BOON = "key_boon";
    private static final String KEY_TASK_ID = "KEY_TASK_ID";
    private static final String KEY_SCORE = "KEY_SCORE";
    private static final String KEY_RAISE_SCORE = "KEY_RAISE_SCORE";
    private static final String KEY_RAISE_TYPE = "KEY_RAISE_TYPE";
    private static final String KEY_IS_AUTO = "KEY_IS_AUTO";
    private static final String KEY_SENDER_TOKEN = "key_sender_token";
    // Per-process value attached by markInApp; below API 33 onReceive accepts only intents
    // carrying it.
    private static final String SENDER_TOKEN = UUID.randomUUID().toString();

    /**
     * First drops intents without the token on older platforms, then switches on the action. Cases
     * that only read extras run no hook. The hooks run on the main thread because register passes
     * no Handler.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // On API 33 and later, register uses RECEIVER_NOT_EXPORTED, so only earlier versions,
        // where registration has no such flag, rely on the token.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && !SENDER_TOKEN.equals(intent.getStringExtra(KEY_SENDER_TOKEN))) {
            return;
        }
        String action = intent.getAction();
        int keyId = intent.getIntExtra(KEY_TASK_ID, 0);
        switch (action) {
            case ACTION_UPDATE_CREDIT_SCORE:
                // -1 marks a missing score. Only positive values reach the view, yet the hook is
                // called for every value, including 0 and -1.
                long score = intent.getLongExtra(KEY_SCORE, -1);
                if (score > 0 && scoreView != null) {
                    scoreView.setText(String.valueOf(score));
                }
                onCreditScoreUpdated(score);
                break;
            case ACTION_UPDATE_TASK_STATUS:
                onTaskStatusUpdated();
                break;
            case ACTION_RAISE_CREDIT_SCORE:
                score = intent.getLongExtra(KEY_SCORE, -1);
                onRaiseCreditScore(keyId, intent.getBooleanExtra(KEY_IS_AUTO, false), score);
                break;
            case ACTION_RAISE_CREDIT:
                long raiseScore = intent.getLongExtra(KEY_RAISE_SCORE, 0);
                // A missing total defaults to 0 here, not -1. It is still written to preferences
                // and passed to the hook, though the view is left alone.
                score = intent.getLongExtra(KEY_SCORE, 0);
                if (score > 0 && scoreView != null) {
                    scoreView.setText(String.valueOf(score));
                }
                // Stored under "key_score" before onCreditScoreUpdated is called.
                CreditPrefs.putLong(context, "key_score", score);
                onCreditScoreUpdated(score);
                break;
            case ACTION_TASK_CLICK:
                onTaskClick(keyId);
                break;
            case ACTION_TASK_GOT:
                break;
            case ACTION_TASK_RECEIVE:
                break;
            case ACTION_GET_VALID_GOODS:
                onValidGoods();
                break;
            case ACTION_GAME_WIN_CLICK:
                score = intent.getIntExtra(KEY_SCORE, -1);
                break;
            case ACTION_NOT_ENOUGH_TO_BUY:
                onNotEnoughToBuy(context, intent.getIntExtra(KEY_TYPE, 0));
                break;
            case ACTION_RECEIVE_TASK_LIST:
                break;
            case ACTION_UPDATE_CH:
                float boon = intent.getFloatExtra(KEY_BOON, 0f);
                break;
            case ACTION_REDPACK_SWITCH:
                boolean newSwitch = intent.getBooleanExtra(KEY_CH_SWITCH_NEW, false);
                boolean oldSwitch = intent.getBooleanExtra(KEY_CH_SWITCH_OLD, false);
                break;
            case ACTION_RAISE_CASH:
                float amount = intent.getFloatExtra(KEY_BOON, 0f);
                int type = intent.getIntExtra(KEY_RAISE_TYPE, BoonType.CREDIT);
                // A missing type falls back to CREDIT (17), so this early return is taken only
                // when a sender sets zero or a negative type.
                if (type <= 0) {
                    return;
                }
                break;
            case ACTION_RECEIVE_REDPACKS:
                ArrayList<CreditTaskModel> redpts = intent.getParcelableArrayListExtra(KEY_REDPTS);
                break;
            case ACTION_SHOW_REDPACKS:
                CreditTaskModel model = intent.getParcelableExtra(KEY_REDPTS);
                break;
            case ACTION_SHARE_SUCCESS:
                String from = intent.getStringExtra(KEY_SHARE_FROM);
                int sharedType = intent.getIntExtra(KEY_SHARE_TYPE, 0);
                break;
        }

    }

    /**
     * The hooks are empty, so subclasses override only the events they need; onReceive is their
     * only caller here.
     */
    @NotProguard
    public void onValidGoods() {

    }

    @NotProguard
    public void onTaskClick(int keyId) {

    }

    /**
     * score is -1 if the intent carried none.
     */
    @NotProguard
    public void onRaiseCreditScore(int keyId, boolean isAuto, long score) {

    }

    @NotProguard
    public void onCreditScoreUpdated(long score) {

    }

    public void onTaskStatusUpdated() {

    }

    /**
     * type is 0 when the sender set none.
     */
    @NotProguard
    public void onNotEnoughToBuy(Context context, int type) {

    }

    /**
     * Registers every action, including some the switch only reads. It does not touch
     * registrationCount, so a receiver registered this way still lets dispatchBroadcast start the
     * service.
     */
    public static void register(Context context, CreditDynamicReceiver receiver) {
        if (receiver == null || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_CREDIT_SCORE);
        filter.addAction(ACTION_UPDATE_TASK_STATUS);
        filter.addAction(ACTION_RAISE_CREDIT_SCORE);
        filter.addAction(ACTION_TASK_CLICK);
        filter.addAction(ACTION_TASK_GOT);
        filter.addAction(ACTION_TASK_RECEIVE);
        filter.addAction(ACTION_GET_VALID_GOODS);
        filter.addAction(ACTION_GAME_WIN_CLICK);
        filter.addAction(ACTION_NOT_ENOUGH_TO_BUY);
        filter.addAction(ACTION_RELOAD_VALID);
        filter.addAction(ACTION_RAISE_CREDIT);
        filter.addAction(ACTION_RECEIVE_TASK_LIST);
        filter.addAction(ACTION_UPDATE_CH);
        filter.addAction(ACTION_REDPACK_SWITCH);
        filter.addAction(ACTION_RAISE_CASH);
        filter.addAction(ACTION_RECEIVE_REDPACKS);
        filter.addAction(ACTION_SHOW_REDPACKS);
        filter.addAction(ACTION_SHARE_SUCCESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered on
     * this context. Calls must therefore pair with register on the same context.
     */
    public static void unregister(Context context, CreditDynamicReceiver receiver) {
        if (receiver == null || context == null) {
            return;
        }
        context.unregisterReceiver(receiver);
    }

    /**
     * Counts before registering. Pair each call with one release on the same context; otherwise
     * the fallback stays off or the unregister call fails.
     */
    @NotProguard
    public static void acquire(Context context, CreditDynamicReceiver receiver) {
        if (receiver == null || context == null) {
            return;
        }
        registrationCount++;
        register(context, receiver);
    }

    @NotProguard
    public static void release(Context context, CreditDynamicReceiver receiver) {
        if (receiver == null || context == null) {
            return;
        }
        // Lowers the count before unregistering, so if unregistering throws, the count is already
        // lowered.
        registrationCount--;
        unregister(context, receiver);
    }

    /** Adds the token onReceive checks below API 33; in-app senders of these actions call it. */
    public static Intent markInApp(Intent intent) {
        // putExtra returns the same intent, so the result can be chained or ignored.
        return intent.putExtra(KEY_SENDER_TOKEN, SENDER_TOKEN);
    }

    /**
     * If there is no registered receiver, the broadcast should be
     * handled by {@link CreditService#handleRequest(Intent)}
     *
     * @param context context
     * @param intent  intent
     */
    private static void dispatchBroadcast(Context context, Intent intent) {
        // The token must be added before sending so that receivers on older platforms accept the
        // broadcast; the service copy below inherits it too.
        markInApp(intent);
        // setPackage confines delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        // The count is global, so one acquired receiver, wherever it lives, suppresses the
        // fallback for every action.
        if (registrationCount > 0) {
            // there is a registered receiver.
            return;
        }
        try {
            // The copy keeps all extras. Because the action is replaced by the service action, the
            // original goes under KEY_TYPE. For example, a task click becomes
            // "<package>.credit.handleService" with KEY_TYPE "com.ellalor.credit.TASK_CLICK",
            // which onStartCommand routes to handleRequest.
            Intent serviceIntent = new Intent(intent);
            serviceIntent.putExtra(CreditDynamicReceiver.KEY_TYPE, intent.getAction());
            serviceIntent.setAction(CreditService.getHandleServiceAction(context));
            serviceIntent.setPackage(context.getPackageName());
            // startService can throw, for example IllegalStateException when the app is in the
            // background on newer platforms. The exception is swallowed, and the broadcast has
            // already gone out.
            context.startService(serviceIntent);
        } catch (Exception e) {
            // ignore
        }

    }
}
