/*
 * Shows the app's downloads as two lists, unfinished and finished, and lets the user select rows
 * in an edit mode and delete them. On create, the activity binds to DownloadService and builds one
 * list on a pool thread. That list comes either from the download folder on external storage or
 * from a copy of DownloadService.downloads. It is sorted newest first and posted to
 * mUpdateHandler, which splits it by the completed flag into mDownloadingItems and
 * mDownloadedItems on the main thread. While bound, the service listener's onTick repaints
 * progress on downloading rows through holders cached by the downloading adapter, and moves
 * completed items into the finished list. Selection lives in each DownloadInfo's selected flag
 * plus the activity's summary flags, and deletion edits the local lists and the shared service
 * list together.
 */
package org.solrirel.litebrowser.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.obvabex.common.thread.ThreadPool;
import org.solrirel.R;
import org.solrirel.tracker.ActivityTracker;
import org.solrirel.litebrowser.drawable.TintedIconDrawable;
import org.solrirel.litebrowser.dialog.CommonDialog;
import org.solrirel.litebrowser.prefs.AppSettings;
import org.solrirel.litebrowser.prefs.PrefsUtils;
import org.solrirel.litebrowser.utils.FileSizeFormatter;
import org.solrirel.litebrowser.utils.FileUtils;
import org.solrirel.litebrowser.utils.ToastUtils;
import org.solrirel.litebrowser.password.ui.activity.PatternActivity;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;

/**
 * The activity is its own click listener for the title-bar buttons and its own item-click listener
 * for both ListViews. Item clicks are told apart by comparing the AdapterView's id with the
 * downloading list's id.
 */
