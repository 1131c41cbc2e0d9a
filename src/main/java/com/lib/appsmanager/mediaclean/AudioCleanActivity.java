/*
 * Shows scanned audio files grouped into display categories and deletes the ones the user selects.
 * onCreate builds the list and either starts an AudioScanManager scan, whose onScanChanged
 * callback later queues a rebuild, or queues the rebuild at once. Message 100 turns the scan
 * categories of types 2 and 3 into MediaGroup rows, and message 101 applies the selection deltas
 * from onSizeChanged to the counters and the clean button. A clean tap collects the selected files
 * and shows a confirm dialog. On confirm the files are deleted and pruned from the scan results,
 * and a progress dialog then a toast follow through queued messages. finish returns the static
 * deleted totals, which start() resets, together with the size left after the last rebuild.
 */
package com.lib.appsmanager.mediaclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.commonlib.utils.DialogUtils;
import com.android.commonlib.utils.FormatUtils;
import com.lib.appsmanager.R;
import com.lib.appsmanager.mediaclean.model.CleanCategory;
import com.lib.appsmanager.mediaclean.model.CleanItem;
import com.lib.appsmanager.mediaclean.scan.AudioScanManager;
import com.renrenor.media.model.MediaFile;
import com.renrenor.media.model.MediaGroup;
import com.renrenor.global.utils.FileUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.launcher.stats.event.StatsKeys;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.selritec.data.prefs.CleanPrefs;
import com.ui.widget.dialog.ConfirmDialog;
import com.ui.widget.dialog.ProgressDialog;
import com.ui.widget.listview.CleanListAdapter;
import com.ui.widget.listview.PinnedHeaderExpListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AudioCleanActivity extends ProcessBaseActivity implements View.OnClickListener, AudioScanManager.ScanListener, CleanListAdapter.OnAudioOpenListener, CleanListAdapter.OnSelectionChangeListener {
    
    /**
     * Does nothing for a null caller; otherwise it launches with request code 201 and zeroes the
     * static totals that finish reports, so they cover this session only.
     */
    public static void start(Activity caller) {
        if (null == caller) {
            return;
        }
        caller.startActivityForResult(new Intent(caller, AudioCleanActivity.class), 201);
        deletedCount = 0;
        deletedSize = 0;
    }
    
    TextView cleanButton = null;
    private View headerView = null;
    private ProgressBar deleteProgress = null;
    PinnedHeaderExpListView listView = null;
    CleanListAdapter adapter = null;
    List<MediaGroup> categories = null;
    List<MediaFile> deletedFiles = null;
    Context appContext = null;
    private ImageView emptyView;
    private Animation growAnimation = null;
    /**
     * Recomputed from the selected items on every clean tap; it is still zero when onCreate writes
     * the first button label.
     */
    private long selectedSize = 0;
    /**
     * Moved up or down by one for each selection delta in message 101 and never allowed below
     * zero; a confirmed delete resets it and recounts it as the number of files deleted, which
     * then becomes the progress maximum.
     */
    int selectedCount = 0;
    /**
     * Running sum of the selection deltas, kept at zero or above; it decides the button's size
     * label and its grey or blue background.
     */
    long selectedBytes = 0;
    
    /**
     * Built with the no-argument constructor while the activity is created, so every message below
     * is handled on that thread's looper.
     */
    Handler uiHandler = new Handler() {
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    // The rebuild is posted to a second Handler on the same looper before message
                    // 101 is sent, so it runs first; 101 carries no object and only repaints the
                    // button from the current totals.
                    new Handler().post(new Runnable() {
                        public void run() {
                            List<CleanCategory> categories = AudioScanManager.getInstance(getApplicationContext()).categories;
                            AudioScanManager.normalize(categories);
                            hasResults = false;
                            if (categories != null && categories.size() != 0) {
                                // The three lists are cleared and filled together, so index i in
                                // each one describes the same display row.
                                iconResIds.clear();
                                categoryTypes.clear();
                                titleResIds.clear();
                                for (CleanCategory topic : categories) {
                                    int type = topic.type;
                                    // Only a category of type 2 or 3 with a positive size gets a
                                    // row, in scan order; for example scan types [3 of 5 MB, 2 of
                                    // 0, 2 of 8 MB] yield rows for types 3 and 2, and other types
                                    // add nothing.
                                    switch (type) {
                                        case 2:
                                            if(topic.size <= 0) {
                                                continue;
                                            }
                                            titleResIds.add(R.string.string_download_audio);
                                            iconResIds.add(R.drawable.ic_list_audio);
                                            categoryTypes.add(2);
                                            break;
                                        case 3:
                                            if (topic.size > 0) {
                                                titleResIds.add(R.string.others);
                                                iconResIds.add(R.drawable.ic_list_audio);
                                                categoryTypes.add(3);
                                            }
                                            break;
                                    }
                                }
                                final int count = titleResIds.size();
                                List<MediaGroup> dates = new ArrayList<>();
                                for (int i = 0; i < count; i++) {
                                    // Each row starts with only a title, icon and type; its items
                                    // and size are filled in by the pairing loop below.
                                    MediaGroup mockTopic = new MediaGroup();
                                    mockTopic.title = appContext.getResources().getString(titleResIds.get(i));
                                    mockTopic.icon = appContext.getResources().getDrawable(iconResIds.get(i));
                                    mockTopic.type = categoryTypes.get(i);
                                    dates.add(mockTopic);
                                }
                                AudioCleanActivity.this.categories = dates;
                                if (AudioCleanActivity.this.categories == null) return;
                                adapter.setData(AudioCleanActivity.this.categories);
    
                                if(listView != null && null != AudioCleanActivity.this.categories) {
                                    // With one row that row is expanded; with two rows only the
                                    // second is expanded.
                                    if(AudioCleanActivity.this.categories.size() == 1) {
                                        listView.expandGroup(0);
                                    }
                                    if(AudioCleanActivity.this.categories.size() == 2) {
                                        listView.expandGroup(1);
                                    }
                                }
                                // size counts the scan categories, not the display groups. The
                                // categories are walked in order, and the next display group waits
                                // until the walk reaches a category of its type, so categories
                                // without a row are passed over.
                                final int size = categories.size();
                                Iterator<MediaGroup> iterator = AudioCleanActivity.this.categories.iterator();
                                leftSize = 0;
                                MediaGroup topic = null;
                                // With scan types [2 of size 0, 3 of 4 MB] and one type-3 row: at
                                // i=0 the row is fetched but the types differ, so it is kept; at
                                // i=1 they match and the row is filled.
                                for (int i = 0; i < size; i++) {
                                    if (topic != null || iterator.hasNext()) {
                                        if (topic == null) {
                                            topic = iterator.next();
                                        }
                                        if (categories.get(i).type == topic.type) {
                                            topic.state = 101;
                                            // The row takes its items from the matched scan
                                            // category and that category's size. The size is added
                                            // to leftSize even when the item list turns out empty
                                            // and the row is removed through the iterator.
                                            topic.items = CleanCategory.loadItems(AudioCleanActivity.this, categories.get(i));
                                            topic.size = categories.get(i).size;
                                            leftSize += topic.size;
                                            if (topic == null || topic.items == null || topic.items.isEmpty()) {
                                                iterator.remove();
                                                adapter.notifyDataSetChanged();
                                                topic = null;
                                                continue;
                                            }
                                            Iterator<MediaFile> itemsIterator = topic.items.iterator();
                                            while (itemsIterator.hasNext()) {
                                                // Every file gets a back reference to its row before
                                                // the row is refreshed and the list repainted.
                                                itemsIterator.next().group = topic;
                                            }
                                            topic.refresh();
                                            adapter.notifyDataSetChanged();
                                            topic = null;
                                        }
                                    }
                                }
                            } else {
                                // With no scan categories the screen finishes after 500 ms. Until
                                // then the header and list are hidden and the button is grey.
                                hasResults = true;
                                if (uiHandler != null) {
                                    uiHandler.sendEmptyMessageDelayed(UI_HANDLER_FINISH, 500);
                                }
                                if(listView != null) {
                                    findViewById(R.id.listview_header).setVisibility(View.GONE);
                                    listView.setVisibility(View.GONE);
                                }
                                if(cleanButton != null) {
                                    cleanButton.setBackgroundResource(R.drawable.shape_bg_gray_corner_2);
                                }
                            }
                        }
                    });
                    uiHandler.obtainMessage(101).sendToTarget();
                    break;
                }
                case 101: {
                    if (cleanButton != null) {
                        // change is the signed byte delta passed in by onSizeChanged; selecting a
                        // 3 MB file moves the count from 0 to 1 and the bytes from 0 to 3145728,
                        // and deselecting it brings both back to 0.
                        long change = 0;
                        if(msg.obj != null) {
                            change = (long)msg.obj;
                        }
                        if(change < 0) {
                            selectedCount --;
                        }
                        else if(change > 0) {
                            selectedCount ++;
                        }
                        if(selectedCount < 0) {
                            selectedCount = 0;
                        }
                        selectedBytes += change;
                        if(selectedBytes < 0) {
                            selectedBytes = 0;
                        }
                        cleanButton.setText(String.format(Locale.US, getString(R.string.string_app_clean_btn_delete),FormatUtils.formatSize(selectedBytes)));
                        if (selectedBytes <= 0) {
                            cleanButton.setBackgroundResource(R.drawable.shape_bg_gray_corner_2);
                        } else {
                            cleanButton.setBackgroundResource(R.drawable.shape_bg_blue_corner_2dp);
                        }
                    }
                    break;
                }
                case UI_HANDLER_FINISH: {
                    finish();
                    break;
                }
                case UI_HANDLER_CALL_OUT_SUCCESS:
                    // The progress dialog is closed here, and the freed-size toast follows 1800 ms
                    // later.
                    progressCount = 0;
                    DialogUtils.dismiss(progressDialog);
                    uiHandler.sendEmptyMessageDelayed(UI_HANDLER_SHOW_FOR_APP_SUCC, 1800);
                break;
                case NEXT_DELETE:
                    // Moves the progress dialog forward one step for each message.
                    progressCount ++;
                    progressDialog.setProgress(progressCount, true);
                    break;
                case UI_HANDLER_SHOW_FOR_APP_SUCC:{
                    // The toast reports lastFreedSize, the byte total from the last
                    // onDeleteFinished call.
                    final String s = String.format(Locale.US,
                        getString(com.selritec.cache.R.string.app_clean_h_c_d_d),
                        FormatUtils.formatSize(lastFreedSize));
                    showToast(getApplicationContext(), s);
                }break;
                case UI_HANDLER_SHOW_COMMON_PROGRESS :{
                    if (null != adapter) {
                        // The progress dialog is created once with its listener and reused on
                        // later deletes.
                        if (null == progressDialog) {
                            progressDialog = new ProgressDialog(AudioCleanActivity.this);
                            progressDialog.setListener(new ProgressDialog.ProgressListener() {
                                @Override
                                public final void onFinish() {
                                    if (progressDialog != null) {
                                        progressDialog.stop();
                                    }
                                    DialogUtils.dismiss(progressDialog);
                                }
    
                                @Override
                                public final void onStopClicked() {
                                }
    
                                @Override
                                public final void onProgress(long progress) {
                                    // Whatever progress value arrives, the text ends up as
                                    // lastFreedSize, because any value that differs is replaced by
                                    // it.
                                    long temp = progress;
                                    if (temp != lastFreedSize) {
                                        temp = lastFreedSize;
                                    }
                                    String text = FormatUtils.formatSize(temp);
                                    progressDialog.setProgressText(text);
                                }
                            });
                        }
                        // The total is the static deletedSize, summed over every confirm in this
                        // session. The maximum is selectedCount, which at this point counts the
                        // files deleted by the last confirm.
                        String sizeText = FormatUtils.formatSize(deletedSize);
                        progressDialog.setTotalSize(sizeText);
                        progressDialog.setMax(selectedCount);
                    }
                    DialogUtils.show(progressDialog);
                    break;
                }
            }
        }
    };
    
    /**
     * Message codes for uiHandler; the selection update uses the literal 101, and 100 is also sent
     * as a literal.
     */
    private final static int UI_HANDLER_UPDATE = 100;
    private final static int UI_HANDLER_FINISH = 103;
    private final static int UI_HANDLER_CALL_OUT_SUCCESS = 105;
    private static final int UI_HANDLER_SHOW_COMMON_PROGRESS = 106;
    private final static int UI_HANDLER_SHOW_FOR_APP_SUCC = 102;
    private final static int NEXT_DELETE = 104;
    
    
    /**
     * Parallel per-row lists rebuilt by message 100: title string, icon drawable and category
     * type.
     */
    ArrayList<Integer> titleResIds = new ArrayList<>();
    ArrayList<Integer> iconResIds = new ArrayList<>();
    ArrayList<Integer> categoryTypes = new ArrayList<>();
    /**
     * Step shown by the progress dialog; NEXT_DELETE raises it and CALL_OUT_SUCCESS resets it.
     */
    int progressCount = 0;
    ProgressDialog progressDialog;
    long lastFreedSize;
    /**
     * Sum of the scan-category sizes matched in the last rebuild; finish returns it as
     * LEFT_SIZE_LONG.
     */
    long leftSize;
    
    /**
     * Wires the list, the pinned header and the adapter, then uses the cached scan result if there
     * is one. Otherwise it registers under its local class name for scan callbacks and starts a
     * scan.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_advanced_clean);
        setStatusBarColor(getResources().getColor(com.ui.lib.R.color.color_common_status_bar));
        findViewById(R.id.iv_app_bar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_app_bar_title)).setText(R.string.string_my_audio);
        cleanButton = findViewById(R.id.clean_btn);
        cleanButton.setOnClickListener(this);
        cleanButton.setText(String.format(Locale.US,getString(R.string.string_app_clean_btn_delete), FormatUtils.formatSize(selectedSize)));
        listView = findViewById(R.id.list);
        listView.setGroupIndicator(null);
        headerView = findViewById(R.id.listview_header);
        listView.setPinnedHeaderView(headerView);
        emptyView = findViewById(R.id.empty_page);
        emptyView.setImageResource(R.drawable.no_audio);
        deleteProgress = findViewById(R.id.pb_delete_loading);
        growAnimation = AnimationUtils.loadAnimation(appContext, R.anim.grow_from_bottom_long);
        growAnimation.setInterpolator(new BounceInterpolator());
        adapter = new CleanListAdapter(getApplicationContext(), listView, this);
        adapter.init();
        // Selection changes from the adapter come back through onSizeChanged.
        adapter.selectionListener = this;
        listView.setAdapter(adapter);
        // Cached non-empty categories are shown at once through message 100; without them the
        // display fills only after the scan calls onScanChanged.
        List<CleanCategory> categories = AudioScanManager.getInstance(getApplicationContext()).categories;
        if (categories == null || categories.size() == 0) {
            AudioScanManager.getInstance(getApplicationContext()).addListener(getLocalClassName(), this);
            AudioScanManager.getInstance(getApplicationContext()).startScan();
        } else {
            uiHandler.obtainMessage(UI_HANDLER_UPDATE).sendToTarget();
        }
        StatsReporter.report(getApplicationContext(), 10779, 1);
        LauncherEventLogger.logEvent("Menu", StatsKeys.AUDIO_CLEAN_OPEN, null);
    }
    
    @Override public void onClick(View v) {
        final int id = v.getId();
        // Back finishes the screen, and finish still attaches the result extras.
        if (id == R.id.iv_app_bar_back) {
            finish();
            return;
        }
        if (id == R.id.clean_btn) {
            if(selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            // The selection is rebuilt from the display rows on every tap: each selected file is
            // listed and its size added to selectedSize.
            selectedSize = 0;
            selectedItems.clear();
            List<MediaGroup> categories = this.categories;
            if (categories != null) {
                for (MediaGroup group : categories) {
                    if (group.items == null || group.items.isEmpty()) {
                        continue;
                    }
                    for (MediaFile item : group.items) {
                        if (!item.isSelected()) {
                            continue;
                        }
                        selectedItems.add(item);
                        selectedSize += item.size;
                    }
                }
            }
            final int count = selectedItems.size();
            // The dialog appears only when something is selected and no confirm dialog is already
            // showing. The click stats at the end are logged on every clean tap, even when nothing
            // is selected.
            if (count > 0 && (confirmDialog == null || !confirmDialog.isShowing())) {
                // The title uses a plural resource with the selected file count.
                final String title = String.format(Locale.US, getResources().getQuantityString(com.selritec.cache.R.plurals.wa_dialog_delete_x_items, count), count);
                final String content = String.format(Locale.US, getString(com.selritec.cache.R.string.app_clean_confirm_delete_dialog_desc), getString(R.string.string_big_file_delete_des));
                confirmDialog = new ConfirmDialog(this,
                    title,
                    content,
                    getString(com.selritec.cache.R.string.wa_clean_dialog_cancel_text),
                    getString(com.selritec.cache.R.string.wa_clean_dialog_delete_text));
                confirmDialog.setIcon(R.drawable.ic_dialog_audio_clean);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public final void onConfirm() {
                        LauncherEventLogger.logEvent("Menu", StatsKeys.AUDIO_CLEAN_DELETE_CONFIRM, null);
                        StatsReporter.report(getApplicationContext(), 10781, 1);
                        
                        DialogUtils.dismiss(confirmDialog);
                        progressCount = 0;
                        // The deletion runs on the UI thread, which also reads the display groups
                        // and the counters it changes. deletedSize takes selectedBytes before the
                        // loop lowers it. selectedCount is reset here and then recounted as the
                        // number of files deleted.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                synchronized (AudioCleanActivity.this.categories) {
                                    int j;
                                    Iterator<MediaGroup> iterator = AudioCleanActivity.this.categories.iterator();
                                    final int size = AudioCleanActivity.this.categories.size();
                                    deletedSize += selectedBytes;
                                    if (deletedFiles == null) {
                                        deletedFiles = new ArrayList<>();
                                    } else {
                                        deletedFiles.clear();
                                    }
                                    selectedCount = 0;
                                    // count comes from items while the iterator walks getFiles(),
                                    // so at most count files per row are examined. With a row of
                                    // three files where 1 MB and 2 MB are selected, selectedCount
                                    // rises by 2 and selectedBytes falls by 3 MB.
                                    for (int i = 0; i < size; i++) {
                                        if (iterator.hasNext()) {
                                            final MediaGroup mediaGroup = iterator.next();
                                            final int count = mediaGroup.items == null ? 0 : mediaGroup.items.size();
                                            List<MediaFile> files = mediaGroup.getFiles();
                                            if (null != files && !files.isEmpty()) {
                                                Iterator<MediaFile> fileIterator = files.iterator();
                                                for (j = 0; j < count; j++) {
                                                    if (fileIterator.hasNext()) {
                                                        MediaFile item = fileIterator.next();
                                                        if (item.isSelected()) {
                                                            selectedCount++;
                                                            selectedBytes -= item.size;
                                                            // Each selected file is detached, removed from its
                                                            // row through the iterator so the walk stays valid,
                                                            // recorded in deletedFiles, and then deleted on disk
                                                            // by path.
                                                            item.detach();
                                                            fileIterator.remove();
                                                            deletedFiles.add(item);
                                                            FileUtils.deleteFile(item.path);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The static total accumulates across confirms until start()
                                    // resets it.
                                    deletedCount += selectedCount;
                                    
                                }
                                
                                if (uiHandler != null) {
                                    // Queued messages are handled only after this runnable
                                    // returns, so the progress dialog appears after the pruning
                                    // below.
                                    uiHandler.obtainMessage(UI_HANDLER_SHOW_COMMON_PROGRESS).sendToTarget();
                                }
                                AudioScanManager scanManager = AudioScanManager.getInstance(getApplicationContext());
                                List<MediaFile> removedFiles = deletedFiles;
                                // Both callbacks are invoked directly from the pruning below. Each
                                // match queues one progress step. The finish callback stores the
                                // freed bytes, queues a rebuild, one more step and the success
                                // message 200 ms later, and passes the deleted paths to
                                // scanDeletedFiles when there are any.
                                AudioScanManager.DeleteListener deleteListener = new AudioScanManager.DeleteListener() {
                                    
                                    @Override
                                    public void onItemDeleted() {
                                        if (uiHandler != null) {
                                            uiHandler.obtainMessage(NEXT_DELETE).sendToTarget();
                                        }
                                    }
                                    
                                    @Override
                                    public void onDeleteFinished(long freedSize, List<String> deletedFiles) {
                                        lastFreedSize = freedSize;
                                        if (uiHandler != null) {
                                            progressCount = selectedCount;
                                            uiHandler.obtainMessage(100).sendToTarget();
                                            uiHandler.obtainMessage(NEXT_DELETE).sendToTarget();
                                            uiHandler.sendEmptyMessageDelayed(UI_HANDLER_CALL_OUT_SUCCESS, 200);
                                        }
                                        if (deletedFiles.size() > 0) {
                                            com.android.commonlib.utils.FileUtils.scanDeletedFiles(getApplicationContext(), deletedFiles.toArray(new String[deletedFiles.size()]));
                                        }
                                    }
                                };
                                // drop the deleted files from the scan results, removing categories left empty
                                if (scanManager.categories != null && scanManager.categories.size() != 0
                                        && removedFiles != null && removedFiles.size() != 0) {
                                    final int total = removedFiles.size();
                                    List<String> deletedPaths = new ArrayList<>();
                                    long freed = 0L;
                                    int fileIndex = 0;
                                    // fileIndex carries over between items and categories and
                                    // advances by one per match. With removed files [a, b] and
                                    // items [a, x, b], a matches at 0, x is checked from index 1,
                                    // b matches at 1, and [x] remains.
                                    for (int i = 0; i < scanManager.categories.size(); i++) {
                                        CleanCategory category = scanManager.categories.get(i);
                                        if (category != null && category.items != null && category.items.size() != 0) {
                                            int itemIndex = 0;
                                            while (itemIndex < category.items.size()) {
                                                CleanItem item = category.items.get(itemIndex);
                                                int nextIndex = fileIndex;
                                                for (; fileIndex < total; fileIndex++) {
                                                    if (removedFiles.get(fileIndex).path.equals(item.path)) {
                                                        deleteListener.onItemDeleted();
                                                        deletedPaths.add(item.path);
                                                        freed += item.size;
                                                        // After a match the item is removed and itemIndex
                                                        // steps back, so the itemIndex++ below reads the
                                                        // item that moved into its slot.
                                                        category.items.remove(itemIndex);
                                                        itemIndex--;
                                                        nextIndex++;
                                                    }
                                                }
                                                itemIndex++;
                                                fileIndex = nextIndex;
                                            }
                                            if (category.items == null || category.items.size() == 0) {
                                                // An emptied category is removed and i steps back so
                                                // the next category is not skipped.
                                                scanManager.categories.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    // The finish callback and notifyChanged run only in this
                                    // branch, when both the scan results and the deleted list are
                                    // non-empty.
                                    deleteListener.onDeleteFinished(freed, deletedPaths);
                                    scanManager.notifyChanged();
                                }
                            }
                        });
                    }
                    @Override
                    public final void onCancel() {
                        LauncherEventLogger.logEvent("Menu", StatsKeys.AUDIO_CLEAN_DELETE_CANCEL, null);
                        StatsReporter.report(getApplicationContext(), 10782, 1);
                        DialogUtils.dismiss(confirmDialog);
                    }
    
                    @Override
                    public final void onDismiss() {
                        LauncherEventLogger.logEvent("Menu", StatsKeys.AUDIO_CLEAN_DELETE_CANCEL, null);
                        StatsReporter.report(getApplicationContext(), 10782, 1);
                        DialogUtils.dismiss(confirmDialog);
                    }
                });
                Context context = getApplicationContext();
                // checked becomes true once the key has been marked or when three or more files
                // are selected, and that case marks the key. A first delete of 2 files stays
                // unchecked and leaves the key unmarked; a delete of 3 marks it, so every later
                // dialog is checked.
                confirmDialog.checked = false;
                if (CleanPrefs.getInstance().getPrefs().isKeyShown(context, "sp_key_is_first_time_deleting_audios") || count >= 3) {
                    confirmDialog.checked = true;
                    context = getApplicationContext();
                    CleanPrefs.getInstance().getPrefs().markKeyShown(context, "sp_key_is_first_time_deleting_audios");
                }
                DialogUtils.show(confirmDialog);
            }
            LauncherEventLogger.logEvent("Menu", StatsKeys.AUDIO_CLEAN_DELETE_CLICK, null);
            StatsReporter.report(getApplicationContext(), 10780, 1);
        }
    }
    
    ConfirmDialog confirmDialog;
    boolean hasResults;
    
    @Override public void finish() {
        // Result 206 needs display rows, hasResults true and some deleted size or count; any other
        // case returns 2062. Both carry the same three extras.
        Intent intent = new Intent();
        intent.putExtra("DELETE_SIZE_LONG", deletedSize);
        intent.putExtra("DELETE_COUNT_INT", deletedCount);
        intent.putExtra("LEFT_SIZE_LONG", leftSize);
        if (this.categories != null && hasResults && (deletedSize > 0 || deletedCount > 0)) {
            setResult(206, intent);
        } else {
            setResult(2062, intent);
        }
        super.finish();
    }
    
    @Override public final void onSizeChanged(long selectedBytes) {
        // The delta is boxed into msg.obj so that message 101 applies each change in arrival order
        // on the handler's thread.
        uiHandler.obtainMessage(101, selectedBytes).sendToTarget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // Clears the messages still pending on uiHandler, such as the delayed finish, success
            // and toast, so they do not run after the screen is destroyed.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }
    
    @Override
    public final void onScanChanged(long totalSize, int categoryCount) {
        // The totals passed in are ignored; when categories exist a rebuild is queued, which reads
        // them straight from AudioScanManager.
        if (null != AudioScanManager.getInstance(getApplicationContext()).categories && null != uiHandler) {
            uiHandler.obtainMessage(100).sendToTarget();
        }
    }
    
    /**
     * Reused across clean taps and cleared before each collection.
     */
    private List<MediaFile> selectedItems;
    /**
     * Static, so the totals outlive a single activity instance until start() zeroes them.
     */
    static long deletedSize;
    static int deletedCount;
    
    @Override
    public final void openAudio(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)) : Uri.parse("file://" + path);
        intent.setDataAndType(uri,"audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no app can open audio, or the start fails in any other way, the exception is printed
        // and the screen stays as it is.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
