package org.ellalor.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.invite.ui.InviteFriendActivity;
import org.ellalor.credit.server.CreditServer;
import org.ellalor.credit.ui.CreditInviteRulesActivity;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.n.share.sms.ui.SmsSelectContactActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Invite friends: invite text, share rows with their task points, the friends who joined; the rules page. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends CreditTestBase {

    @Test
    public void invitePageListsFriendsAndSharesTheInviteLinkBySms() throws Exception {
        server.tasks.add(new CreditServer.Task(4, "Share on Facebook", 30));
        server.invites.put("u1", java.util.Collections.singletonList(new Object[]{"Bob", 1700000000L, 50L}));
        signIn("u1");
        final InviteFriendActivity page = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent(app, InviteFriendActivity.class)).setup().visible().get();
        final RecyclerView list = ((PullRecyclerLayout<?>) page.findViewById(R.id.invite_page_layout)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertTrue(((TextView) ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0))
                .getText().toString().startsWith(app.getString(R.string.credit_invite_title)));
        assertEquals("Facebook  +30", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(6).itemView).getText().toString().startsWith("Bob"));

        list.findViewHolderForAdapterPosition(5).itemView.performClick(); // SMS row
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(SmsSelectContactActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(app.getString(R.string.credit_invite_content) + " " + server.getBaseUrl() + "i/u1/sms",
                picker.getStringExtra("share_content"));
    }

    @Test
    public void rulesPageOpensAndGoesBack() {
        CreditInviteRulesActivity rules = Robolectric.buildActivity(CreditInviteRulesActivity.class,
                new Intent(app, CreditInviteRulesActivity.class)).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.credit_invite_rules), ((TextView) root.getChildAt(1)).getText().toString());
        ((android.view.ViewGroup) rules.findViewById(R.id.credit_title_bar)).getChildAt(0).performClick();
        assertTrue(rules.isFinishing());
    }
}
