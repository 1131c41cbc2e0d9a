package com.renrenor.tools.booster.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.feedback.result.FeedbackReply;
import com.renrenor.tools.booster.R;

import java.util.List;

/**
 * Rows of the feedback history: who wrote (you or the team), when, and the text.
 */
public class FeedbackReplyAdapter extends BaseAdapter {

    public interface ImageClickListener {
        void onImageClick(Bitmap image);
    }

    private final Context context;
    private final List<FeedbackReply> replies;
    final ImageClickListener imageClickListener;

    public FeedbackReplyAdapter(Context context, List<FeedbackReply> replies, ImageClickListener listener) {
        this.context = context;
        this.replies = replies;
        this.imageClickListener = listener;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public FeedbackReply getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_feedback_reply, parent, false);
        FeedbackReply reply = getItem(position);
        String who = context.getString(reply.fromTeam ? R.string.fb_reply_team : R.string.fb_reply_you);
        ((TextView) view.findViewById(R.id.title)).setText(
                who + "  " + DateFormat.format("yyyy-MM-dd HH:mm", reply.time));
        ((TextView) view.findViewById(R.id.summary)).setText(reply.content);
        return view;
    }
}
