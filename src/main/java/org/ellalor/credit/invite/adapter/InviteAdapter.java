package org.ellalor.credit.invite.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.InviteLog;
import org.ellalor.credit.invite.share.InviteShareDelegate;
import org.ellalor.credit.invite.ui.InviteFriendBg;
import org.ellalor.credit.invite.view.InviteView;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.credit.util.LinkHelper;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.share.ShareListener;
import org.json.JSONObject;

import com.ellalor.credit.ui.R;

/**
 * The invite page's list: a header with the invite text (and the banner for red-packet users),
 * one row per share target (Facebook and Twitter rows show their task's points), then the friends
 * who joined. A share row fetches the user's invite link for that app and shares text and link;
 * a share that reached Facebook or Twitter reports its task.
 */
public class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PullRecyclerLayout.PageAdapter<List<InviteLog>> {
    private static final String[] TARGETS = {"com.facebook.katana", "com.facebook.orca", "com.twitter.android",
            "com.whatsapp", "sms"};
    private static final int[] LABELS = {R.string.invite_facebook, R.string.invite_facebook_messenger,
            R.string.invite_twitter, R.string.invite_whatsapp, R.string.invite_sms};

    private final Context context;
    public String title;
    public String content;
    public InviteView inviteView;
    public CreditTaskModel fbTaskModel;
    public CreditTaskModel twitterTaskModel;
    public String bannerUrl;
    public InviteShareDelegate shareDelegate;
    private boolean redEnvelopeMode;
    private final List<InviteLog> logs = new ArrayList<>();

    public InviteAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        if (context instanceof Activity) {
            shareDelegate = new InviteShareDelegate((Activity) context);
        }
    }

    public void setRedEnvelopeMode(boolean redEnvelopeMode) {
        this.redEnvelopeMode = redEnvelopeMode;
        notifyDataSetChanged();
    }

    @Override
    public void setPage(List<InviteLog> page, boolean append) {
        if (!append) {
            logs.clear();
        }
        logs.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1 + TARGETS.length + logs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? -1 : position <= TARGETS.length ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        if (viewType == -1) {
            InviteFriendBg bg = new InviteFriendBg(context, null);
            TextView text = new TextView(context);
            text.setTextColor(0xFFFFFFFF);
            text.setPadding(pad, pad, pad, pad);
            bg.addView(text);
            view = bg;
        } else {
            TextView text = new TextView(context);
            text.setPadding(pad, pad / 2, pad, pad / 2);
            text.setTextColor(viewType == 1 ? 0xFF1565C0 : 0xFF212121);
            view = text;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == -1) {
            TextView text = (TextView) ((ViewGroup) holder.itemView).getChildAt(0);
            text.setText(title + "\n" + content + (redEnvelopeMode && !TextUtils.isEmpty(bannerUrl) ? "\n" + bannerUrl : ""));
            return;
        }
        TextView text = (TextView) holder.itemView;
        if (type == 2) {
            InviteLog log = logs.get(position - 1 - TARGETS.length);
            text.setText(log.name + "  " + LinkHelper.formatDate(log.time) + "  +" + log.score);
            return;
        }
        final int index = position - 1;
        final CreditTaskModel task = index == 0 ? fbTaskModel : index == 2 ? twitterTaskModel : null;
        text.setText(context.getString(LABELS[index]) + (task != null ? "  +" + task.score : ""));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                share(v, TARGETS[index], task);
            }
        });
    }

    void share(final View row, final String pkg, final CreditTaskModel task) {
        String cached = LinkHelper.getCachedLink(context, pkg);
        if (!TextUtils.isEmpty(cached)) {
            shareLink(row, pkg, task, cached);
            return;
        }
        CreditModel.getInstance(context).fetchLink(LinkHelper.buildLink(pkg), new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    String link = new JSONObject(data).optString("link");
                    LinkHelper.cacheLink(context, pkg, link);
                    shareLink(row, pkg, task, link);
                } catch (Exception ignored) {
                }
            }
        });
    }

    void shareLink(final View row, String pkg, final CreditTaskModel task, String link) {
        if (shareDelegate == null) {
            return;
        }
        shareDelegate.share(pkg, title, content, link, new ShareListener() {
            @Override
            public void onSuccess(String target) {
                if (task != null) {
                    CreditModel.getInstance(context).reportTaskResult(task.taskId, null);
                }
                if (inviteView != null) {
                    inviteView.showFloatView(row);
                }
            }
        });
    }
}
