/*
 * Shows a feedback form where the user writes a message, adds contact details and attaches
 * pictures, then sends it through FeedbackClient and lists earlier replies. Sending with pictures
 * is a chain: each picture is uploaded in turn, FeedbackUploadResult collects the returned ids on
 * the main thread, and only after the last upload does submitFeedback post the text with those ids
 * as a JSON array. Blocking work runs on ThreadPool: decoding pictures, parsing cached history and
 * saving drafts. UI changes go back through messageHandler, which also shows and hides the loading
 * view. Drafts live in the "feedbackinfo" shared preferences: onPause writes them, onCreate
 * restores them and a successful send clears them. The static checkAndNotifyReply polls for
 * replies at most every three hours and posts a notification that opens this screen.
 */
package com.renrenor.tools.booster.feedback;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.android.commonlib.image.AppIconLoader;
import com.android.commonlib.utils.DialogUtils;
import com.android.commonlib.utils.DisplayUtils;
import com.lib.feedback.FeedbackClient;
import com.lib.feedback.FeedbackInfo;
import com.lib.feedback.FeedbackListener;
import com.lib.feedback.result.FeedbackReply;
import com.lib.feedback.result.HistoryResult;
import com.lib.feedback.result.SubmitResult;
import com.lib.feedback.result.UploadResult;
import com.lib.feedback.util.FeedbackUtils;
import com.renrenor.global.utils.DeviceInfoUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.widget.Titlebar;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuNotificationHelper;
import com.renrenor.tools.booster.util.UiUtils;
import com.renrenor.tools.booster.widget.InnerScrollableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.obvabex.common.share.CommonSharedPref;
import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.ContextHelper;

import java.io.InputStream;

public class FeedbackActivity extends ProcessBaseActivity implements View.OnClickListener, EditText.OnFocusChangeListener {
    /**
     * Request code for the picture chooser; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_ADD_IMAGE = 100;
    /**
     * The what values handled by messageHandler. They are sent with sendEmptyMessage, so
     * showLoading and hideLoading can be called from pool threads and still change the view on the
     * main thread.
     */
    private static final int MSG_SHOW_LOADING_VIEW = 1;
    private static final int MSG_HIDE_LOADING_VIEW = 2;

    private View topLayout;
    private Titlebar titleBar;
    EditText contentInput;
    EditText emailInput;
    EditText contactInput;
    private Button sendButton;
    private View loadingView;

    InnerScrollableListView replyList;
    private TextView contactTitle;
    private View contactGroup;
    private View emailDivider;
    private View contactDivider;

    LinearLayout imageContainer;
    View addImageButton;
    View addImageTips;
    List<FeedbackReply> replies;
    FeedbackReplyAdapter replyAdapter;
    Context appContext;
    FeedbackClient feedbackClient;
    /**
     * Last known form text. hasContent reads draftContent, so its value is whatever the draft
     * restore, onPause or submitFeedback stored last, not the live field.
     */
    String draftEmail;
    /**
     * Set only by handleSubmitResult. Once it is true, onPause stops saving the draft, so
     * finishing after a good send does not write the form text back over the blanked draft keys.
     */
    private boolean sent;
    String draftContact;
    String draftContent;
    FeedbackImagePreview imagePreview;

    /**
     * Image ids returned by the server, in upload order; buildImageIdArray turns them into the
     * submit payload.
     */
    List<String> uploadedImageIds;
    /**
     * Picked pictures keyed by the counter value stored in each preview box's tag. The map is
     * created lazily in onActivityResult as a synchronized LinkedHashMap, because pool threads and
     * the main thread both read and change it.
     */
    Map<Integer, Bitmap> selectedImages;
    /**
     * Position, in the value order of selectedImages, of the next picture to upload. onClick
     * resets it to 0 for each send and FeedbackUploadResult advances it.
     */
    int uploadIndex;
    private final AtomicInteger nextImageKey = new AtomicInteger();

