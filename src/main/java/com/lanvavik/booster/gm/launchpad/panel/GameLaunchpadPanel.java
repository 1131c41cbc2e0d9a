/*
 * Shows the user's games as a three-column grid that ends with an add button, and lets the user
 * drag to reorder, delete and collapse the grid to two rows. It keeps the order in LaunchpadCache
 * under the key "items". Work is split between two handlers: workHandler runs on the work looper
 * and passes scan results and removals to GameInfoManager, while uiHandler updates the list and
 * the adapter. initData must run first: it stores the LaunchpadController, has the scan listener
 * installed, starts a scan and shows the cached items. A finished scan then reaches updateResults
 * through GameInfoManager's listener, and each load ends in the view message 8194. The items list
 * is shared with the adapter, and each save to the cache writes a copy without the add button,
 * which is matched by its title.
 */
package com.lanvavik.booster.gm.launchpad.panel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.recycler.holder.BaseViewHolder;
import com.android.commonlib.utils.DisplayUtils;
import com.android.commonlib.utils.ThreadHelper;
import com.lanvavik.booster.gm.GameInfoManager;
import com.lanvavik.booster.gm.GameMasterActivity;
import com.lanvavik.booster.gm.R;
import com.lanvavik.booster.gm.appselect.model.AppEntry;
import com.lanvavik.booster.gm.appselect.scan.AppSelectManager;
import com.lanvavik.booster.gm.db.entity.GameInfo;
import com.lanvavik.booster.gm.launchpad.adapter.GestureTouchListener;
import com.lanvavik.booster.gm.launchpad.adapter.ItemTouchCallback;
import com.lanvavik.booster.gm.launchpad.adapter.LaunchpadAdapter;
import com.lanvavik.booster.gm.launchpad.adapter.LaunchpadDragHelper;
import com.lanvavik.booster.gm.launchpad.model.LaunchpadController;
import com.lanvavik.booster.gm.launchpad.model.LaunchpadItem;
import com.lanvavik.booster.gm.launchpad.util.LaunchpadCache;
import com.lanvavik.booster.gm.launchpad.util.LaunchpadUtils;
import com.lanvavik.booster.gm.utils.GamePrefs;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏启动面板：以网格展示已添加的游戏，支持拖拽排序、删除以及展开/收起。
 */
public class GameLaunchpadPanel extends BaseViewHolder implements View.OnClickListener, ItemTouchCallback.DragEndListener, LaunchpadAdapter.ClickListener {
    static final String TAG = GameLaunchpadPanel.class.getSimpleName();
    /**
     * All debug logging in this class is guarded by this flag.
     */
    static final Boolean DEBUG = false;
    public Context context;
    // 数据管理
    public GameInfoManager gameInfoLoader;
    // 数据集合
    public List<LaunchpadItem> items = new ArrayList<>();
    // 是否是展开状态
    boolean isExpanded = true;
    // 拖拽状态的标记位
    public boolean isDragging;
    public RecyclerView recyclerView;
    ImageView showMoreIcon;
    TextView showMoreText;
    LinearLayout showMoreLayout;
    /**
     * Created by the show-loading message and set back to null by the hide message, so it is
     * non-null only while a spin may be running.
     */
    private ObjectAnimator rotateAnimator;
    private ImageView loadingIcon;
    private LaunchpadAdapter adapter;
    // 编辑模式
    private boolean isEditing = false;
    // 保留展开状态的标记位
    boolean keepExpanded = false;
    /**
     * Reusable buffer for the snapshot written to the cache; it is cleared and refilled before
     * each save so the add button can be dropped without touching items.
     */
    private List<LaunchpadItem> itemsCopy;
    /**
     * Set by initData; refresh, drag-start, selection and add-button paths all go through its
     * listener, so they need initData to have run with a LaunchpadController.
     */
    private LaunchpadController model;
    /**
     * Handler on ThreadHelper's work looper; it handles scan results (131328), game removal
     * (131584) and the empty first run (131840).
     */
    private Handler workHandler;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the panel; adapter notifications and view changes go through it.
     */
    public Handler uiHandler;
    // 拖拽排序
    private LaunchpadDragHelper dragHelper;
    /**
     * Time the last scan result reached the work handler.
     */
    private long lastResultTime;
    private long scanStartTime;
    private long scanFinishTime;

