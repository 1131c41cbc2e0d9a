package com.lib.appsmanager.mediaclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.utils.DialogUtils;
import com.android.commonlib.utils.FormatUtils;
import com.lib.appsmanager.R;
import com.renrenor.clean.model.CleanResult;
import com.renrenor.media.model.MediaFile;
import com.renrenor.media.model.MediaGroup;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.selritec.cache.FileCleaner;
import com.selritec.common.utils.FileTypeUtils;
import com.ui.widget.dialog.ConfirmDialog;
import com.ui.widget.listview.CleanListAdapter;
import com.ui.widget.listview.PinnedHeaderExpListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AudioCleanActivity's screen for the other advanced cleaning cards: the subclass's groups in the
 * same layout and adapter. Ticked files are deleted through FileCleaner after a confirm. A screen
 * that deleted something reports DELETE_SIZE_LONG, DELETE_COUNT_INT and LEFT_SIZE_LONG with
 * doneCode when nothing is left and leftCode otherwise; one that deleted nothing sets no result.
 */
public abstract class MediaListActivity extends ProcessBaseActivity implements View.OnClickListener,
        CleanListAdapter.OnAudioOpenListener, CleanListAdapter.OnSelectionChangeListener {

    private final int titleRes;
    private final int doneCode;
    private final int leftCode;

    protected TextView cleanButton;
    public CleanListAdapter adapter;
    PinnedHeaderExpListView listView;
    public List<MediaGroup> groups = new ArrayList<MediaGroup>();
    long selectedBytes;
    long deletedSize;
    int deletedCount;

    protected MediaListActivity(int titleRes, int doneCode, int leftCode) {
        this.titleRes = titleRes;
        this.doneCode = doneCode;
        this.leftCode = leftCode;
    }

    /** Gets the scan's results, then calls refresh() on the main thread. */
    protected abstract void load();

    /** The groups to show, built from the scan's results. */
    protected abstract List<MediaGroup> groups();

    /** Drops the deleted files from the scan's results. */
    protected abstract void remove(List<MediaFile> deleted);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_clean);
        setStatusBarColor(getResources().getColor(com.ui.lib.R.color.color_common_status_bar));
        findViewById(R.id.iv_app_bar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_app_bar_title)).setText(titleRes);
        cleanButton = findViewById(R.id.clean_btn);
        cleanButton.setOnClickListener(this);
        listView = findViewById(R.id.list);
        listView.setGroupIndicator(null);
        listView.setPinnedHeaderView(findViewById(R.id.listview_header));
        adapter = new CleanListAdapter(getApplicationContext(), listView, this);
        adapter.init();
        adapter.selectionListener = this;
        listView.setAdapter(adapter);
        onSizeChanged(0);
        load();
    }

    /** Shows the groups again, none ticked. */
    protected void refresh() {
        groups = groups();
        adapter.setData(groups);
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
        selectedBytes = 0;
        onSizeChanged(0);
    }

    /** A group of the given files, none ticked. */
    protected static MediaGroup group(String title, List<MediaFile> files) {
        MediaGroup group = new MediaGroup();
        group.title = title;
        group.items = files;
        for (MediaFile file : files) {
            file.group = group;
        }
        group.refresh();
        return group;
    }

    /** A list row for a file on the device. */
    protected static MediaFile file(File f) {
        MediaFile file = new MediaFile();
        file.path = f.getPath();
        file.name = f.getName();
        file.size = f.length();
        file.modifiedTime = f.lastModified();
        return file;
    }

    /** What the shown groups still take. */
    protected long leftSize() {
        long left = 0;
        for (MediaGroup group : groups) {
            left += group.size;
        }
        return left;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_app_bar_back) {
            finish();
            return;
        }
        final List<MediaFile> ticked = new ArrayList<MediaFile>();
        for (MediaGroup group : groups) {
            for (MediaFile file : group.items) {
                if (file.isSelected()) {
                    ticked.add(file);
                }
            }
        }
        if (ticked.isEmpty()) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(this,
                String.format(Locale.US, getResources().getQuantityString(com.selritec.cache.R.plurals.wa_dialog_delete_x_items, ticked.size()), ticked.size()),
                String.format(Locale.US, getString(com.selritec.cache.R.string.app_clean_confirm_delete_dialog_desc), getString(R.string.string_big_file_delete_des)),
                getString(com.selritec.cache.R.string.wa_clean_dialog_cancel_text),
                getString(com.selritec.cache.R.string.wa_clean_dialog_delete_text));
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                DialogUtils.dismiss(dialog);
                delete(ticked);
            }

            @Override
            public void onCancel() {
                DialogUtils.dismiss(dialog);
            }

            @Override
            public void onDismiss() {
            }
        });
        DialogUtils.show(dialog);
    }

    private void delete(final List<MediaFile> ticked) {
        final List<CleanResult.CleanItem> items = new ArrayList<CleanResult.CleanItem>();
        for (MediaFile file : ticked) {
            CleanResult.CleanItem item = new CleanResult.CleanItem();
            item.path = file.path;
            item.size = file.size;
            items.add(item);
        }
        // only the files really deleted are counted and leave the list
        final List<MediaFile> deleted = new ArrayList<MediaFile>();
        FileCleaner.getInstance(getApplicationContext()).cleanItems(getPackageName(), 0, items, new FileCleaner.CleanCallback() {
            @Override
            public void onItemCleaned(CleanResult.CleanItem item, long deleteSize) {
                if (item.deleted) {
                    deleted.add(ticked.get(items.indexOf(item)));
                    deletedCount++;
                    deletedSize += deleteSize;
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished() {
                remove(deleted);
                if (!isFinishing()) {
                    refresh();
                }
            }
        });
    }

    @Override
    public void finish() {
        if (deletedCount > 0) {
            Intent intent = new Intent();
            intent.putExtra("DELETE_SIZE_LONG", deletedSize);
            intent.putExtra("DELETE_COUNT_INT", deletedCount);
            intent.putExtra("LEFT_SIZE_LONG", leftSize());
            setResult(groups.isEmpty() ? doneCode : leftCode, intent);
        }
        super.finish();
    }

    /** The change in ticked bytes; the button shows the ticked total. */
    @Override
    public void onSizeChanged(long changedBytes) {
        selectedBytes = Math.max(0, selectedBytes + changedBytes);
        cleanButton.setText(String.format(Locale.US, getString(R.string.string_app_clean_btn_delete), FormatUtils.formatSize(selectedBytes)));
        cleanButton.setBackgroundResource(selectedBytes <= 0 ? R.drawable.shape_bg_gray_corner_2 : R.drawable.shape_bg_blue_corner_2dp);
    }

    @Override
    public void openAudio(String path) {
        FileTypeUtils.openFile(this, new File(path));
    }
}