    /**
     * Receives history twice, once from the cached JSON and once from the network. A null, failed
     * or empty result leaves the current list untouched. The list swap and notifyDataSetChanged
     * are posted to the main thread because the adapter's list is what the ListView reads.
     */
    FeedbackListener<HistoryResult> feedbackLoadListener = new FeedbackListener<HistoryResult>() {
        @Override
        public final void onResult(HistoryResult result) {
            if (result != null && result.isSuccess() && !result.replies.isEmpty()) {
                final List<FeedbackReply> newReplies = result.replies;
                messageHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        replies.clear();
                        replies.addAll(newReplies);
                        replyAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    private FeedbackListener<UploadResult> uploadListener = new FeedbackListener<UploadResult>() {
        @Override
        public final void onResult(UploadResult result) {
            // Hands the result to FeedbackUploadResult on the main thread, which decides whether
            // to upload the next picture or submit.
            messageHandler.post(new FeedbackUploadResult(FeedbackActivity.this, result));
        }
    };

    private FeedbackListener<SubmitResult> submitListener = new FeedbackListener<SubmitResult>() {
        @Override
        public final void onResult(SubmitResult result) {
            // A null result counts as a failure.
            handleSubmitResult(result != null && result.isSuccess());
        }
    };

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. Both branches check the current visibility first, so repeated show or hide
     * messages change nothing.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            if (what != MSG_SHOW_LOADING_VIEW) {
                if (what == MSG_HIDE_LOADING_VIEW && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            } else if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    };

    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (selectedImages != null) {
                // The tag is the Integer key set on the box in onActivityResult, so it finds the
                // matching bitmap.
                int index = (Integer) view.getTag();
                Bitmap bitmap = selectedImages.get(index);
                showImagePreview(bitmap);
            }
        }
    };

    FeedBackImageLayout.RemoveCallback imageRemoveCallback = new FeedBackImageLayout.RemoveCallback() {
        @Override
        public final void onRemove(View view) {
            if (view == null) {
                return;
            }
            if (selectedImages != null) {
                // Removing by the same Integer key drops the bitmap, so it is not uploaded on the
                // next send.
                selectedImages.remove(view.getTag());
            }
            if (imageContainer != null) {
                imageContainer.removeView(view);
            }
            // Recomputed after every removal, so the add button comes back once there is room
            // again.
            updateAddImageState();
        }
    };

    public static void startFeedback(Context context) {
        if (context == null) {
            return;
        }
        StatsReporter.reportEvent(context, 10011);//统计入口的点击情况

        Intent intent = new Intent(context, FeedbackActivity.class);
        // NEW_TASK lets this start from a non-Activity context; SINGLE_TOP reuses an instance
        // already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int statusBarColor = getResources().getColor(R.color.color_common_status_bar);
        setContentView(R.layout.activity_feedback);

        setStatusBarColor(statusBarColor);

        appContext = getApplicationContext();

        topLayout = findViewById(R.id.feedback_activity_top_layout);
        titleBar = (Titlebar) findViewById(R.id.titlebar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.feedback_title));

        View backButton = titleBar.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        View gplusButton = findViewById(R.id.fb_gplus);
        gplusButton.setOnClickListener(this);

        this.contentInput = (EditText) findViewById(R.id.fb_content);
        this.contentInput.setOnFocusChangeListener(this);

        this.emailInput = (EditText) findViewById(R.id.fb_email);
        this.emailInput.setOnFocusChangeListener(this);

        this.emailDivider = findViewById(R.id.fb_divider_email);
        this.contactDivider = findViewById(R.id.fb_divider_contact);
        this.contactInput = (EditText) findViewById(R.id.fb_other_contact);
        this.contactInput.setOnFocusChangeListener(this);

        this.sendButton = (Button) findViewById(R.id.fb_send);
        this.sendButton.setOnClickListener(this);

        this.loadingView = findViewById(R.id.loading_view);

        this.replyList = (InnerScrollableListView) findViewById(R.id.fb_list);
        this.replyList.setParentScrollView((ScrollView) findViewById(R.id.fb_scroll));

        this.contactTitle = (TextView) findViewById(R.id.fb_contact_title);
        this.contactTitle.setOnClickListener(this);
        this.contactGroup = findViewById(R.id.fb_contact_group);

        this.imageContainer = (LinearLayout) findViewById(R.id.fb_img_layout);
        this.addImageButton = findViewById(R.id.fb_img_add);
        addImageTips = findViewById(R.id.fb_img_add_tips);
        if (this.addImageButton != null) {
            this.addImageButton.setOnClickListener(this);
        }

        // The client carries the device and app details collected by buildFeedbackInfo.
        feedbackClient = new FeedbackClient(this, buildFeedbackInfo(appContext));
        replies = new ArrayList<FeedbackReply>(5);
        replyAdapter = new FeedbackReplyAdapter(appContext, replies, new FeedbackReplyAdapter.ImageClickListener() {
            @Override
            public final void onImageClick(Bitmap image) {
                showImagePreview(image);
            }
        });
        this.replyList.setAdapter(replyAdapter);
        this.sent = false;

        // Installs hide-keyboard touch listeners over the whole view tree below the top layout.
        setOnTouchListenerForAllViews(topLayout);

        // 读取历史记录
        if (feedbackClient != null) {
            // The cached history is read from preferences only if the client does not already hold
            // it.
            if (feedbackClient.historyJson == null) {
                feedbackClient.historyJson = CommonSharedPref.getString("feedbackinfo", feedbackClient.context, "fb_history", null);
            }
            if (!TextUtils.isEmpty(feedbackClient.historyJson)) {
                // Parsing runs on a pool thread, and the listener posts the UI update itself.
                // Malformed JSON is dropped silently, and the network load below still runs.
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public final void run() {
                        if (feedbackClient != null) {
                            FeedbackClient client = feedbackClient;
                            FeedbackListener<HistoryResult> listener = feedbackLoadListener;
                            if (!TextUtils.isEmpty(client.historyJson)) {
                                try {
                                    JSONArray array = new JSONArray(client.historyJson);
                                    HistoryResult result = new HistoryResult(null);
                                    result.parseReplies(array, true);
                                    if (listener != null) {
                                        listener.onResult(result);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
                });
            }
        }

        if (feedbackClient != null) {
            // Network refresh. If it returns replies, they replace whatever the cache showed.
            feedbackClient.loadHistory(feedbackLoadListener); // 更新列表
        }

        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra(Intent.EXTRA_REFERRER, 0);
        }

        // Runs on the main thread 500 ms after creation. A saved email draft wins; otherwise the
        // account email is filled in when FeedbackUtils finds one. Contact and message are
        // restored only when their drafts are non-empty.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                //恢复记录草稿
                draftEmail = CommonSharedPref.getString("feedbackinfo", feedbackClient.context, "fb_draft_email", "");
                draftContent = CommonSharedPref.getString("feedbackinfo", feedbackClient.context, "fb_draft_content", "");
                draftContact = CommonSharedPref.getString("feedbackinfo", feedbackClient.context, "fb_draft_ocontact", "");

                if (!TextUtils.isEmpty(draftEmail) && emailInput != null) {
                    emailInput.setText(draftEmail);
                } else {
                    String email = FeedbackUtils.getAccountEmail(appContext);
                    if (email != null) {
                        emailInput.setText(email);
                    }
                }
                if (!TextUtils.isEmpty(draftContact) && contactInput != null) {
                    contactInput.setText(draftContact);
                }
                if (!TextUtils.isEmpty(draftContent) && contentInput != null) {
                    contentInput.setText(draftContent);
                }

                NotificationManager notificationManager = (NotificationManager) ContextHelper.getSystemService(appContext, Context.NOTIFICATION_SERVICE);
                // Removes the reply notification, which checkAndNotifyReply posts under this same
                // id.
                notificationManager.cancel(39204);
            }
        }, 500);
    }


    /**
     * Collects the device id, brand, Android version and the app version strings from resources.
     * Both the activity and the static checkAndNotifyReply use it.
     */
    private static FeedbackInfo buildFeedbackInfo(Context context) {
        DeviceInfoUtils.getInstance();
        final String deviceId = DeviceInfoUtils.getDeviceId();
        DeviceInfoUtils.getInstance();
        String brand = DeviceInfoUtils.getBrand();
        DeviceInfoUtils.getInstance();
        String androidVersion = DeviceInfoUtils.getAndroidVersion();
        String appVersionName = context.getString(R.string.app_version);
        String appVersionCode = context.getString(R.string.app_build);
        return new FeedbackInfo(deviceId, brand, androidVersion, appVersionName, appVersionCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 保存草稿
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public final void run() {
                if (feedbackClient != null && !sent) {
                    if (emailInput != null) {
                        draftEmail = emailInput.getText().toString();
                    }
                    if (contactInput != null) {
                        draftContact = contactInput.getText().toString();
                    }
                    if (contentInput != null) {
                        draftContent = contentInput.getText().toString();
                    }
                    if (feedbackClient != null) {
                        FeedbackClient client = feedbackClient;
                        CommonSharedPref.setString("feedbackinfo", client.context, "fb_draft_email", draftEmail);
                        CommonSharedPref.setString("feedbackinfo", client.context, "fb_draft_ocontact", draftContact);
                        CommonSharedPref.setString("feedbackinfo", client.context, "fb_draft_content", draftContent);
                    }
                }
            }
        });

        // 页面关闭时取消未完成的拉取和推送请求
        if (isFinishing() && feedbackClient != null && feedbackClient.requestQueue != null) {
            feedbackClient.requestQueue.cancelAll("pull");
            feedbackClient.requestQueue.cancelAll("push");
        }

        // Closes the picture preview dialog.
        DialogUtils.dismissDialog(imagePreview);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int viewId = view.getId();
        int color;
        if (hasFocus) {
            color = getResources().getColor(R.color.blue);
        } else {
            color = getResources().getColor(R.color.ten_percent_black);
        }
        if (R.id.fb_email == viewId) {
            emailDivider.setBackgroundColor(color);
        } else if (R.id.fb_other_contact == viewId) {
            contactDivider.setBackgroundColor(color);
        } else if (R.id.fb_content == viewId && hasFocus) {
            setContactExpanded(false);//决定是否显示收起
        }
    }

    @Override
    public void onClick(View vClick) {
        int viewId = vClick.getId();
        if (R.id.fb_send == viewId) {
            // With no pictures the text goes out at once. Otherwise the upload chain starts at
            // index 0 with an emptied id list, so ids from an earlier failed attempt are not sent
            // again.
            if (selectedImages == null || selectedImages.isEmpty()) {//没有选择图片
                submitFeedback();
            } else {
                uploadIndex = 0;
                if (uploadedImageIds != null) {
                    uploadedImageIds.clear();
                }
                uploadImages();//有图, 选上传图片, 网络回调后, 会自动调用submitFeedback
            }
        } else if (R.id.fb_contact_title == viewId) {
            // Toggles the contact section based on its current visibility.
            if (contactGroup.getVisibility() != View.VISIBLE) {
                setContactExpanded(true);
            } else {
                setContactExpanded(false);
            }
        } else if (R.id.back == viewId) {
            finish();
        } else if (R.id.fb_img_add == viewId) {
            // Asks any app that can return an image. The pick comes back in onActivityResult under
            // REQUEST_CODE_ADD_IMAGE. If no app handles the intent, the exception is swallowed and
            // nothing happens.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
            } catch (Exception e) {
                //没有图片浏览程序吗?
            }
        }
    }

    /**
     * True when draftContent has text or at least one picture is selected. Example: empty text
     * with one picture gives true; empty text with a null or empty map gives false.
     */
    private boolean hasContent() {
        if (TextUtils.isEmpty(draftContent)) {
            //没写反馈
            if (selectedImages == null || selectedImages.isEmpty()) {//且没选图
                return false;
            }
        }
        return true;
    }

    /**
     * Uploads only the picture at uploadIndex. FeedbackUploadResult starts the next one after this
     * one succeeds, so uploads run one after another. The loading view stays up until
     * handleSubmitResult hides it.
     */
    final void uploadImages() {
        if (!hasContent()) {//没写反馈, 也没选图
            return;
        }
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public final void run() {
                showLoading();
                // Copies the values in insertion order on each call, so pictures removed since the
                // last upload are no longer counted.
                final List<Bitmap> images = new ArrayList<Bitmap>(selectedImages.values());
                // If the index is past the end, or the entry is null, nothing is uploaded in this
                // call.
                if (uploadIndex < images.size()) {
                    // Images go in the order they were picked; removals leave gaps in the keys.
                    Bitmap image = images.get(uploadIndex);
                    if (image != null) {
                        feedbackClient.uploadImage(image, uploadListener);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Ignores cancelled picks and results for other requests.
        if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_ADD_IMAGE) {
            return;
        }

        // Decoding runs on a pool thread, and only the view work is posted back to the main
        // thread. Each failure path hides the loading view again.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public final void run() {
                showLoading();
                Uri uri = intent.getData();
                ContentResolver cr = FeedbackActivity.this.getContentResolver();
                try {
                    InputStream is = cr.openInputStream(uri);
                    if (is != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at a quarter of the width and height, one sixteenth of the
                        // pixels: a 4000x3000 photo comes back as 1000x750.
                        options.inSampleSize = 4;
                        final Bitmap image;
                        try {
                            image = BitmapFactory.decodeStream(is, null, options);
                        } finally {
                            is.close();
                        }
                        if (image != null) {
                            // The first picked picture creates the map. It is synchronized because
                            // this pool thread and the main-thread click, remove and upload paths
                            // all use it.
                            if (selectedImages == null) {
                                selectedImages = Collections.synchronizedMap(new LinkedHashMap<Integer, Bitmap>());
                            }
                            // Each image gets a fresh key from a counter, so the first image gets 0
                            // and the second gets 1. That key becomes the view tag used for click
                            // and remove.
                            final int key = nextImageKey.getAndIncrement();
                            selectedImages.put(key, image);

                            messageHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    int width = (int) getResources().getDimension(R.dimen.dimen_feedback_add_img_width);
                                    int margin = DisplayUtils.dp2px(getApplicationContext(), 5.0f);

                                    FeedBackImageLayout imageBox = new FeedBackImageLayout(FeedbackActivity.this);
                                    // This is the key just put above.
                                    imageBox.setTag(key);
                                    imageBox.setOnClickListener(imageClickListener);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                                    layoutParams.setMargins(margin, margin, margin, margin);
                                    imageBox.setLayoutParams(layoutParams);//设置内部图片参数
                                    imageBox.setImageBitmap(image);
                                    imageBox.setCallback(imageRemoveCallback);

                                    if (imageContainer != null) {
                                        // Inserts before the container's last child, so the new
                                        // box goes ahead of whatever sits last. With only one
                                        // child, it goes in at index 0.
                                        imageContainer.addView(imageBox, imageContainer.getChildCount() - 1);
                                    }
                                    updateAddImageState();
                                    hideLoading();
                                }
                            });
                        } else {
                            //bitmap is null
                            hideLoading();
                        }
                    } else {
                        //inputStream is null
                        hideLoading();
                    }
                } catch (Throwable e) {
                    hideLoading();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows or hides the extra contact fields and sets the trailing arrow to match: up when open,
     * down when closed.
     */
    private void setContactExpanded(boolean expanded) {
        if (expanded) {
            contactGroup.setVisibility(View.VISIBLE);
            contactTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
            return;
        }
        contactGroup.setVisibility(View.GONE);
        contactTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
    }

    /**
     * Reads the live form text into the draft fields before the content check, so the check sees
     * what is typed now. With nothing to send, it shows the content hint toast and stops.
     * Otherwise, send stays disabled until handleSubmitResult enables it again.
     */
    final void submitFeedback() {
        draftEmail = emailInput.getText().toString();
        draftContact = contactInput.getText().toString();
        draftContent = contentInput.getText().toString();
        FeedbackUtils.hideSoftInput(appContext, contentInput.getWindowToken());
        if (!hasContent()) {
            UiUtils.showToast(appContext, getString(R.string.fb_content_hint), 0);
            return;
        }
        showLoading();
        messageHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (sendButton != null) {
                    sendButton.setEnabled(false);
                }
            }
        });
        if (feedbackClient != null) {
            // With no uploaded pictures, the image id argument is the empty array [].
            feedbackClient.submit(draftEmail, draftContact, draftContent, buildImageIdArray(), submitListener);
        }
    }

    final void showLoading() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(MSG_SHOW_LOADING_VIEW);
        }
    }

    private void hideLoading() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(MSG_HIDE_LOADING_VIEW);
        }
    }

    // 把已上传图片的id拼成JSON数组字符串
    private String buildImageIdArray() {
        // Example: ids a1 and b2 produce ["a1","b2"]; a null or empty list produces []. Ids are
        // inserted as they are, without escaping.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; uploadedImageIds != null && i < uploadedImageIds.size(); i++) {
            builder.append("\"");
            builder.append(uploadedImageIds.get(i));
            builder.append("\"");
            if (i != uploadedImageIds.size() - 1) {
                builder.append(",");
            }
        }
        return builder.append("]").toString();
    }

    /**
     * Called from the submit listener and from a failed upload, possibly off the main thread, so
     * all work is posted. On success the draft keys are blanked, sent is set so onPause skips
     * saving, a toast confirms the send and the activity finishes. On failure the form stays as it
     * is, send is enabled again and an error toast shows.
     */
    public final void handleSubmitResult(final boolean success) {
        messageHandler.post(new Runnable() {
            @Override
            public final void run() {
                hideLoading();
                if (sendButton != null) {
                    sendButton.setEnabled(true);
                }
                sent = success;
                if (success) {
                    if (feedbackClient != null) {
                        FeedbackClient client = feedbackClient;
                        CommonSharedPref.setString("feedbackinfo", client.context, "fb_draft_email", "");
                        CommonSharedPref.setString("feedbackinfo", client.context, "fb_draft_ocontact", "");
                        CommonSharedPref.setString("feedbackinfo", client.context, "fb_draft_content", "");
                    }
                    UiUtils.showToast(appContext, getString(R.string.fb_send_ok), 1);
                    finish();
                    return;
                }
                UiUtils.showToast(appContext, getString(R.string.fb_send_err), 0);
            }
        });
    }

    // 点击输入框以外的区域时收起软键盘
    public void setOnTouchListenerForAllViews(View view) {
        // EditTexts get no listener, so tapping them keeps the keyboard. Returning false leaves
        // each touch to the view's own handling. The recursion reaches every descendant of each
        // ViewGroup.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    UiUtils.hideSoftInput(FeedbackActivity.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setOnTouchListenerForAllViews(group.getChildAt(i));
            }
        }
    }

    /**
     * Static, so it can run without the activity on screen. It compares against the stored check
     * time and stores the new time before the request, so a failed request also waits out the
     * interval. A notification is posted only when the history reports a new reply.
     */
    public static void checkAndNotifyReply(final Context ctx) {

        FeedbackInfo feedbackInfo = buildFeedbackInfo(ctx);
        FeedbackListener<HistoryResult> feedbackListener = new FeedbackListener<HistoryResult>() {
            @Override
            public final void onResult(HistoryResult result) {
                if (result != null && result.isSuccess() && result.hasNewReply) {
                    Resources resources = ctx.getResources();
                    String validTickerText = "";
                    String validTickerText1 = resources.getString(R.string.fb_notify_title);
                    if (validTickerText1 != null) {
                        validTickerText = validTickerText1;
                    }
                    String validContentTitle = resources.getString(R.string.fb_notify_title);
                    String validContentText = resources.getString(R.string.fb_notify_summary);
                    final RemoteViews mRemoteViews = new RemoteViews(ctx.getPackageName(), R.layout.notification_new_feedback_reply);
                    int notificationId = 39204;
                    // Opens this activity with EXTRA_REFERRER set to 1. NEW_TASK is added when ctx
                    // is not an Activity, because starting an activity from a plain context needs
                    // it.
                    final Intent intent = new Intent(ctx, FeedbackActivity.class)
                            .putExtra(Intent.EXTRA_REFERRER, 1);
                    if (!(ctx instanceof Activity)) {
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                    PendingIntent contentIntent = PendingIntent.getActivity(ctx,
                            0, intent, Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ? Intent.FLAG_ACTIVITY_NEW_TASK : PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationManager notificationManager = (NotificationManager) ContextHelper.getSystemService(ctx, Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // Makes sure the channel named in the builder below exists.
                        CpuNotificationHelper.ensureChannel(ctx, notificationManager);

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "booster_notification_channelid");
                        NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();

                        builder.setContent(mRemoteViews);
                        if (!TextUtils.isEmpty(null)) {
                            inBoxStyle.setBigContentTitle(null);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            inBoxStyle.setSummaryText(null);
                        }
                        // Outside Lollipop and Lollipop MR1, or when there is no application info,
                        // the small icon is the launcher drawable. On those two releases, the
                        // app's own icon id is used.
                        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) &&
                                (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) ||
                                (ctx.getApplicationInfo() == null)) {
                            builder.setSmallIcon(R.drawable.ic_launcher);
                        } else {

                            builder.setSmallIcon(ctx.getApplicationInfo().icon);
                        }
                        if (validTickerText != null && !validTickerText.isEmpty()) {
                            builder.setTicker(validTickerText);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            builder.setStyle(inBoxStyle);
                        }

                        if (!TextUtils.isEmpty(validContentTitle)) {
                            builder.setContentTitle(validContentTitle);
                        }
                        if (!TextUtils.isEmpty(validContentText)) {
                            builder.setContentText(validContentText);
                        }
                        // Tapping the notification dismisses it; onCreate also cancels it by id.
                        builder.setAutoCancel(true);

                        if (contentIntent != null) {
                            builder.setContentIntent(contentIntent);
                        }
                        Notification notification = builder.build();

                        // Failures to post are ignored.
                        try {
                            notificationManager.notify(notificationId, notification);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        long lastTime = CommonSharedPref.getLong("feedbackinfo", ctx, "sp_key_last_feedback_check_time", -1L);
        long now = System.currentTimeMillis();
        // 3 * 60 * 60 * 1000 = 10,800,000 ms. Example: with the last check at T, a call at T+2h
        // skips and one at T+4h checks. No saved time (-1) also triggers a check, as does a clock
        // set back before T.
        boolean shouldCheck = lastTime < 0 || ((now - lastTime) > (3 * 60 * 60 * 1000)) || (now - lastTime < 0);//每3小时查询一次
        if (shouldCheck) {
            CommonSharedPref.setLong("feedbackinfo", ctx, "sp_key_last_feedback_check_time", now);
            new FeedbackClient(ctx, feedbackInfo).loadHistory(feedbackListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared AppIconLoader instance when this activity is destroyed.
        AppIconLoader.getInstance(getApplicationContext()).release();
    }

    /**
     * Reuses one preview dialog and swaps the bitmap into its image view before showing it. Both
     * picked pictures and reply images open here.
     */
    private void showImagePreview(Bitmap bitmap) {
        if (imagePreview == null) {
            imagePreview = new FeedbackImagePreview(this);
        }
        if (imagePreview.imageView != null) {
            imagePreview.imageView.setImageBitmap(bitmap);
        }
        DialogUtils.showDialog(imagePreview);
    }

    // 最多显示4个子项(含添加按钮), 只有添加按钮时显示提示
    private void updateAddImageState() {
        // The child count includes the add button. With three pictures plus the button the count
        // is 4, so the button hides. With only the button the count is 1, so the tips show.
        if (imageContainer != null) {
            if (addImageButton != null) {
                addImageButton.setVisibility(imageContainer.getChildCount() < 4 ? View.VISIBLE : View.GONE);
            }
            if (addImageTips != null) {
                addImageTips.setVisibility(imageContainer.getChildCount() == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