    /**
     * Both handlers are built before the views. context is stored before FixedGridLayoutManager is
     * created because that inner class passes the outer context to GridLayoutManager.
     */
    public GameLaunchpadPanel(final Context context, final View rootView) {
        super(rootView);
        workHandler = new Handler(ThreadHelper.getWorkLooper()) {
            @Override
            public final void handleMessage(final Message msg) {
                switch (msg.what) {
                    // Scan finished: the GameInfoManager listener is set again so its results post
                    // back to uiHandler, then the game list is rebuilt from the scanned apps on
                    // this work thread.
                    case 131328: // 扫描结果
                        lastResultTime = System.currentTimeMillis();
                        // With no context held, it returns before touching the loader, although
                        // lastResultTime has already been updated.
                        if (GameLaunchpadPanel.this.context == null) {
                            return;
                        }
                        List<AppEntry> appEntries = (List<AppEntry>) msg.obj;
                        if (gameInfoLoader != null) {
                            initCallback();
                            gameInfoLoader.refresh(GameLaunchpadPanel.this.context.getApplicationContext(), appEntries);
                        }
                        break;
                    // Deletion from onItemClick(int): the item has already left items, so this
                    // only tells GameInfoManager; a null or empty package name is ignored.
                    case 131584: // 删除游戏
                        String packageName = (String) msg.obj;
                        if (!TextUtils.isEmpty(packageName)) {
                            if (gameInfoLoader != null) {
                                initCallback();
                                gameInfoLoader.removeGame(packageName);
                            }
                        }
                        break;
                    // No cache yet: the list becomes just the add button, whose id is 0 because
                    // items.size() is read after the clear. The view message is then posted to
                    // uiHandler with edit mode off.
                    case 131840: // 首次进入，只显示添加按钮
                        if (gameInfoLoader != null && items != null) {
                            initCallback();
                            items.clear();
                            items.add(new LaunchpadItem(items.size(), GameLaunchpadPanel.this.context.getResources().getString(R.string.string_game_master_add_title), R.drawable.ic_add_game_gray));
                            if (items != null && recyclerView != null) {
                                Message message = new Message();
                                message.what = 8194;
                                message.obj = false;
                                uiHandler.sendMessage(message);
                            }
                        }
                        break;
                }
            }
        };
        uiHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // GameInfoManager results, forwarded by the listener that initCallback
                    // installs.
                    case 262148: // 游戏列表结果
                        List<GameInfo> gameInfos = (List<GameInfo>) msg.obj;
                        updateResults(gameInfos);
                        break;
                    // Starts an endless spin of loadingIcon from 0 to -360 degrees every 1000 ms;
                    // the animator is created once and reused until the hide message discards it.
                    case 66048: // 显示加载动画
                        if (loadingIcon == null) {
                            break;
                        }
                        loadingIcon.setVisibility(View.VISIBLE);
                        if (rotateAnimator == null) {
                            rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", new float[]{0f, -360f}).setDuration(1000);
                            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                        }
                        rotateAnimator.start();
                        break;
                    // Cancels and drops the animator so the next show message builds a new one;
                    // when nothing is spinning it only hides the icon.
                    case 66304: // 隐藏加载动画
                        if (rotateAnimator != null) {
                            rotateAnimator.cancel();
                            rotateAnimator = null;
                        }
                        if (loadingIcon != null) {
                            loadingIcon.setVisibility(View.GONE);
                        }
                        break;
                    // msg.obj must be a LaunchpadAdapter.ItemViewHolder. A press on the last
                    // position, the add button, is ignored, the same check the long-press handler
                    // makes.
                    case 4097: // 开始拖拽
                        LaunchpadAdapter.ItemViewHolder holder = (LaunchpadAdapter.ItemViewHolder) msg.obj;
                        if (holder.getAdapterPosition() == items.size() - 1) {
                            break;
                        }
                        isDragging = true;
                        items.get(items.size() - 1).type = 2;
                        if (items != null && recyclerView != null) {
                            // Every item enters edit mode and each other position is refreshed
                            // with notifyItemChanged; the dragged holder is instead bound in place
                            // just below before the drag starts.
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).editMode = 1;
                                if (holder.getAdapterPosition() != i) {
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                        holder.bind(holder.item, true);
                        dragHelper.startDrag(holder);
                        if (holder instanceof LaunchpadAdapter.ItemViewHolder) {
                            holder.enlarge();
                            isDragging = true;
                        }
                        // The context is cast to Activity here, so drags need the panel to have
                        // been built with an Activity context.
                        LaunchpadUtils.notifyDragStarted((Activity) GameLaunchpadPanel.this.context);
                        break;
                    // Posted by onItemClick(int) after a delete with true, which keeps edit mode
                    // on. Like the view message it saves the order to the cache, but it notifies
                    // the adapter without checking the scroll state and does not call onRefresh.
                    case 12291: // 删除后更新视图
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(66304);
                        }
                        // msg.obj is unboxed without a null check, so every sender of this message
                        // must set it.
                        isEditing = (Boolean) msg.obj;
                        if (items != null && recyclerView != null) {
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).editMode = isEditing ? 1 : 0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (GameLaunchpadPanel.this.context != null) {
                            itemsCopy.clear();
                            itemsCopy.addAll(items);
                            String addButton = GameLaunchpadPanel.this.context.getResources().getString(R.string.string_game_master_add_title);
                            if (addButton.equals(itemsCopy.get(itemsCopy.size() - 1).title)) {
                                itemsCopy.remove(itemsCopy.size() - 1);
                            }
                            // The cast holds because itemsCopy is created as an ArrayList.
                            LaunchpadCache.getInstance(GameLaunchpadPanel.this.context.getApplicationContext()).put("items", (ArrayList<LaunchpadItem>) itemsCopy);
                        }
                        break;
                    // Final step of each load: it hides the spinner, takes edit mode from msg.obj
                    // (false when absent), refreshes the adapter, saves the order and calls
                    // model.listener.onRefresh, so model must already be set.
                    case 8194: // 初始化视图
                        if (gameInfoLoader != null) {
                            initCallback();
                        }
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(66304);
                        }
                        isEditing = false;
                        if (msg.obj != null) {
                            isEditing = (Boolean) msg.obj;
                        }
                        if (items != null && recyclerView != null) {
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).editMode = isEditing ? 1 : 0;
                            }
                        }
                        // RecyclerView rejects adapter notifications while it scrolls or computes
                        // a layout, so the full refresh is skipped then; items still hold the new
                        // data for later binds.
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                            adapter.notifyDataSetChanged();
                        }
                        if (GameLaunchpadPanel.this.context != null) {
                            itemsCopy.clear();
                            itemsCopy.addAll(items);
                            String addButton = GameLaunchpadPanel.this.context.getResources().getString(R.string.string_game_master_add_title);
                            if (addButton.equals(itemsCopy.get(itemsCopy.size() - 1).title)) {
                                itemsCopy.remove(itemsCopy.size() - 1);
                            }
                            LaunchpadCache.getInstance(GameLaunchpadPanel.this.context.getApplicationContext()).put("items", (ArrayList<LaunchpadItem>) itemsCopy);
                        }
                        model.listener.onRefresh();
                        break;
                    // The listener is installed on the AppSelectManager singleton when this
                    // message runs, not when initData posts it. A finished scan hands the
                    // singleton's apps list to the work handler.
                    case 327685: // 注册扫描监听
                        AppSelectManager.getInstance(GameLaunchpadPanel.this.context).scanListener = new AppSelectManager.ScanListener() {
                            @Override
                            public final void onScanFinish() {
                                scanFinishTime = System.currentTimeMillis();
                                if (DEBUG) {
                                    Log.i(TAG, "onScanFinish: cast time = " + (scanFinishTime - scanStartTime));
                                }
                                if (GameLaunchpadPanel.this.context != null) {
                                    // The app list is read from the singleton, not passed in by
                                    // the callback.
                                    List<AppEntry> sList = AppSelectManager.getInstance(GameLaunchpadPanel.this.context.getApplicationContext()).apps;
                                    if (DEBUG) {
                                        Log.d(TAG, "onScanFinish: sList.size = " + sList.size());
                                        for (AppEntry append : sList) {
                                            Log.d(TAG, "packageName =  " + append.packageName + " launchCount = " + append.launchCount);
                                        }
                                    }
                                    Message message = workHandler.obtainMessage(131328, sList);
                                    workHandler.sendMessage(message);
                                }
                            }
                        };
                        break;
                }

            }
        };
        gameInfoLoader = new GameInfoManager(context);
        this.context = context;
        itemsCopy = new ArrayList<>();
        // The adapter gets the items list itself, so any change to items shows after a notify
        // call.
        adapter = new LaunchpadAdapter(R.layout.layout_item_grid, items);
        adapter.clickListener = this;
        recyclerView = rootView.findViewById(R.id.id_gamemaster_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        FixedGridLayoutManager gridLayoutManager = new FixedGridLayoutManager();
        recyclerView.setLayoutManager(gridLayoutManager);
        // Handles long press, tap and empty tap on the grid; the drag movement itself is run by
        // dragHelper below.
        recyclerView.addOnItemTouchListener(recyclerView == null ? null : new GestureTouchListener(recyclerView) {
            @Override
            public final void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                // The last position holds the add button after each load, so it cannot start a
                // drag.
                if (viewHolder.getAdapterPosition() == items.size() - 1) {
                    return;
                }
                model.listener.onDragStart(viewHolder);
            }

            @Override
            public final void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // Taps are ignored while a drag is marked active; within this class only an empty
                // tap clears isDragging.
                if (isDragging) {
                    return;
                }
                if (DEBUG) {
                    Log.i(TAG, "onItemClick: ");
                }
                LauncherEventLogger.logEvent(null, "GameBoosterIcon", null);
                StatsReporter.report(GameLaunchpadPanel.this.context, 10790, 1);
                LaunchpadItem item = items.get(viewHolder.getLayoutPosition());
                // The add button gives the host a copy of the current items, add button included;
                // a game tile gives its package name.
                if (item.isAddButton) {
                    List<LaunchpadItem> tmp = new ArrayList<>(items);
                    model.listener.onItemsReordered(tmp);
                    LauncherEventLogger.logAction("GameBooster", "GameAdd", null);
                } else {
                    String packageName = item.packageName;
                    model.listener.onItemSelected(packageName);
                }
            }

            @Override
            public final void onEmptyTap() {
                super.onEmptyTap();
                isDragging = false;
            }
        });
        // ItemTouchCallback is given the adapter and reports each drag end to this panel's
        // onDragEnd, which saves the new order.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchCallback.dragEndListener = this;
        dragHelper = new LaunchpadDragHelper(itemTouchCallback);
        dragHelper.attachToRecyclerView(recyclerView);
        showMoreLayout = rootView.findViewById(R.id.ll_show_more_less);
        showMoreLayout.setOnClickListener(this);
        showMoreText = rootView.findViewById(R.id.tv_show_more_less);
        showMoreIcon = rootView.findViewById(R.id.iv_show_more_less);
    }

    /**
     * 删除条目的回调
     */
    @Override
    public final void onItemClick(int pos) {
        // pos is compared with each item's id, not its index. The loop does not stop early, so the
        // last match wins, and an id that matches nothing does nothing.
        if (items == null || recyclerView == null) {
            return;
        }
        if (DEBUG) {
            Log.i(TAG, "onDelteItem: ");
        }
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == pos) {
                position = i;
            }
        }
        if (position == -1) {
            return;
        }
        // The delete goes to the work thread for GameInfoManager, while the item leaves items at
        // once; 12291 with true then redraws in edit mode and saves the shorter list.
        LaunchpadItem item = items.get(position);
        Message message = workHandler.obtainMessage(131584, item.packageName);
        workHandler.sendMessage(message);
        // The item is removed before the redraw message is queued, so that handler sees the
        // shorter list.
        items.remove(position);
        message = uiHandler.obtainMessage(12291);
        message.obj = true;
        uiHandler.sendMessage(message);
    }

    /**
     * 对用户修改顺序的游戏列表重新排序
     */
    final void sortByDragOrder(List<LaunchpadItem> dragTmpList) {
        if (DEBUG) {
            Log.i(TAG, "sortDragTmpList: dragTmpList.size= " + dragTmpList.size());
        }
        // With no input, no context or an empty cache, the list is left in the order it was given.
        if (dragTmpList == null) {
            return;
        }
        if (dragTmpList.size() == 0) {
            return;
        }
        if (context == null) {
            return;
        }
        ArrayList<LaunchpadItem> cacheList = (ArrayList<LaunchpadItem>) LaunchpadCache.getInstance(context.getApplicationContext()).get("items");
        if (cacheList == null) {
            return;
        }
        if (cacheList.size() == 0) {
            return;
        }
        // 先把dragTmpList的sortOrder倒序赋值,最小的为size
        HashMap<String, Integer> dragMap = new HashMap<>();
        for (int i = 0; i < dragTmpList.size(); i++) {
            dragTmpList.get(i).sortOrder = dragTmpList.size() + i;
            // Maps each package name to its index; if a package name appears twice, the later
            // index wins.
            dragMap.put(dragTmpList.get(i).packageName, i);
        }
        // 再按缓存中的顺序为已缓存的包名重新赋值sortOrder
        for (int i = 0; i < cacheList.size(); i++) {
            // Cached items get cacheSize+1-i, so earlier cache entries rank higher, while items
            // missing from the cache keep size+i. Example: input A,B,C with cache C,A first gives
            // A=3, B=4, C=5, then C=2+1-0=3 and A=2+1-1=2, so the sorted result is B,C,A.
            Integer pos = dragMap.get(cacheList.get(i).packageName);
            if (pos == null) {
                continue;
            }
            dragTmpList.get(pos).sortOrder = cacheList.size() + 1 - i;
        }
        // Highest sortOrder comes first; Collections.sort is stable, so equal values keep their
        // input order.
        Collections.sort(dragTmpList, new Comparator<LaunchpadItem>() {
            @Override
            public final int compare(LaunchpadItem lhs, LaunchpadItem rhs) {
                if (lhs.sortOrder > rhs.sortOrder) {
                    return -1;
                } else if (lhs.sortOrder < rhs.sortOrder) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public final void onDragEnd() {
        // Saves the order the drag left behind, without the add button, under the cache key that
        // initData and sortByDragOrder read.
        if (context != null && context.getApplicationContext() != null) {
            itemsCopy.clear();
            itemsCopy.addAll(items);
            String addButton = context.getResources().getString(R.string.string_game_master_add_title);
            if (addButton.equals(itemsCopy.get(itemsCopy.size() - 1).title)) {
                itemsCopy.remove(itemsCopy.size() - 1);
            }
            LaunchpadCache.getInstance(context.getApplicationContext()).put("items", (ArrayList<LaunchpadItem>) itemsCopy);
        }
    }

    @Override
    public void onClick(final View v) {
        // Toggles between showing every row and two rows of 115 dp, and stores the new state in
        // pendingFinish on a GameMasterActivity; initData and updateResults read it back into
        // keepExpanded.
        if (v.getId() == R.id.ll_show_more_less) {
            isExpanded = !isExpanded;
            if (context instanceof GameMasterActivity) {
                ((GameMasterActivity) context).pendingFinish = isExpanded;
            }
            if (isExpanded) {//展开
                showMoreText.setText(context.getResources().getString(R.string.show_more_retract));
                showMoreIcon.setImageResource(R.drawable.ic_arrow_up);
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (DEBUG) {
                    Log.i(TAG, "show less: " + params.height);
                }
                recyclerView.setLayoutParams(params);
            } else {                 //收起
                showMoreText.setText(context.getResources().getString(R.string.more));
                showMoreIcon.setImageResource(R.drawable.ic_arrow_down);
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                // Two rows of the grid are 2 x 115 dp. The layout manager cannot scroll, so rows
                // below that height are not shown.
                final int itemHeight = DisplayUtils.dp2px(context, 115f);
                params.height = 2 * itemHeight;
                if (DEBUG) {
                    Log.i(TAG, "show more: " + params.height);
                }
                recyclerView.setLayoutParams(params);
            }
            recyclerView.invalidate();
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public final void initData(Object data) {
        // Only a LaunchpadController is accepted; null or any other data leaves the panel
        // unchanged.
        if (data == null) {
            return;
        }
        if (!(data instanceof LaunchpadController)) {
            return;
        }
        model = (LaunchpadController) data;
        // The scan listener is installed only when uiHandler processes this message, while the
        // scan below starts at once.
        Message message = uiHandler.obtainMessage(327685);
        uiHandler.sendMessage(message);
        AppSelectManager.getInstance(context.getApplicationContext()).startScan();
        // Routes GameInfoManager results to uiHandler before any load can report them.
        initCallback();
        ArrayList<LaunchpadItem> cacheList = (ArrayList<LaunchpadItem>) LaunchpadCache.getInstance(context.getApplicationContext()).get("items");
        if (cacheList != null) {
            // Stores the cached game count in preferences, with the add button not counted since
            // the cache never holds it.
            GamePrefs.setInt(context, "game_master_panel_icon_count", cacheList.size());
        }
        // Empty cache: the work thread shows only the add button, and the scan result fills the
        // grid later.
        if (cacheList == null || cacheList.size() == 0) {
            if (DEBUG) {
                Log.i(TAG, "initData:MSG_NONUI_FIRST_IN");
            }
            message = workHandler.obtainMessage(131840);
            workHandler.sendMessage(message);
            return;
        }
        if (DEBUG) {
            Log.i(TAG, "initData: load data from ACache");
        }
        items.clear();
        // Cached items are shown before the scan ends; updateResults replaces them when the game
        // list differs.
        items.addAll(cacheList);
        ViewGroup.LayoutParams params;
        final int itemHeight = DisplayUtils.dp2px(context, 115f);
        // pendingFinish carries the expanded state set by onClick, so a true value keeps the grid
        // expanded across reloads.
        if (context instanceof GameMasterActivity) {
            GameMasterActivity activity = (GameMasterActivity) context;
            keepExpanded = activity.pendingFinish;
        }
        // Six or more games, add button not counted, need a third row in three columns, so the
        // grid collapses to two rows unless keepExpanded is set. Example: 6 games plus the add
        // button make 7 cells, which is 3 rows.
        if (cacheList.size() >= 6) {
            if (!keepExpanded) {
                isExpanded = false;
                showMoreLayout.setVisibility(View.VISIBLE);
                showMoreText.setText(context.getResources().getString(R.string.more));
                showMoreIcon.setImageResource(R.drawable.ic_arrow_down);
                params = recyclerView.getLayoutParams();
                params.height = 2 * itemHeight;
                recyclerView.setLayoutParams(params);
            } else {
                params = recyclerView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                showMoreText.setText(context.getResources().getString(R.string.show_more_retract));
                showMoreIcon.setImageResource(R.drawable.ic_arrow_up);
                if (DEBUG) {
                    Log.i(TAG, "show less: " + params.height);
                }
                recyclerView.setLayoutParams(params);
            }
        } else {
            // With five or fewer games every cell fits in two rows, so the toggle is hidden and
            // the stored expanded state is cleared.
            showMoreLayout.setVisibility(View.GONE);
            if (context instanceof GameMasterActivity) {
                GameMasterActivity activity = (GameMasterActivity) context;
                activity.pendingFinish = false;
            }
        }
        // The add button goes last, with an id equal to its index.
        items.add(new LaunchpadItem(items.size(), GameLaunchpadPanel.this.context.getResources().getString(R.string.string_game_master_add_title), R.drawable.ic_add_game_gray));
        if (items != null && recyclerView != null) {
            message = uiHandler.obtainMessage(8194);
            message.obj = false;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Loads the grid again from the cache and the game database.
     */
    public final void refresh() {
        // If no model has been set yet, initData returns at once and nothing reloads.
        initData(model);
    }

    /**
     * 处理工作线程的回调消息
     */
    private void updateResults(List<GameInfo> showList) {
        // A null list skips the rebuild but still posts the view message.
        if (showList != null) {
            List<LaunchpadItem> updateList = LaunchpadItem.fromGameInfos(new ArrayList<>(showList));
            // Returns when the new list has the same size and contains every current item, judged
            // by LaunchpadItem.equals. Nothing is posted in that case, so the spinner and edit
            // mode stay as they are.
            if (items.size() != 0 && updateList.containsAll(items) && updateList.size() == items.size()) {
                if (DEBUG) {
                    Log.i(TAG, "updateResults: results no change do not update view");
                }
                return;
            }
            // The cached order is applied before the new list replaces items.
            sortByDragOrder(updateList);
            items.clear();
            items.addAll(updateList);
            ViewGroup.LayoutParams params;
            final int itemHeight = DisplayUtils.dp2px(context, 115f);
            if (context instanceof GameMasterActivity) {
                GameMasterActivity activity = (GameMasterActivity) context;
                keepExpanded = activity.pendingFinish;
            }
            // Same threshold as initData, counted here before the add button is appended.
            if (items.size() >= 6) {
                if (!keepExpanded) {
                    isExpanded = false;
                    showMoreLayout.setVisibility(View.VISIBLE);
                    showMoreText.setText(context.getResources().getString(R.string.more));
                    showMoreIcon.setImageResource(R.drawable.ic_arrow_down);
                    params = recyclerView.getLayoutParams();
                    params.height = 2 * itemHeight;
                    recyclerView.setLayoutParams(params);
                } else {
                    params = recyclerView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    showMoreText.setText(context.getResources().getString(R.string.show_more_retract));
                    showMoreIcon.setImageResource(R.drawable.ic_arrow_up);
                    if (DEBUG) {
                        Log.i(TAG, "show less: " + params.height);
                    }
                    recyclerView.setLayoutParams(params);
                }
            } else {
                showMoreLayout.setVisibility(View.GONE);
                if (context instanceof GameMasterActivity) {
                    GameMasterActivity activity = (GameMasterActivity) context;
                    activity.pendingFinish = false;
                }
            }
            items.add(new LaunchpadItem(items.size(), GameLaunchpadPanel.this.context.getResources().getString(R.string.string_game_master_add_title), R.drawable.ic_add_game_gray));
        }
        if (items != null && recyclerView != null && uiHandler != null) {
            Message message = uiHandler.obtainMessage(8194);
            message.obj = false;
            uiHandler.sendMessage(message);
        }
    }

    public final void initCallback() {
        if (DEBUG) {
            Log.i(TAG, "initCallback: ");
        }
        // Each call replaces the loader's listener. Results are forwarded as 262148, so
        // updateResults runs on uiHandler's thread whatever thread reports them.
        gameInfoLoader.listener = new GameInfoManager.GameListListener() {
            @Override
            public final void onGameListChanged(List<GameInfo> showList, int type) {
                if (DEBUG) {
                    Log.i(TAG, "prepareFinish: showList=" + showList.size());
                    Log.i(TAG, "prepareFinish: type=" + type);
                }
                Message message = uiHandler.obtainMessage(262148);
                message.obj = showList;
                uiHandler.sendMessage(message);
            }
        };
    }

    /**
     * Its methods match the calls this class makes on model.listener: drag start with the pressed
     * holder, a chosen game's package name, the item list when the add button is tapped, and a
     * refresh after each view update.
     */
    public interface PanelListener {
        void onDragStart(RecyclerView.ViewHolder holder);

        void onItemSelected(String gameName);

        void onItemsReordered(List<LaunchpadItem> newItems);

        void onRefresh();
    }

    /**
     * Three-column vertical grid that never scrolls vertically, so the RecyclerView's height alone
     * decides how many rows show; it reads the outer context, which must already be set.
     */
    final class FixedGridLayoutManager extends GridLayoutManager {
        public FixedGridLayoutManager() {
            super(context, 3, GridLayoutManager.VERTICAL, false);
        }

        @Override
        public final boolean canScrollVertically() {
            return false;
        }
    }
}