public class DownloadListActivity extends PrivacyBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "DownloadListActivity";

    /**
     * This flag is static, so it keeps its value across activity instances for the life of the
     * process. Only its first, true value makes loadDownloads scan storage.
     */
    private static boolean sFirstLaunch = true;

    /**
     * Set in onCreate and again in onDestroy. register and unregister both use the class hash
     * code, so every instance of this activity reports under one key.
     */
    private ActivityTracker.AnalyticsTracker mStatHandle = null;
    /**
     * Static count of downloading items as seen by the last onTick. When the current count
     * differs, onTick reloads from the service list. Because it is static, a new instance starts
     * from the previous instance's count.
     */
    private static int sLastDownloadingCount = 0;
    /**
     * true is edit mode, false is normal mode
     */
    private boolean mEditMode;
    /**
     * Set true when a finished row is selected, or by select-all. It is cleared only when a scan
     * finds no finished item selected. Together with mDownloadingSelected it decides whether
     * updateBottomBar enables the delete button.
     */
    private boolean mDownloadedSelected;
    /**
     * Same role as mDownloadedSelected, but for the downloading list.
     */
    private boolean mDownloadingSelected;
    /**
     * True while the select-all control reads "cancel". The select button flips it,
     * updateSelectAllState sets it when everything is selected, and deselecting any row or leaving
     * edit mode clears it.
     */
    private boolean mAllSelected;
    /**
     * Scratch result of updateSelectAllState. It is true when no finished item is unselected,
     * which includes an empty finished list.
     */
    private boolean mAllDownloadedSelected;
    /**
     * Scratch result of updateSelectAllState for the downloading list, with the same empty-list
     * rule.
     */
    private boolean mAllDownloadingSelected;

    private Context mContext;
    private LayoutInflater mInflater;
    private ListView mDownloadingFileList;
    private ListView mDownloadedFileList;
    private DownloadedAdapter mDownloadedAdapter;
    private DownloadingAdapter mDownloadingAdapter;
    /**
     * Both lists are filled only by mUpdateHandler on the main thread. After that they are edited
     * in place by moveToFinished and deleteSelected. Both adapters read them directly for counts
     * and rows.
     */
    private ArrayList<DownloadInfo> mDownloadingItems = new ArrayList<>();
    private ArrayList<DownloadInfo> mDownloadedItems = new ArrayList<>();
    /**
     * Used only for the date line under finished rows. For example, a lastModified in the fifth
     * day of March renders as 05/03 followed by the year.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    private LinearLayout mTitleBar;
    private ImageView mBackBtn;
    private ImageView mEdit;
    private LinearLayout mSelectLayout;
    private TextView mSelectBtn;
    private TextView mDeleteBtn;
    private ImageView mCancelEdit;
    private FrameLayout mBackBtnLayout;
    private FrameLayout mEditBtnLayout;
    private FrameLayout mPasswordBtnLayout;
    private TextView mDivider;

    private ImageView mSelectIcon;
    private ImageView mPasswordBtn;
    private TextView mTitleView;

    private TextView mDownloadingInfo;
    private TextView mDownloadedInfo;

    /**
     * Main-thread receiver for loader results. It is created with the no-argument constructor, so
     * it belongs to the looper of the thread that builds the activity. Only messages with what
     * equal to 1 are handled, and their obj must be the ArrayList<DownloadInfo> posted by
     * loadDownloads.
     */
    Handler mUpdateHandler = new Handler(){
        @Override
        public final void handleMessage(Message m) {
            super.handleMessage(m);
            if (m.what != 1) {
                return;
            }

            ArrayList<DownloadInfo> items = (ArrayList<DownloadInfo>)m.obj;
            // Both lists are rebuilt from scratch, so the incoming list alone decides what is
            // shown. The sorted order carries over into each list, so a list sorted newest first
            // stays newest first on both sides.
            mDownloadingItems.clear();
            mDownloadedItems.clear();
            for (int i = 0; i < items.size(); i++) {
                DownloadInfo item = items.get(i);
                if (item.completed) {
                    mDownloadedItems.add(item);
                } else {
                    mDownloadingItems.add(item);
                }
            }
            // Labels, adapters and the edit button are refreshed only after both lists are filled,
            // so counts, rows and the edit button's enabled state agree.
            updateCountLabels();
            if (null != mDownloadingAdapter) {
                mDownloadingAdapter.notifyDataSetChanged();
            }
            if (null != mDownloadedAdapter) {
                mDownloadedAdapter.notifyDataSetChanged();
            }
            updateEditButton();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_downloads_list_activity);
        mStatHandle = ActivityTracker.getInstance();
        if (mStatHandle != null) {
            DownloadListActivity.class.getSimpleName();
            mStatHandle.register(DownloadListActivity.class.hashCode());
        }
        // The application context is used for resources, inflation and prefs. The dialog and the
        // pattern screen are started from the activity itself instead.
        mContext = this.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);

        Intent serviceIntent = new Intent(this, DownloadService.class);
        // Binding leads to serviceConnection.onServiceConnected, which installs the tick listener.
        // onDestroy unbinds with this same connection object.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        mTitleBar = findViewById(R.id.title_bar);
        mBackBtnLayout = findViewById(R.id.back_btn_layout);
        mBackBtnLayout.setOnClickListener(this);
        mBackBtn = findViewById(R.id.back_btn);
        AppSettings appSettings = AppSettings.getInstance(mContext);
        boolean isPasswordSet = appSettings.isPasswordSet();
        mPasswordBtnLayout = findViewById(R.id.password_btn_layout);
        mPasswordBtnLayout.setOnClickListener(this);
        mPasswordBtn = findViewById(R.id.password_btn);
        mPasswordBtn.setImageResource(R.drawable.password_lock_icon);
        // The password button appears only when a password is set. exitEditMode checks this again
        // each time it restores the title bar.
        if (isPasswordSet) {
            mPasswordBtnLayout.setVisibility(View.VISIBLE);
        } else {
            mPasswordBtnLayout.setVisibility(View.GONE);
        }

        // The back icon is wrapped with two colors, white and black text color; the same pair is
        // used for the edit icon below.
        TintedIconDrawable backBtnDrawable = new TintedIconDrawable(mContext.getResources()
                .getDrawable(R.drawable.icon_back_white),
                mContext.getResources().getColor(R.color.lite_white),
                mContext.getResources().getColor(R.color.lite_black_text));
        mBackBtn.setImageDrawable(backBtnDrawable);
        mEditBtnLayout = findViewById(R.id.edit_btn_layout);
        mEditBtnLayout.setOnClickListener(this);
        mEdit = findViewById(R.id.edit);
        TintedIconDrawable editBtnDrawable = new TintedIconDrawable(
                mContext.getResources().getDrawable(R.drawable.lite_bookmark_edit_icon),
                mContext.getResources().getColor(R.color.lite_white),
                mContext.getResources().getColor(R.color.lite_black_text));
        mEdit.setImageDrawable(editBtnDrawable);
        mSelectLayout = findViewById(R.id.select_btn_layout);
        mSelectLayout.setOnClickListener(this);
        mSelectBtn = findViewById(R.id.select);
        mDeleteBtn = findViewById(R.id.delete_btn_layout);
        mDeleteBtn.setOnClickListener(this);
        mCancelEdit = findViewById(R.id.cancel_edit);
        mCancelEdit.setOnClickListener(this);
        mDivider = findViewById(R.id.bookmark_divider);

        mSelectIcon = findViewById(R.id.select_icon);
        mDownloadingFileList = findViewById(R.id.downloading_list);
        mDownloadingFileList.setOnItemClickListener(this);
        // The adapters exist before the first load is posted, so the handler's notify calls always
        // reach them.
        mDownloadingAdapter = new DownloadingAdapter();
        mDownloadingFileList.setAdapter(mDownloadingAdapter);

        mDownloadedFileList = findViewById(R.id.download_list);
        mDownloadedFileList.setOnItemClickListener(this);
        FrameLayout empty = findViewById(R.id.empty_view);
        mTitleView = findViewById(R.id.title_view);
        // The empty view is tied only to the finished list. It therefore shows whenever there are
        // no finished items, even while downloads are running.
        mDownloadedFileList.setEmptyView(empty);
        mDownloadedAdapter = new DownloadedAdapter();
        mDownloadedFileList.setAdapter(mDownloadedAdapter);

        // These run before any data arrives, so the labels show zero counts and the edit button
        // starts dimmed and disabled.
        updateCountLabels();
        updateEditButton();
        // sFirstLaunch is static, so only the first instance in the process scans storage. Later
        // instances copy DownloadService.downloads instead. The flag is read into a local
        // before it is cleared because the runnable reads it later on another thread.
        final boolean isFirstLaunch = sFirstLaunch;
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                loadDownloads(isFirstLaunch);
            }
        });
        sFirstLaunch = false;
    }

    /**
     * Each label is the prefix string, then the list size, then a closing parenthesis. For
     * example, a downloading count of 3 shows the prefix followed by "3)". The label views are
     * looked up again on every call.
     */
    private void updateCountLabels() {
        mDownloadingInfo = findViewById(R.id.downloading_info);
        String downloading =
                getResources().getString(R.string.downloading_info_text) + mDownloadingItems.size() + ")";
        mDownloadingInfo.setText(downloading);
        mDownloadedInfo = findViewById(R.id.downloaded_info);
        String downloaded =
                getResources().getString(R.string.downloaded_info_text) + mDownloadedItems.size() + ")";
        mDownloadedInfo.setText(downloaded);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any loader result still queued, so handleMessage does not run against a destroyed
        // activity's views.
        if (null != mUpdateHandler) {
            mUpdateHandler.removeMessages(1);
        }
        mStatHandle = ActivityTracker.getInstance();
        if (null != mStatHandle) {
            DownloadListActivity.class.getSimpleName();
            Integer hashCode = DownloadListActivity.class.hashCode();
            this.getPackageName();
            mStatHandle.unregister(hashCode);
        }
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
    }

    /**
     * Rebuilds DownloadService.downloads from scratch out of the files in the download folder.
     * Each item goes into both arrayList and the service list, so the two lists share the same
     * objects. Null entries and directories are skipped.
     */
    final void collectDownloadFiles(final File[] downloadedFiles,
                                          ArrayList<DownloadInfo> arrayList) {
        final int N = downloadedFiles.length;
        // This runs on the pool thread. loadDownloads calls it only when the folder listing has at
        // least one entry, so the service list is never cleared by an empty or missing folder.
        DownloadService.downloads.clear();
        for (int i = 0; i < N; i++) {
            File completed = downloadedFiles[i];
            if (null != completed && !completed.isDirectory()) {
                DownloadInfo item = new DownloadInfo();
                String name = completed.getName();
                String path = completed.getPath();
                // The ".midownload" suffix is removed from both name and path. For example,
                // "song.mp3.midownload" becomes "song.mp3", so a partial file and its finished
                // file share one path; deleteFiles later removes both forms.
                name = name.replace(".midownload", "");
                path = path.replace(".midownload", "");
                item.fileName = name;
                item.path = path;
                item.fileSize = completed.length();
                item.lastModified = completed.lastModified();
                item.selected = false;
                // The type is the first test that matches, in the order APK, audio, image, video.
                // A name that matches several tests takes the earliest one, and anything unmatched
                // is OTHER.
                if (FileUtils.isApk(name)) {
                    item.fileType = DownloadInfo.FileType.APK;
                } else if (FileUtils.isAudio(name)) {
                    item.fileType = DownloadInfo.FileType.AUDIO;
                } else if (FileUtils.isImage(name)) {
                    item.fileType = DownloadInfo.FileType.IMAGE;
                } else if (FileUtils.isVideo(name)) {
                    item.fileType = DownloadInfo.FileType.VIDEO;
                } else {
                    item.fileType = DownloadInfo.FileType.OTHER;
                }
                // Completion comes only from a boolean pref keyed by the bare file name, which
                // onTick writes when a download finishes. Without that pref the item stays
                // incomplete and lands in the downloading list.
                if (PrefsUtils.getBoolean(mContext, name, false)) {
                    item.completed = true;
                }
                // The download id is a long pref keyed by the stripped path, defaulting to -1. The
                // security status is an int pref keyed by the name plus "SecurityStatus",
                // defaulting to 0.
                item.downloadId = PrefsUtils.getLong(mContext, path, -1L);
                item.securityStatus = PrefsUtils.getInt(mContext, item.fileName + "SecurityStatus", 0);
                arrayList.add(item);
                DownloadService.downloads.add(item);
            }
        }
    }

    /**
     * Fills arrayList with fresh copies of each non-null item in DownloadService.downloads, so
     * selecting a row never changes the service object. The type is recomputed from the name and
     * completion is reread from prefs, not copied. Progress and securityStatus are not copied; the
     * finished adapter pulls securityStatus back by download id.
     */
    final void copyServiceItems(ArrayList<DownloadInfo> arrayList) {
        int size = DownloadService.downloads.size();
        for (int i = 0; i < size; i++) {
            DownloadInfo item = DownloadService.downloads.get(i);
            if (item != null) {
                DownloadInfo dup = new DownloadInfo();
                dup.fileName = item.fileName;
                dup.path = item.path;
                dup.fileSize = item.fileSize;
                dup.lastModified = item.lastModified;
                dup.selected = false;
                if (FileUtils.isApk(dup.fileName)) {
                    dup.fileType = DownloadInfo.FileType.APK;
                } else if (FileUtils.isAudio(dup.fileName)) {
                    dup.fileType = DownloadInfo.FileType.AUDIO;
                } else if (FileUtils.isImage(dup.fileName)) {
                    dup.fileType = DownloadInfo.FileType.IMAGE;
                } else if (FileUtils.isVideo(dup.fileName)) {
                    dup.fileType = DownloadInfo.FileType.VIDEO;
                } else {
                    dup.fileType = DownloadInfo.FileType.OTHER;
                }
                if (PrefsUtils.getBoolean(mContext, dup.fileName, false)) {
                    dup.completed = true;
                }
                dup.downloadId = item.downloadId;
                arrayList.add(dup);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Null views are ignored; otherwise the branch is chosen by the clicked view's id.
        if (null == view) {
            return;
        }

        int id = view.getId();
        if (id == R.id.back_btn_layout) {
            finish();
        } else if (id == R.id.edit_btn_layout) {
            // Select-all text and the delete button are first brought in line with any selections
            // still on the items. Then the title bar swaps to select, delete and cancel.
            updateSelectAllState();
            updateBottomBar();
            // mEditMode must be true before the notify calls below, because getView reads it to
            // decide whether to show row checkboxes.
            mEditMode = true;
            mTitleBar.setBackgroundColor(
                    mContext.getResources().getColor(R.color.transparence));
            mBackBtnLayout.setVisibility(View.GONE);
            mEditBtnLayout.setVisibility(View.GONE);
            mPasswordBtnLayout.setVisibility(View.GONE);
            mDivider.setVisibility(View.VISIBLE);
            mDivider.setAlpha(0.2f);
            mSelectLayout.setVisibility(View.VISIBLE);
            mDeleteBtn.setVisibility(View.VISIBLE);
            mCancelEdit.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.INVISIBLE);
            updateCountLabels();
            if (null != mDownloadingAdapter) {
                mDownloadingAdapter.notifyDataSetChanged();
            }
            if (null != mDownloadedAdapter) {
                mDownloadedAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.select_btn_layout) {
            // Select-all flips the state and sets both per-list flags to match before touching any
            // rows. That way the delete button updates even when both lists are empty, where the
            // early return skips the row loops.
            mAllSelected = !mAllSelected;
            if (mAllSelected) {
                mDownloadedSelected = true;
                mDownloadingSelected = true;
                updateBottomBar();
                mSelectBtn.setText(R.string.cancel);
                mSelectIcon.setImageResource(R.drawable.lite_checkbox_on);
            } else {
                mDownloadedSelected = false;
                mDownloadingSelected = false;
                mSelectBtn.setText(R.string.select_all_text);
                mSelectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
                updateBottomBar();
            }
            // With both lists empty there are no rows to mark or redraw.
            if ((mDownloadingItems == null || mDownloadingItems.isEmpty())
                    && (mDownloadedItems == null || mDownloadedItems.isEmpty())) {
                return;
            }
            if (mDownloadingItems != null &&!mDownloadingItems.isEmpty()) {
                for (DownloadInfo item : mDownloadingItems) {
                    // Every row in both lists takes the new state, for example all true after the
                    // first tap and all false after the second.
                    item.selected = mAllSelected;
                }
            }
            if (mDownloadedItems != null &&!mDownloadedItems.isEmpty()) {
                for (DownloadInfo item : mDownloadedItems) {
                    item.selected = mAllSelected;
                }
            }
            updateCountLabels();
            if (null != mDownloadingAdapter) {
                mDownloadingAdapter.notifyDataSetChanged();
            }
            if (null != mDownloadedAdapter) {
                mDownloadedAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.delete_btn_layout) {
            // Deletion needs confirmation; cancel only dismisses the dialog.
            final CommonDialog commonDialog = new CommonDialog(DownloadListActivity.this, R.layout.common_dialog_1);
            String msg = mContext.getString(R.string.delete_dialog_message);
            commonDialog.setMessage(msg);
            String title = mContext.getString(R.string.dialog_title);
            commonDialog.setTitle(title);
            commonDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public final void onClick(View btn) {
                    commonDialog.dismiss();
                }
            });
            commonDialog.setPositiveButton(R.string.common_yes, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Rows are removed first and edit mode is left afterwards. The notify in
                    // exitEditMode then redraws the shortened lists without checkboxes.
                    deleteSelected();
                    exitEditMode();
                    commonDialog.dismiss();
                }
            });
            commonDialog.show();
        } else if (id == R.id.cancel_edit) {
            exitEditMode();
        } else if (id == R.id.password_btn_layout) {
            // Opens the pattern screen; the button is visible only when a password is set and not
            // in edit mode.
            Intent patternActivity = new Intent(DownloadListActivity.this, PatternActivity.class);
            startActivity(patternActivity);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DownloadInfo item = null;
        int adapterViewId = adapterView.getId();
        // Outside edit mode, taps on downloading rows do nothing. In edit mode, a tap on a row in
        // either list toggles its selection.
        if (mDownloadingFileList.getId() == adapterViewId) {
            if (mDownloadingAdapter == null) return;
            if (!mEditMode) {
                return;
            }
            item = mDownloadingAdapter.getDownloadingItem(position);
        } else {
            if (mDownloadedAdapter == null) return;
            item = mDownloadedAdapter.getDownloadedItem(position);
        }
        if (item == null) {
            return;
        }

        // The toggle updates the checkbox on the tapped view directly, without a full notify. Only
        // the image is swapped here; getView adds the blue tint on the next bind.
        if(mEditMode) {
            item.selected = !item.selected;
            View selectIconView = view.findViewById(R.id.select);
            if (selectIconView instanceof ImageView) {
                ImageView checkBox = (ImageView) selectIconView;
                if (item.selected) {
                    checkBox.setImageResource(R.drawable.lite_checkbox_on);
                } else {
                    checkBox.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                    checkBox.clearColorFilter();
                }
            }

            // Selecting anything sets that list's flag. The select-all state is then rechecked, in
            // case this row completed a full selection.
            if (item.selected) {
                if (mDownloadingFileList.getId() == adapterViewId) {
                    mDownloadingSelected = true;
                } else {
                    mDownloadedSelected = true;
                }
                updateBottomBar();
                updateSelectAllState();
                return;
            }
            // On a deselect, each list is scanned for unselected items. If the count equals the
            // list size, that list's flag is cleared. For example, two finished rows both
            // unselected gives 2 == 2, so mDownloadedSelected becomes false; an empty list also
            // passes, with 0 == 0.
            int size = 0;
            int selectedCount = 0;
            for (DownloadInfo tempItem : mDownloadingItems) {
                size++;
                if (tempItem.selected == false) {
                    selectedCount++;
                }
            }
            if (selectedCount == size) {
                mDownloadingSelected = false;
            }
            int size2 = 0;
            int selectedCount2 = 0;
            for (DownloadInfo tempItem : mDownloadedItems) {
                size2++;
                if (tempItem.selected == false) {
                    selectedCount2++;
                }
            }
            if (selectedCount2 == size2) {
                mDownloadedSelected = false;
            }
            updateBottomBar();
            // Any deselect means not everything is selected, so select-all is reset directly
            // without a scan.
            mSelectBtn.setText(R.string.select_all_text);
            mSelectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
            mAllSelected = false;
            return;
        }

        // Each open tap also queues a reload from the service list on the pool.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                loadDownloads(false);
            }
        });
        // A row that is not completed only shows a toast and is not opened.
        if(!item.completed) {
            String downloadingTip = getResources().getString(R.string.download_unable_open);
            ToastUtils.show(mContext, downloadingTip, Toast.LENGTH_SHORT);
            return;
        }

        // The file comes from mDownloadedItems at the tapped position, the same list the finished
        // adapter draws from.
        File f = new File(mDownloadedItems.get(position).path);
        FileUtils.openFile(DownloadListActivity.this, f);
    }

    /**
     * When either per-list flag is set, delete is enabled at full opacity and the divider is
     * hidden. Otherwise delete is disabled at 0.4 alpha and the divider is shown at 0.2 alpha.
     */
    public final void updateBottomBar() {
        if (mDeleteBtn == null && mDivider == null) {
            return;
        }
        if (mDownloadedSelected || mDownloadingSelected) {
            mDivider.setVisibility(View.GONE);
            mDeleteBtn.setBackgroundResource(R.color.bookmark_delete_btn_bg);
            mDeleteBtn.setEnabled(true);
            mDeleteBtn.setAlpha(1.0f);
        } else {
            mDivider.setVisibility(View.VISIBLE);
            mDeleteBtn.setBackgroundResource(R.color.transparence);
            mDeleteBtn.setEnabled(false);
            mDeleteBtn.setAlpha(0.4f);
            mDivider.setAlpha(0.2f);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves edit mode and only finishes the activity from normal mode. The key is
        // consumed in both cases.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mEditMode) {
                exitEditMode();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reverses the edit-mode layout and clears mAllSelected. Because mEditMode is false before the
     * notify, rows redraw with their checkbox areas gone.
     */
    private void exitEditMode() {
        mEditMode = false;
        mTitleBar.setBackgroundColor(
                mContext.getResources().getColor(android.R.color.transparent));
        mBackBtnLayout.setVisibility(View.VISIBLE);
        mEditBtnLayout.setVisibility(View.VISIBLE);
        // Password visibility is read fresh from settings, since the pattern screen may have
        // changed it.
        mPasswordBtnLayout.setVisibility(AppSettings.getInstance(mContext).isPasswordSet()
                ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(View.GONE);
        mSelectLayout.setVisibility(View.GONE);
        mDeleteBtn.setVisibility(View.GONE);
        mCancelEdit.setVisibility(View.GONE);
        mTitleView.setVisibility(View.VISIBLE);
        mAllSelected = false;
        updateCountLabels();
        if (null != mDownloadingAdapter) {
            mDownloadingAdapter.notifyDataSetChanged();
        }
        if (null != mDownloadedAdapter) {
            mDownloadedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Edit is dimmed to 0.3 and disabled when both lists are empty, so edit mode can only be
     * entered with at least one item present.
     */
    private void updateEditButton() {
        if ((mDownloadingItems == null || mDownloadingItems.isEmpty())
                && (mDownloadedItems == null || mDownloadedItems.isEmpty())) {
            mEdit.setAlpha(0.3f);
            mEditBtnLayout.setEnabled(false);
        } else {
            mEdit.setAlpha(1f);
            mEditBtnLayout.setEnabled(true);
        }
    }

    /**
     * Each per-list flag starts true and drops to false at the first unselected item, so an empty
     * list counts as fully selected. For example, no downloading items and three finished items
     * all selected makes both flags true, and the button reads "cancel". It does nothing when both
     * lists are empty, and only ever sets mAllSelected to true.
     */
    private void updateSelectAllState() {
        if ((mDownloadingItems == null || mDownloadingItems.isEmpty())
                && (mDownloadedItems == null || mDownloadedItems.isEmpty())) {
            return;
        }
        mAllDownloadingSelected = true;
        if (mDownloadingItems != null && !mDownloadingItems.isEmpty()) {
            for (DownloadInfo item : mDownloadingItems) {
                if (!item.selected) {
                    mAllDownloadingSelected = false;
                    break;
                }
            }
        }
        mAllDownloadedSelected = true;
        if (mDownloadedItems != null && !mDownloadedItems.isEmpty()) {
            for (DownloadInfo item : mDownloadedItems) {
                if (!item.selected) {
                    mAllDownloadedSelected = false;
                    break;
                }
            }
        }
        if (mAllDownloadingSelected && mAllDownloadedSelected) {
            mSelectBtn.setText(R.string.cancel);
            mSelectIcon.setImageResource(R.drawable.lite_checkbox_on);
            mAllSelected = true;
        } else {
            mSelectBtn.setText(R.string.select_all_text);
            mSelectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
        }
    }

    /**
     * Runs on a pool thread and does no view work. It builds a new list, sorts it and hands it to
     * the main thread through mUpdateHandler. fromStorage true scans the download folder and
     * replaces the service list; false copies the service list.
     */
    private void loadDownloads(boolean fromStorage) {
        ArrayList<DownloadInfo> tmpList = null;
        if (!fromStorage) {
            int size = DownloadService.downloads.size();
            tmpList = new ArrayList<>(size);
            copyServiceItems(tmpList);
        } else {
            // When the folder is missing, unreadable or empty, tmpList stays null and nothing is
            // posted. The shown lists then keep their current contents.
            int totalSize = 0;
            File dwonloadFileDir = new File(Environment.getExternalStorageDirectory(),
                    "/litebrowser/download");
            File[] completedFiles = null;
            if (dwonloadFileDir.exists()) {
                completedFiles = dwonloadFileDir.listFiles();
            }
            if (null != completedFiles) {
                totalSize += completedFiles.length;
            }
            if (totalSize > 0) {
                tmpList = new ArrayList<>(totalSize);
                if (null != completedFiles) {
                    collectDownloadFiles(completedFiles, tmpList);
                }
            }
        }
        if (null != tmpList) {
            // Sorts by lastModified, newest first. For lhs 200 and rhs 100, the difference 100 is
            // above 0, so the comparator returns -1 and 200 sorts first.
            Collections.sort(tmpList, new Comparator<DownloadInfo>() {
                @Override
                public int compare(DownloadInfo lhs, DownloadInfo rhs) {
                    if (lhs.lastModified - rhs.lastModified > 0) {
                        return -1;
                    } else if (lhs.lastModified == rhs.lastModified) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            final Handler handler = mUpdateHandler;
            if (null != handler) {
                // what is 1, matching the only case handleMessage accepts, and obj carries the
                // sorted list.
                Message msg = handler.obtainMessage(1, tmpList);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * On connect, a listener is registered through DownloadService's static setter; the IBinder
     * argument is not used. onTick reaches rows only through holders the downloading adapter
     * recorded, so rows that were never bound get no progress update.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.LocalBinder.getService();
            DownloadService.setListener(new DownloadService.DownloadListener() {
                @Override
                public void onTick() {
                    // In edit mode every tick hides the progress views and returns early. Progress
                    // and completion are not processed again until edit mode ends.
                    if (mEditMode) {
                        for (int i = 0; i < mDownloadingItems.size(); i++) {
                            ViewHolder holder = mDownloadingAdapter.getHolder(i);
                            if (holder == null) {
                                continue;
                            }
                            holder.progressBar.setVisibility(View.INVISIBLE);
                            holder.progressPercentView.setVisibility(View.INVISIBLE);
                        }
                        return;
                    } else {
                        for (int j = 0; j < mDownloadingItems.size(); j++) {
                            ViewHolder holder = mDownloadingAdapter.getHolder(j);
                            if (holder == null) {
                                continue;
                            }
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.progressPercentView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Nothing to do when there are no downloading items now and there were none at
                    // the last check.
                    if (mDownloadingItems.size() == 0 && sLastDownloadingCount == 0) {
                        return;
                    }
                    // A changed count triggers a reload from the service list. That reload arrives
                    // later through the handler, so this tick goes on with the current lists. For
                    // example, last count 2 and now 3 queues a reload and stores 3.
                    if (sLastDownloadingCount != mDownloadingItems.size()) {
                        loadDownloads(false);
                        sLastDownloadingCount = mDownloadingItems.size();
                    }

                    // For each service item, a row matches when the file name it shows contains
                    // the item's name. If no row matches, the index ends at the list size and the
                    // item is skipped.
                    for (int i = 0; i < DownloadService.downloads.size(); i++) {
                        DownloadInfo item = DownloadService.downloads.get(i);
                        int indexDownloading = 0;
                        for(indexDownloading = 0; indexDownloading < mDownloadingItems.size();indexDownloading++){
                            ViewHolder holder = mDownloadingAdapter.getHolder(indexDownloading);
                            if(holder != null && holder.fileNameView.getText().toString().contains(item.fileName)){
                                break;
                            }
                        }
                        if (indexDownloading >= mDownloadingItems.size()) {
                            continue;
                        }
                        // Progress is scaled by 100 and truncated, so 0.376 shows as 37 and "37%".
                        // A value of 0 leaves the bar and text unchanged.
                        int progress = (int) (item.progress * 100);
                        if (progress != 0) {
                            mDownloadingAdapter.getHolder(indexDownloading).progressBar.setProgress(progress);
                            mDownloadingAdapter.getHolder(indexDownloading).progressPercentView.setText(progress + "%");
                        }
                        // A completed item moves from downloading to finished by download id. Its
                        // completion is then saved under its file name, the pref that
                        // collectDownloadFiles and copyServiceItems read back.
                        if (item.completed) {
                            moveToFinished(item.downloadId);
                            mDownloadedAdapter.notifyDataSetChanged();
                            updateCountLabels();
                            item.completed = true;
                            PrefsUtils.putBoolean(DownloadListActivity.this.mContext, item.fileName, true);
                        }
                    }
                    mDownloadingAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Caches a row's child views. One class serves both adapters, and finished rows leave the
     * progress fields unset.
     */
    static final class ViewHolder {
        FrameLayout selectLayout;
        ImageView selectIcon;
        ImageView fileIcon;
        TextView fileNameView;
        TextView timeView;
        TextView sizeView;
        ProgressBar progressBar;
        TextView progressPercentView;
        ImageView securityStatusIcon;
    }

    /**
     * One instance exists per inflated downloading row, stored as a tag on the row. getView
     * rewrites position on each bind, so a recycled row toggles the item it currently shows.
     */
    final class DownloadingSelectListener implements View.OnClickListener {
        int position = 0;

        @Override
        public final void onClick(View v) {
            if (null == mDownloadingAdapter || v == null) {
                return;
            }
            DownloadInfo item = mDownloadingAdapter.getDownloadingItem(position);
            if (item == null) {
                return;
            }
            item.selected = !item.selected;
            // v is the row's select layout, so the checkbox is looked up inside it.
            View selectLayout = v.findViewById(R.id.select);
            if (selectLayout instanceof ImageView) {
                ImageView checkBox = (ImageView) selectLayout;
                if (item.selected) {
                    checkBox.setImageResource(R.drawable.lite_checkbox_on);
                } else {
                    checkBox.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                    checkBox.clearColorFilter();
                }
            }

            // Selecting sets the downloading flag and rechecks select-all. Deselecting runs the
            // same per-list scan as onItemClick, here checking the finished list first.
            if (item.selected) {
                mDownloadingSelected = true;
                updateBottomBar();
                updateSelectAllState();
                return;
            }
            int size = 0;
            int selectedCount = 0;
            for (DownloadInfo tempItem : mDownloadedItems) {
                size++;
                if (tempItem.selected == false) {
                    selectedCount++;
                }
            }
            if (selectedCount == size) {
                mDownloadedSelected = false;
            }
            int size2 = 0;
            int selectedCount2 = 0;
            for (DownloadInfo tempItem : mDownloadingItems) {
                size2++;
                if (tempItem.selected == false) {
                    selectedCount2++;
                }
            }
            if (selectedCount2 == size2) {
                mDownloadingSelected = false;
            }
            updateBottomBar();
            mSelectBtn.setText(R.string.select_all_text);
            mSelectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
            mAllSelected = false;
        }
    }

    /**
     * Same role as DownloadingSelectListener for finished rows, except that selecting sets
     * mDownloadedSelected.
     */
    final class FinishedSelectListener implements View.OnClickListener {
        int position = 0;

        @Override
        public final void onClick(View v) {
            if (null == mDownloadedAdapter || v == null) {
                return;
            }
            DownloadInfo item = mDownloadedAdapter.getDownloadedItem(position);
            if (item == null) {
                return;
            }
            item.selected = !item.selected;
            View selectLayout = v.findViewById(R.id.select);
            if (selectLayout instanceof ImageView) {
                ImageView checkBox = (ImageView) selectLayout;
                if (item.selected) {
                    checkBox.setImageResource(R.drawable.lite_checkbox_on);
                } else {
                    checkBox.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                    checkBox.clearColorFilter();
                }
            }

            // Selection sets the finished flag. A deselect clears each list's flag only when that
            // list has no selected item left.
            if (item.selected) {
                mDownloadedSelected = true;
                updateBottomBar();
                updateSelectAllState();
                return;
            }
            int size = 0;
            int selectedCount = 0;
            for (DownloadInfo tempItem : mDownloadedItems) {
                size++;
                if (tempItem.selected == false) {
                    selectedCount++;
                }
            }
            if (selectedCount == size) {
                mDownloadedSelected = false;
            }
            int size2 = 0;
            int selectedCount2 = 0;
            for (DownloadInfo tempItem : mDownloadingItems) {
                size2++;
                if (tempItem.selected == false) {
                    selectedCount2++;
                }
            }
            if (selectedCount2 == size2) {
                mDownloadingSelected = false;
            }
            updateBottomBar();
            mSelectBtn.setText(R.string.select_all_text);
            mSelectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
            mAllSelected = false;
        }
    }

    /**
     * holders maps each position to the holder last bound there. onTick uses getHolder to reach
     * rows without going through the ListView.
     */
    final class DownloadingAdapter extends BaseAdapter {
        ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();

        @Override
        public final Object getItem(int position) {
            return getDownloadingItem(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getCount() {
            return mDownloadingItems == null ? 0 : mDownloadingItems.size();
        }

        /**
         * Returns null for a position past the end instead of throwing.
         */
        public final DownloadInfo getDownloadingItem(int pos) {
            if (mDownloadingItems == null || mDownloadingItems.size() <= pos) {
                return null;
            }
            return mDownloadingItems.get(pos);
        }

        /**
         * Returns null outside the recorded range. Entries can also be null for positions that
         * were never bound.
         */
        public final ViewHolder getHolder(int position) {
            if (position < 0 || position >= holders.size()) {
                return null;
            }
            return holders.get(position);
        }

        @Override
        public final View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder = null;
            DownloadingSelectListener selectListener = null;
            // For a fresh row, children are found once and a new select listener is attached. The
            // holder is stored as the default tag, and the listener under the select layout's id
            // as the key.
            if (null == v) {
                v = mInflater.inflate(R.layout.lite_download_file_item, parent, false);
                holder = new ViewHolder();
                holder.selectLayout = v.findViewById(R.id.select_btn_layout);
                selectListener = new DownloadingSelectListener();
                holder.selectLayout.setOnClickListener(selectListener);
                holder.selectIcon = v.findViewById(R.id.select);
                holder.fileIcon = v.findViewById(R.id.download_file_icon);
                holder.fileNameView = v.findViewById(R.id.file_name);
                holder.timeView = v.findViewById(R.id.download_time);
                holder.sizeView = v.findViewById(R.id.file_size);
                holder.progressBar = v.findViewById(R.id.progress_bar);
                // Downloading rows show progress and hide the security icon.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressPercentView = v.findViewById(R.id.progress_bar_percent);
                holder.progressPercentView.setVisibility(View.VISIBLE);
                holder.securityStatusIcon =
                        v.findViewById(R.id.second_row_secutity_status);
                holder.securityStatusIcon.setVisibility(View.GONE);
                v.setTag(holder);
                v.setTag(holder.selectLayout.getId(), selectListener);
            } else {
                holder = (ViewHolder) v.getTag();
                // A recycled row gets back its holder and listener from the two tags set when it
                // was inflated.
                selectListener = (DownloadingSelectListener) v.getTag(holder.selectLayout.getId());
            }
            if (null != selectListener) {
                selectListener.position = position;
            }
            DownloadInfo item = getDownloadingItem(position);
            if (null != item) {
                setFileIcon(holder.fileIcon, item);
                // Checkboxes show only in edit mode. Selected ones get a blue multiply tint, and
                // unselected ones have their tint cleared because the row may be recycled.
                if (mEditMode) {
                    holder.selectLayout.setVisibility(View.VISIBLE);
                    if (item.selected) {
                        holder.selectIcon.setImageResource(R.drawable.lite_checkbox_on);
                        holder.selectIcon.setColorFilter(
                                mContext.getResources().getColor(R.color.lite_blue), PorterDuff.Mode.MULTIPLY);
                    } else {
                        holder.selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                        holder.selectIcon.clearColorFilter();
                    }
                } else {
                    holder.selectLayout.setVisibility(View.GONE);
                }

                holder.fileNameView.setText(item.fileName);
                // The date line is hidden in downloading rows.
                holder.timeView.setVisibility(View.GONE);
                if (item.completed) {
                    String size = FileSizeFormatter.format(item.fileSize);
                    holder.sizeView.setText(size);
                } else {
                    // Unfinished items show the unable-to-open text instead of a size.
                    holder.sizeView.setText(getResources().getString(R.string.download_unable_open));
                }
            }

            // The holder list is padded with nulls up to position so that set works. For example,
            // binding position 3 into an empty list adds four nulls and stores at index 3. Because
            // rows are recycled, one holder object can end up stored at several indexes.
            while (holders.size() <= position) {
                holders.add(null);
            }
            holders.set(position, holder);
            return v;
        }
    }

    final class DownloadedAdapter extends BaseAdapter {

        @Override
        public final Object getItem(int position) {
            return getDownloadedItem(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getCount() {
            return mDownloadedItems == null ? 0 : mDownloadedItems.size();
        }

        /**
         * Returns null past the end. Otherwise it copies securityStatus from the first service
         * item with the same download id, so a status set on the service object appears on the
         * shown copy.
         */
        public final DownloadInfo getDownloadedItem(int pos) {
            if (mDownloadedItems == null || mDownloadedItems.size() <= pos) {
                return null;
            }
            DownloadInfo downloadFileInfo = mDownloadedItems.get(pos);
            long id = downloadFileInfo.downloadId;
            for (int i = 0; i < DownloadService.downloads.size(); i++) {
                DownloadInfo info = DownloadService.downloads.get(i);
                if (info.downloadId == id) {
                    downloadFileInfo.securityStatus = info.securityStatus;
                    break;
                }
            }
            return downloadFileInfo;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // The item is fetched before the view is set up, so the security status is current for
            // this bind.
            DownloadInfo item = getDownloadedItem(position);
            FinishedSelectListener fs = null;
            // Same view set-up as the downloading adapter, but without progress views. The
            // security icon keeps its layout visibility until the completed branch below sets it.
            if (null == view) {
                view = mInflater.inflate(R.layout.lite_download_file_item, parent, false);
                holder = new ViewHolder();
                holder.selectLayout = view.findViewById(R.id.select_btn_layout);
                fs = new FinishedSelectListener();
                holder.selectLayout.setOnClickListener(fs);
                holder.selectIcon = view.findViewById(R.id.select);
                holder.fileIcon = view.findViewById(R.id.download_file_icon);
                holder.fileNameView = view.findViewById(R.id.file_name);
                holder.timeView = view.findViewById(R.id.download_time);
                holder.sizeView = view.findViewById(R.id.file_size);
                holder.securityStatusIcon =
                        view.findViewById(R.id.second_row_secutity_status);
                view.setTag(holder);
                view.setTag(holder.selectLayout.getId(), fs);
            } else {
                holder = (ViewHolder) view.getTag();
                fs = (FinishedSelectListener) view.getTag(holder.selectLayout.getId());
            }
            if (null != fs) {
                fs.position = position;
            }
            if (null != item) {
                setFileIcon(holder.fileIcon, item);
                if (mEditMode) {
                    holder.selectLayout.setVisibility(View.VISIBLE);
                    if (item.selected) {
                        holder.selectIcon.setImageResource(R.drawable.lite_checkbox_on);
                        holder.selectIcon.setColorFilter(
                                mContext.getResources().getColor(R.color.lite_blue), PorterDuff.Mode.MULTIPLY);
                    } else {
                        holder.selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                        holder.selectIcon.clearColorFilter();
                    }
                } else {
                    holder.selectLayout.setVisibility(View.GONE);
                }

                holder.fileNameView.setText(item.fileName);
                // The date line shows lastModified in the day/month/year format.
                holder.timeView.setText(mDateFormatter.format(new Date(item.lastModified)));
                // The security tint is set on every bind, since rows are recycled.
                if (item.securityStatus != 0) {
                    holder.securityStatusIcon.setColorFilter(
                            mContext.getResources().getColor(R.color.pattern_wrong), PorterDuff.Mode.MULTIPLY);
                } else {
                    holder.securityStatusIcon.clearColorFilter();
                }
                // A completed item with size 0 or less hides the security icon and puts an error
                // string on the date line. In that case sizeView is not set here.
                if (item.completed) {
                    String size = FileSizeFormatter.format(item.fileSize);
                    if (item.fileSize <= 0) {
                        holder.securityStatusIcon.setVisibility(View.GONE);
                        holder.timeView.setText(getResources().getString(R.string.privacy_set_privacy_question_saved_error));
                    } else {
                        holder.securityStatusIcon.setVisibility(View.VISIBLE);
                        holder.sizeView.setText(size);
                    }
                } else {
                    // Items in this list that are not completed show the unable-to-open text
                    // instead of a size.
                    holder.sizeView.setText(getResources().getString(R.string.download_unable_open));
                }
            }
            return view;
        }
    }

    /**
     * Moves the first downloading item with the given id to the end of the finished list, and does
     * nothing if none matches. The item is appended, not sorted in, so it shows last until the
     * next reload sorts again.
     */
    private void moveToFinished(long downloadId) {
        DownloadInfo targetInfo = null;
        for (int i = 0; i < mDownloadingItems.size(); i++) {
            DownloadInfo info = mDownloadingItems.get(i);
            if (info.downloadId == downloadId) {
                targetInfo = info;
                break;
            }
        }
        if (null != targetInfo) {
            mDownloadingItems.remove(targetInfo);
            mDownloadedItems.add(targetInfo);
        }
    }

    /**
     * Maps fileType to its icon; OTHER falls to the default file icon.
     */
    static void setFileIcon(ImageView imageView, DownloadInfo downloadInfo) {
        switch (downloadInfo.fileType) {
            case APK:
                imageView.setImageResource(R.drawable.lite_download_icon_app);
                break;
            case AUDIO:
                imageView.setImageResource(R.drawable.lite_download_icon_audio);
                break;
            case IMAGE:
                imageView.setImageResource(R.drawable.lite_download_icon_pic);
                break;
            case VIDEO:
                imageView.setImageResource(R.drawable.lite_download_icon_video);
                break;
            default:
                imageView.setImageResource(R.drawable.lite_download_icon_file);
                break;
        }
    }

    /**
     * Runs on the main thread after the dialog's confirm. Each list is walked from its last index
     * down, so removing an item does not shift the items not yet visited. For example, with three
     * items and the middle one selected, index 2 is kept, index 1 is removed and index 0 is kept.
     */
    private void deleteSelected() {
        if ((mDownloadingItems == null || mDownloadingItems.isEmpty())
                && (mDownloadedItems == null || mDownloadedItems.isEmpty())) {
            return;
        }

        if (mDownloadingItems != null && !mDownloadingItems.isEmpty()) {
            final int size = mDownloadingItems.size();
            final ArrayList<String> tempList = new ArrayList<String>(size);

            for (int i = size - 1; i >= 0; i--) {
                DownloadInfo downloadFileInfo = mDownloadingItems.get(i);
                if (downloadFileInfo.selected) {
                    tempList.add(downloadFileInfo.path);
                    mDownloadingItems.remove(downloadFileInfo);
                    // After a removal, j is stepped back so the item that moved into slot j is
                    // checked too. Every service item with that name is removed.
                    for (int j = 0; j < DownloadService.downloads.size(); j++) {
                        // Service items are matched by file name, not by download id.
                        if (downloadFileInfo.fileName.equals(DownloadService.downloads.get(j).fileName)) {
                            DownloadService.downloads.remove(j);
                            j--;
                        }
                    }
                    // Only the completion pref keyed by the file name is removed here.
                    PrefsUtils.remove(mContext, downloadFileInfo.fileName);
                }
            }

            // Paths are deleted on the pool so disk work stays off the main thread. The lists are
            // already updated before the files go.
            if (!tempList.isEmpty()) {
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        deleteFiles(tempList);
                    }
                });
            }
        }

        if (mDownloadedItems != null && !mDownloadedItems.isEmpty()) {
            final int size = mDownloadedItems.size();
            final ArrayList<String> tempList = new ArrayList<String>(size);

            for (int i = size - 1; i >= 0; i--) {
                DownloadInfo downloadFileInfo = mDownloadedItems.get(i);
                if (downloadFileInfo.selected) {
                    tempList.add(downloadFileInfo.path);
                    mDownloadedItems.remove(downloadFileInfo);
                    for (int j = 0; j < DownloadService.downloads.size(); j++) {
                        if (downloadFileInfo.fileName.equals(DownloadService.downloads.get(j).fileName)) {
                            DownloadService.downloads.remove(j);
                            j--;
                        }
                    }
                    PrefsUtils.remove(mContext, downloadFileInfo.fileName);
                }
            }

            if (!tempList.isEmpty()) {
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        deleteFiles(tempList);
                    }
                });
            }
        }

        // Counts, rows and the edit button are refreshed once both lists have been processed, and
        // the toast is shown right away without waiting for the pool.
        updateCountLabels();
        if (null != mDownloadingAdapter) {
            mDownloadingAdapter.notifyDataSetChanged();
        }
        if (null != mDownloadedAdapter) {
            mDownloadedAdapter.notifyDataSetChanged();
        }
        updateEditButton();
        ToastUtils.show(mContext, mContext.getString(R.string.download_file_delete_finish), Toast.LENGTH_SHORT);
    }

    /**
     * Deletes each path and its ".midownload" form, covering both finished and partial files. The
     * results of delete are not checked, and an empty or null list returns at once.
     */
    static void deleteFiles(final ArrayList<String> tempList) {
        if (null == tempList || tempList.isEmpty()) {
            return;
        }
        for (String path : tempList) {
            Log.d(TAG, "deleteFiles: path = " + path);
            new File(path).delete();
            new File(path + ".midownload").delete();
        }
    }
}
