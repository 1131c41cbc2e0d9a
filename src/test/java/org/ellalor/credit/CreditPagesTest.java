package org.ellalor.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellalor.credit.ui.R;
import com.zalrelin.core.CoreState;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.server.CreditServer;
import org.ellalor.credit.ui.CreditCenterActivity;
import org.ellalor.credit.ui.CreditHistoryActivity;
import org.ellalor.credit.ui.ExchangeResultActivity;
import org.ellalor.credit.ui.GoodsDetailActivity;
import org.ellalor.credit.ui.OrderDetailActivity;
import org.ellalor.credit.ui.SchemaControllerActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Credit center, goods exchange, points history and the credit deep links against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreditPagesTest extends CreditTestBase {

    @After
    public void resetCore() {
        CoreState.setState(0);
    }

    private CreditCenterActivity openCenter() {
        Intent intent = new Intent(app.getPackageName() + ".ellalor.credit.center");
        assertEquals(CreditCenterActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(app, CreditCenterActivity.class);
        return Robolectric.buildActivity(CreditCenterActivity.class, intent).setup().visible().get();
    }

    @Test
    public void centerShowsPointsAndTasksFromTheServer() throws Exception {
        server.tasks.add(new CreditServer.Task(1, "Daily check-in", 10));
        server.tasks.add(new CreditServer.Task(2, "Invite a friend", 100));
        server.points.put("u1", 240L);
        signIn("u1");
        final CreditCenterActivity center = openCenter();
        final LinearLayout tasks = center.findViewById(R.id.cd_task_list);
        final TextView points = center.findViewById(R.id.cd_points_tv);
        waitFor(() -> tasks.getChildCount() == 2 && "240".equals(points.getText().toString()));
        assertTrue(((TextView) tasks.getChildAt(1)).getText().toString().contains("Invite a friend"));
        assertEquals(View.GONE, center.findViewById(R.id.credit_unlogin_notice_tv).getVisibility());

        // menu -> points detail
        center.findViewById(R.id.titlebar_point_tv).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.points_detail_tv).performClick();
        assertEquals(CreditHistoryActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertFalse(popup.isShowing());
    }

    @Test
    public void centerMenuOpensAgainOnTheFirstTapAfterAnItemWasChosen() {
        CreditCenterActivity center = openCenter();
        center.findViewById(R.id.titlebar_point_tv).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.instructions_tv).performClick();
        assertFalse(popup.isShowing());
        center.findViewById(R.id.titlebar_point_tv).performClick();
        assertTrue(popup.isShowing());
    }

    @Test
    public void centerInstructionsOpenInTheAppsWebHandlerWhenOneIsGiven() {
        final java.util.List<String> opened = new java.util.ArrayList<>();
        org.robolectric.util.ReflectionHelpers.setStaticField(org.ellalor.account.core.AccountSdk.class, "webHandler",
                (org.ellalor.account.core.AccountSdk.WebHandler) (context, url) -> opened.add(url));
        try {
            CreditCenterActivity center = openCenter();
            center.findViewById(R.id.titlebar_point_tv).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.instructions_tv).performClick();
            assertEquals(1, opened.size());
            assertTrue(opened.get(0), opened.get(0).startsWith(server.getBaseUrl() + "shop/manual?locale="));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(org.ellalor.account.core.AccountSdk.class, "webHandler", null);
        }
    }

    @Test
    public void centerAsksToSignInWhenNobodyIs() throws Exception {
        server.tasks.add(new CreditServer.Task(1, "Daily check-in", 10));
        CreditCenterActivity center = openCenter();
        final LinearLayout tasks = center.findViewById(R.id.cd_task_list);
        waitFor(() -> tasks.getChildCount() == 1);
        assertEquals(View.VISIBLE, center.findViewById(R.id.credit_unlogin_notice_tv).getVisibility());
        assertEquals("0", ((TextView) center.findViewById(R.id.cd_points_tv)).getText().toString());
    }

    @Test
    public void centerClosesWhenTheCoreIsOff() {
        CoreState.setState(2);
        Intent intent = new Intent(app, CreditCenterActivity.class);
        Activity center = Robolectric.buildActivity(CreditCenterActivity.class, intent).create().get();
        assertTrue(center.isFinishing());
    }

    private GoodsDetailActivity openGoods(int id) throws Exception {
        Intent intent = new Intent(app, GoodsDetailActivity.class).putExtra("goods_id", id);
        final GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().visible().get();
        waitFor(() -> ((TextView) page.findViewById(R.id.good_name_tv)).getText().length() > 0);
        return page;
    }

    private void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void exchangeAfterConfirmLowersThePointsAndShowsTheResult() throws Exception {
        server.goods.put(1, new CreditServer.Goods(1, "Theme pack", 50, 10, 1));
        server.points.put("u1", 240L);
        signIn("u1");
        final GoodsDetailActivity page = openGoods(1);
        assertEquals("50", ((TextView) page.findViewById(R.id.good_score_tv)).getText().toString());
        page.findViewById(R.id.exchanged_btn).performClick();
        confirm();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(ExchangeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(190L, server.pointsOf("u1"));
        assertEquals(190L, CreditPrefs.getScore(app));
        assertEquals(9, server.goods.get(1).left);
        String orderId = ((CreditExchangeModel) result.getSerializableExtra("exchange_model")).orderId;
        assertEquals("Theme pack\n" + app.getString(R.string.credit_order_title) + " " + orderId, orderText(orderId));

        // the points log shows the exchange
        final CreditHistoryActivity history = Robolectric.buildActivity(CreditHistoryActivity.class,
                new Intent(app, CreditHistoryActivity.class)).setup().visible().get();
        final LinearLayout logs = history.findViewById(R.id.cd_log_list);
        waitFor(() -> logs.getChildCount() > 1);
        assertTrue(((TextView) logs.getChildAt(1)).getText().toString().endsWith("Theme pack  -50"));
    }

    @Test
    public void pointsGoodsShowAndAskForPointsCashGoodsForMoney() throws Exception {
        server.goods.put(1, new CreditServer.Goods(1, "Theme pack", 50, 10, 1));
        CreditServer.Goods cash = new CreditServer.Goods(3, "Phone top-up", 0, 5, 1);
        cash.currency = "cash";
        cash.boon = 1.5;
        cash.cashSymbol = "$";
        server.goods.put(3, cash);
        signIn("u1");
        String[][] shown = {{"1", "50", "Exchange this for 50 points?"}, {"3", "$1.50", "Exchange this for $1.50?"}};
        for (String[] goods : shown) {
            GoodsDetailActivity page = openGoods(Integer.parseInt(goods[0]));
            assertEquals(goods[1], ((TextView) page.findViewById(R.id.good_score_tv)).getText().toString());
            page.findViewById(R.id.exchanged_btn).performClick();
            assertEquals(goods[2], shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        }
    }

    @Test
    public void cardGoodsShowTheCardCodeDialogFirst() throws Exception {
        server.goods.put(2, new CreditServer.Goods(2, "Gift card", 100, 3, 5));
        server.points.put("u1", 100L);
        signIn("u1");
        final GoodsDetailActivity page = openGoods(2);
        page.findViewById(R.id.exchanged_btn).performClick();
        final Dialog confirmDialog = ShadowDialog.getLatestDialog();
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirmDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        confirm();
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(ExchangeResultActivity.class.getName(), result.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(ExchangeResultActivity.class, result).setup().get();
        TextView text = (TextView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("CARD-2-"));
        String orderId = ((CreditExchangeModel) result.getSerializableExtra("exchange_model")).orderId;
        assertTrue(orderText(orderId).startsWith("Gift card\n"));
        assertTrue(orderText(orderId).endsWith(text.getText().toString().substring(text.getText().toString().indexOf("CARD-2-"))));
        assertEquals(0L, server.pointsOf("u1"));
    }

    @Test
    public void notEnoughPointsShowsTheTipsAndKeepsThePoints() throws Exception {
        server.goods.put(1, new CreditServer.Goods(1, "Theme pack", 500, 10, 1));
        server.points.put("u1", 40L);
        signIn("u1");
        final GoodsDetailActivity page = openGoods(1);
        page.findViewById(R.id.exchanged_btn).performClick();
        final Dialog confirmDialog = ShadowDialog.getLatestDialog();
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirmDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_sure_tv));
        assertEquals(40L, server.pointsOf("u1"));
        assertEquals(10, server.goods.get(1).left);
    }

    @Test
    public void exchangeWithoutSignInOpensTheLogin() throws Exception {
        server.goods.put(1, new CreditServer.Goods(1, "Theme pack", 50, 10, 1));
        GoodsDetailActivity page = openGoods(1);
        page.findViewById(R.id.exchanged_btn).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().startsWith("org.n.account.ui.view.Login"));
        assertTrue(server.requests.size() == 1);
    }

    @Test
    public void storeListsTheGoodsPageByPageAndOpensOne() throws Exception {
        for (int i = 1; i <= 25; i++) {
            server.goods.put(i, new CreditServer.Goods(i, "Goods " + i, 10 * i, 5, 1));
        }
        server.goods.get(2).currency = "cash";
        server.goods.get(2).boon = 1.5;
        server.goods.get(2).cashSymbol = "$";
        final org.ellalor.credit.ui.StoreListActivity store = Robolectric.buildActivity(
                org.ellalor.credit.ui.StoreListActivity.class,
                new Intent(app, org.ellalor.credit.ui.StoreListActivity.class)).setup().visible().get();
        final androidx.recyclerview.widget.RecyclerView list =
                ((org.ellalor.credit.widget.PullRecyclerLayout<?>) store.findViewById(R.id.credit_page_layout)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 21); // header + first page
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        list.scrollToPosition(1);
        list.layout(0, 0, 480, 800);
        // points goods show their points, cash goods their price
        assertEquals("10", ((TextView) ((LinearLayout) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(1)).getText().toString());
        assertEquals("$1.50", ((TextView) ((LinearLayout) list.findViewHolderForAdapterPosition(2).itemView).getChildAt(1)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent goods = shadowOf(store).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("Goods 1", ((org.ellalor.credit.entity.GoodsModel) goods.getParcelableExtra("goods_model")).name);
    }

    private Intent deepLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(SchemaControllerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(app, SchemaControllerActivity.class);
        Activity router = Robolectric.buildActivity(SchemaControllerActivity.class, intent).create().get();
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void creditDeepLinksOpenTheirPages() {
        Intent goods = deepLink("xapplink://com.hermes.superb.oem/credit/goods?goods_id=2");
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(2, goods.getIntExtra("goods_id", 0));

        Intent task = deepLink("xapplink://com.hermes.superb.oem/credit/task");
        assertEquals(app.getPackageName() + ".ellalor.credit.center", task.getAction());
        assertEquals(3, task.getIntExtra("show_type", 0));

        Intent other = deepLink("xapplink://com.hermes.superb.oem/credit/whatever");
        assertEquals(app.getPackageName() + ".ellalor.credit.center", other.getAction());
        assertEquals(2, other.getIntExtra("show_type", 0));

        Intent loginFirst = deepLink("xapplink://com.hermes.superb.oem/credit/order?order_id=O7");
        assertTrue(loginFirst.getComponent().getClassName().startsWith("org.n.account.ui.view.Login"));
        signIn("u1");
        Intent order = deepLink("xapplink://com.hermes.superb.oem/credit/order?order_id=O7");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("O7", order.getStringExtra("order_id"));
        assertEquals("O7", orderText("O7"));
    }

    /** What the order link's page shows for an order id (signed in). */
    private String orderText(String orderId) {
        Intent order = deepLink("xapplink://com.hermes.superb.oem/credit/order?order_id=" + orderId);
        Activity page = Robolectric.buildActivity(OrderDetailActivity.class, order).setup().get();
        return ((TextView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
