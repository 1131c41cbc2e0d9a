package org.ellalor.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.server.CreditServer;
import org.ellalor.credit.ui.ActivesActivity;
import org.ellalor.credit.ui.H5GameActivity;
import org.ellalor.credit.widget.GameWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Game center grid and the H5 game page's bridge: plays, rewards by score, buying plays with points. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest extends CreditTestBase {

    @Test
    public void gameCenterListsTheGamesAndOpensOne() throws Exception {
        server.games.add(new CreditServer.Game(1, "Lucky wheel", 1, 30));
        server.games.add(new CreditServer.Game(2, "Scratch card", 2, 20));
        final ActivesActivity center = Robolectric.buildActivity(ActivesActivity.class,
                new Intent(app, ActivesActivity.class)).setup().visible().get();
        final RecyclerView grid = center.findViewById(R.id.active_recyclerview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent game = shadowOf(center).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("key_game_type", 0));
    }

    private GameWebView openGame() {
        app.getSharedPreferences("credit_game", Context.MODE_PRIVATE).edit()
                .putString("game_1_url", "http://game.test/wheel").commit();
        H5GameActivity page = Robolectric.buildActivity(H5GameActivity.class,
                new Intent(app, H5GameActivity.class).putExtra("key_game_type", 1)).setup().get();
        GameWebView view = page.findViewById(R.id.game_webview);
        assertEquals("http://game.test/wheel", shadowOf(view).getLastLoadedUrl());
        return view;
    }

    @Test
    public void playsSpendTheFreeChancesAndGameOverRewardsByScore() {
        GameWebView game = openGame();
        assertEquals(3, game.freeCount);
        assertTrue(game.play(false, false));
        assertTrue(game.play(false, false));
        assertTrue(game.play(false, false));
        assertFalse(game.play(false, false));
        for (int i = 0; i < 20; i++) {
            float reward = game.gameOver(60);
            assertTrue(reward >= 5 && reward < 20);
        }
    }

    @Test
    public void buyingPlaysSpendsPointsOnTheServer() throws Exception {
        server.games.add(new CreditServer.Game(1, "Lucky wheel", 1, 30));
        server.points.put("u1", 100L);
        signIn("u1");
        GameWebView game = openGame();
        game.bbuy(1, 1);
        waitFor(() -> CreditPrefs.getScore(app) == 70);
        assertEquals(70L, server.pointsOf("u1"));

        server.points.put("u1", 10L);
        game.bbuy(1, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.not_enough_to_buy_game), ShadowToast.getTextOfLatestToast());
        assertEquals(10L, server.pointsOf("u1"));
    }
}
