/*
 * Shows the advanced cleaning screen as a list of cards: per-app cleaning, app reset, app
 * uninstall, similar images, video and audio. createCallback builds the cards and starts the
 * scanners that fill them. Listener objects route card clicks to detail activities and post
 * scan-state and removal events to the handler, which animates, removes or refreshes cards on the
 * main thread. Results returned for ENTER_APP_CLEAN are stored per card type in deleteResults and
 * applied by updateItem. itemsByType caches the built cards by type so refreshItem can replace
 * them and onDestroy can release them.
 */
package com.lib.appsmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.android.commonlib.recycler.RecyclerItem;
import com.facebook.FacebookSdk;
import com.lorrodex.permission.PermissionHelper;
import com.image.quality.text.StringUtils;
import com.lib.appsmanager.appreset.AppResetActivity;
import com.lib.appsmanager.appuninstall.AppUninstallActivity;
import com.lib.appsmanager.holder.AppDeeplyCleanItemHolder;
import com.lib.appsmanager.holder.AppProViewHolder;
import com.lib.appsmanager.holder.ImageQualityViewHolder;
import com.lib.appsmanager.holder.LargeFilesViewHolder;
import com.lib.appsmanager.holder.MediaCleanViewHolder;
import com.lib.appsmanager.imagequality.ImageQualityActivity;
import com.lib.appsmanager.imagequality.manager.ImageQualityManager;
import com.lib.appsmanager.item.AppCleanCallback;
import com.lib.appsmanager.item.AppCleanItem;
import com.lib.appsmanager.item.AppCleanSubItem;
import com.lib.appsmanager.item.AppResetItem;
import com.lib.appsmanager.item.AppUninstallItem;
import com.lib.appsmanager.item.AudioCleanItem;
import com.lib.appsmanager.item.CleanItem;
import com.lib.appsmanager.item.ImageQualityItem;
import com.lib.appsmanager.item.VideoCleanItem;
import com.lib.appsmanager.largefiles.LargeFilesActivity;
import com.lib.appsmanager.largefiles.selection.SelectionManager;
import com.lib.appsmanager.mediaclean.AudioCleanActivity;
import com.lib.appsmanager.mediaclean.VideoCleanActivity;
import com.lib.appsmanager.mediaclean.scan.AudioScanManager;
import com.lib.appsmanager.mediaclean.scan.VideoScanManager;
import com.renrenor.global.utils.PackageChecker;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.launcher.stats.event.StatsKeys;
import com.renrenor.tools.booster.config.BoosterConfig;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.scanner.AppCleanScanner;
import com.selritec.scan.config.RubbishScanConfig;
import com.lanvavik.booster.gm.permission.UsageAccessUtils;
import com.ui.lib.activity.CommonListActivity;
import com.ui.lib.permission.PermissionConstants;
import com.ui.lib.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List screen whose rows are CleanItem subclasses keyed by an integer type; the same type values
 * pick the view holder, the click route and the result handling, so they must stay consistent
 * across createCallback, the listeners, handler and updateItem.
 */
public class AppDeeplyCleanActivity extends CommonListActivity
{

    /**
     * 重新扫描的类型
     */
    private static final String IS_APP_RESET_NEED_TO_RESCAN        = "is_app_reset_need_to_rescan";
    /**
     * Keys of two persisted boolean flags. onCreate sets both to true while usage access is
     * missing; onResume rebuilds the app reset (type 1) or app uninstall (type 2) card once access
     * is granted, then clears the flag. Because they live in shared preferences, a flag set in one
     * visit can be consumed in a later one.
     */
    private static final String IS_APP_UNINSTALL_NEED_TO_RESCAN    = "is_app_uninstall_need_to_rescan";

    /**
     * Request code passed to AppCleanActivity.startForResult; onActivityResult ignores every other
     * request code.
     */
    private static final int ENTER_APP_CLEAN  = 201;
    /**
     * Result codes from the app cleaning screen; onActivityResult maps them to card types 4, 3, 7
     * and 6 with uninstalledApp set to false.
     */
    private static final int KET_APP_CLEAN_COMMON  = 2022;
    private static final int KET_APP_CLEAN_RESIDUAL  = 2032;
    private static final int KET_APP_CLEAN_JUNK  = 2052;
    private static final int KET_APP_CLEAN_CACHE  = 2062;

    /**
     * Static, so shared by every instance of this screen. start() resets it to -1; opening the
     * large-files or image cards sets it to 4 or 3, and onActivityResult sets it to 201. While it
     * is above zero, MSG_REMOVE does not hide any card.
     */
    private static int lastSource;
    /**
     * Result codes that onActivityResult maps to card types with uninstalledApp set to true; 204
     * is matched as a literal and goes to type 5.
     */
    private static final int ENTER_REAL_CLEANER = 202;
    /**
     * 垃圾图片
     */
    private static final int ENTER_USELESS_PICTURE = 203;

    private static final int ENTER_SYSTEM_USELESS = 205;
    private static final int ENTER_USELESS_VIDEO = 206;

    /**
     * Handler message ids: MSG_REMOVE may start a hide animation and then queues MSG_HIDE,
     * MSG_HIDE drops the card from the list, and MSG_Adapter_NOTIFY refreshes the type-5 card's
     * loading animation.
     */
    private static final int MSG_REMOVE = 4659;
    private static final int MSG_HIDE = 4660;
    private static final int MSG_Adapter_NOTIFY = 4661;

    // 获取显示密度
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * 启动深度清理页面
     */
    public static void start(Context context)
    {
        if (context == null) {
            return;
        }
        // A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is added; starting
        // an activity from such a context without it throws.
        Intent intent = new Intent(context, AppDeeplyCleanActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Resets the shared lastSource after the start call so card removal is allowed again on
        // the new screen.
        lastSource = -1;
    }

    /**
     * Sets up the screen after the base class creates the list. It redirects to the permission
     * screen when checks are on and permissions are missing, and it makes the background card
     * follow list scrolling. It also records that the type 1 and 2 cards must be rebuilt once
     * usage access is granted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions must hold: with permission checking disabled in BoosterConfig the screen
        // opens even without the permissions.
        Boolean permissionValue = BoosterConfig.isPermissionCheckEnabled()
                && !PermissionHelper.hasPermissions(this, PermissionConstants.PERMISSIONS);
        if (permissionValue) {
            AppDeepCleanerPermissionActivity.start(this);
            // finish() here also runs the overridden finish below, which stops the video and audio
            // scans before any were started.
            finish();
            return;
        }

        // The background drawable is set here; the scroll listener below moves this view and
        // dereferences bgView without a null check, so it relies on the layout containing
        // img_db_bg.
        bgView = findViewById(R.id.img_db_bg);
        if (bgView != null) {
            bgView.setBackgroundResource(R.drawable.shape_deep_clean_bg);
            bgView.setVisibility(View.VISIBLE);
        }
        // The list is made transparent so the background card drawn behind it shows through.
        if(null != recyclerView){
            recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // scrollOffset accumulates the negative of the scrolled distance and is
                    // clamped to the range from minus getCardHeight() to 0. Example with a card
                    // height of 600 px: scrolling down by 250 gives -250, so the background moves
                    // up 250 px; a further 500 gives -750, clamped to -600; scrolling back up 800
                    // gives +50, clamped to 0.
                    scrollOffset -= dy;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                    if (scrollOffset < -getCardHeight()) {
                        scrollOffset = -getCardHeight();
                    }
                    bgView.setTranslationY(scrollOffset);
                }
            });
        }
        // 打点 1次
        StatsReporter.log(getApplicationContext(), 10778, 1);
        // Each log call records one occurrence of an event id each time the screen is created past
        // the permission check.
        StatsReporter.log(getApplicationContext(), 10049, 1);
        StatsReporter.log(getApplicationContext(), 10137, 1);

        // Only when the device supports usage access and it is not granted are the rescan flags
        // raised; a granted state leaves existing flags untouched.
        if (UsageAccessUtils.isSupported() && !UsageAccessUtils.hasUsageAccess(this)) {
            // 权限未开启时标记需要重新扫描
            SharedPrefs.putBoolean(getApplicationContext(), IS_APP_RESET_NEED_TO_RESCAN, true);
            SharedPrefs.putBoolean(getApplicationContext(), IS_APP_UNINSTALL_NEED_TO_RESCAN, true);
        }
    }

    /**
     * Background card moved by the scroll listener; scrollOffset is its current translation in
     * pixels, kept between minus getCardHeight() and 0.
     */
    View bgView ;
    float scrollOffset = 0;
    /**
     * Height of the background card in pixels: 300 density-independent units times the system
     * display density, rounded. At density 2.0 this is 600; at 2.75 it is 825.
     */
    public static int getCardHeight(){
        return Math.round(AppDeeplyCleanActivity.density * 300);
    }
    /**
     * Supplies the list with its items and view holders. loadItems runs the card builders in a
     * fixed order and starts their scans as it goes, so scan results can arrive through the
     * listeners before the list has drawn.
     */
    @Override
    public final CommonRecyclerView.Callback createCallback() {
        return new CommonRecyclerView.Callback() {
            @Override
            public void loadItems(List<RecyclerItem> ret) {
                // 应用深度清理
                {
                    // Per-app cleaning card. Its sub items come from a fixed list of three package
                    // names, added only when PackageChecker reports the package installed, and
                    // each starts in the scanning state.
                    AppCleanItem item = new AppCleanItem();
                    item.appProListener = scanListener;
                    item.context = getApplicationContext();
                    // 创建扫描管理者
                    item.scanner = AppCleanScanner.getInstance(item.context);

                    //已安装应用中添加app
                    if (item.packageNames == null) {
                        // The list is built only when the item has none yet; a new item's list is
                        // null unless its own initializer sets one.
                        item.packageNames = new ArrayList<String>();
                        if (PackageChecker.isInstalled(item.context, "com.facebook.katana")) {
                            item.packageNames.add("com.facebook.katana");
                            AppCleanSubItem subItem = new AppCleanSubItem(52);
                            subItem.packageName = "com.facebook.katana";
                            subItem.scanning = true;
                            item.subItems.add(subItem);
                        }
                        if (PackageChecker.isInstalled(item.context, "com.tencent.mm")) {
                            item.packageNames.add("com.tencent.mm");
                            AppCleanSubItem subItem = new AppCleanSubItem(51);
                            subItem.packageName = "com.tencent.mm";
                            subItem.scanning = true;
                            item.subItems.add(subItem);
                        }
                        if (PackageChecker.isInstalled(item.context, "com.whatsapp")) {
                            item.packageNames.add("com.whatsapp");
                            AppCleanSubItem subItem = new AppCleanSubItem(53);
                            subItem.packageName = "com.whatsapp";
                            subItem.scanning = true;
                            item.subItems.add(subItem);
                        }
                    }

                    // The scan callback is created once per item and then made the active
                    // callback, so the scanner reports into this item.
                    List<AppCleanSubItem> subItemList = item.subItems;
                    if (item.scanCallback == null) {
                        AppCleanCallback appCleanCallback = new AppCleanCallback(item, item.context);
                        item.scanCallback = appCleanCallback;
                    }
                    item.activeCallback = item.scanCallback;
                    // Only non-empty package names are passed to the scanner; with no installed
                    // packages the scan gets an empty list.
                    List<String> paths = new ArrayList<>();
                    for (int i = 0; i < subItemList.size(); i++) {
                        String path = subItemList.get(i).packageName;
                        if (path != null && !StringUtils.isEmpty(path)) {
                            paths.add(path);
                        }
                    }

                    // Extra listeners from RubbishScanConfig are attached after scan() has been
                    // called.
                    item.scanner.scan(paths, item.activeCallback);

                    List<RubbishScanConfig.RubbishScanListener> listeners = RubbishScanConfig.getListeners(FacebookSdk.getApplicationContext());
                    item.scanner.addListeners(listeners);

                    // Reports state 2 when no package was found, which makes scanListener remove
                    // the card after one second; otherwise state 1 only refreshes the loading
                    // animation.
                    if (item.appProListener != null) {
                        item.appProListener.onScanStateChanged(item, (subItemList.size() == 0 ? 2 : 1));
                    }
                    ret.add(item);
                    // Cached by type so refreshItem can find the card's position and onDestroy can
                    // release it; a second card of the same type would overwrite the first entry.
                    itemsByType.put(item.type, item);
                }

                // 应用重置
                {
                    // App reset card; the same field set is repeated in refreshItem for type 1, so
                    // both places need to change together.
                    AppResetItem item = new AppResetItem().init(getApplicationContext());

                    item.title = getString(R.string.string_app_reset);
                    item.contentTitle = getString(R.string.string_app_reset_content_title);
                    item.contentDesc = getString(R.string.string_app_reset_content_desc);
                    item.actionText = getString(R.string.string_large_files_item_action);

                    item.listener = itemListener;
                    item.iconRes = R.drawable.ic_app_reset;

                    ret.add(item);
                    itemsByType.put(item.type, item);
                }
                // 应用卸载
                {
                    // App uninstall card; mirrored by refreshItem for type 2.
                    AppUninstallItem item2 = new AppUninstallItem().init(getApplicationContext());
                    item2.title = getString(R.string.string_app_uninstall);
                    item2.contentTitle = getString(R.string.string_app_uninstall_content_title);
                    item2.contentDesc = getString(R.string.string_app_uninstall_content_desc);
                    item2.actionText = getString(R.string.string_uninstall);
                    item2.listener = itemListener;
                    item2.iconRes = R.drawable.ic_uninstall_app;
                    ret.add(item2);
                    itemsByType.put(item2.type, item2);
                }
                //PicC
                {
                    // Similar-image card. It uses the shared ImageQualityManager instance,
                    // registers the item's callback on it, and zeroes the manager's running total
                    // before starting a new scan so totals from a previous scan are not added in.
                    ImageQualityItem item = new ImageQualityItem();
                    Context ctx = getApplicationContext();
                    if (item.manager == null) {
                        item.manager = ImageQualityManager.getInstance();
                    }
                    item.manager.addListener(item.scanCallback);
                    item.scanning = true;
                    item.manager.totalSize = 0L;
                    item.manager.startScan(ctx);
                    item.title = getString(R.string.string_similar_image);
                    item.contentTitle = getString(R.string.string_image_quality_tips);
                    item.actionText = getString(R.string.string_large_files_item_action);
                    item.imageQualityListener = imageQualityListener;
                    ret.add(item);
                    itemsByType.put(item.type, item);
                }

                //Video
                {
                    // Video card; its listener is registered on the shared VideoScanManager under
                    // the item's class name before the scan starts, so no early progress is
                    // missed.
                    VideoCleanItem item = new VideoCleanItem();
                    Context ctx = getApplicationContext();
                    // 创建扫描管理者
                    if (item.scanManager == null) {
                        item.scanManager = VideoScanManager.getInstance(ctx);
                    }
                    item.scanManager.addListener(item.getClass().getName(), item);
                    item.scanning = true;
                    item.scanManager.startScan();

                    item.contentTitle = getString(R.string.string_video_size);

                    item.contentDesc = getString(R.string.string_clean_useless_video);
                    item.actionText = getString(R.string.string_app_clean_btn_clean);

                    item.listener = itemListener;
                    item.title = getString(R.string.string_my_video);
                    item.iconRes = R.drawable.ic_video_cleaning;

                    ret.add(item);
                    itemsByType.put(item.type, item);
                }
                //Audio
                {
                    AudioCleanItem item = new AudioCleanItem();
                    Context ctx = getApplicationContext();
                    // 创建扫描管理者
                    if (item.scanManager == null) {
                        // Audio card; unlike the video card, the listener is added only inside the
                        // null check, so an item that already has a scan manager is not registered
                        // here.
                        item.scanManager = AudioScanManager.getInstance(ctx);
                        item.scanManager.addListener(item.getClass().getName(), item);
                    }
                    item.scanning = true;
                    item.scanManager.startScan();

                    item.contentTitle = getString(R.string.string_audio_size);

                    item.contentDesc = getString(R.string.string_clean_useless_audio);
                    item.actionText = getString(R.string.string_app_clean_btn_clean);

                    item.listener = itemListener;
                    item.iconRes = R.drawable.ic_audio_cleaning;
                    item.title = getString(R.string.string_my_audio);
                    ret.add(item);
                    itemsByType.put(item.type, item);
                }
            }


            // Maps a card type to a layout and holder. Types 1, 2 and 4 use the base layout with
            // AppDeeplyCleanItemHolder, 3 the image quality layout, 5 the app pro layout, and 6
            // and 7 the base layout with MediaCleanViewHolder. Any other type returns null.
            @Override
            public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {

                // Layout inflation and holder creation are separate switches, so adding a type
                // means adding a case to both; a type missing from the first passes a null view to
                // its holder.
                View view = null;
                switch (viewType) {
                    case 1: {
                        view = LayoutInflater.from(context).inflate(R.layout.layout_dc_base_item, parent, false);
                        break;
                    }

                    case 2: {
                        view = LayoutInflater.from(context).inflate(R.layout.layout_dc_base_item, parent, false);
                        break;
                    }

                    case 3: {
                        view = LayoutInflater.from(context).inflate(R.layout.layout_dc_img_quality_item, parent, false);
                        break;
                    }
                    case 5: {
                        view = LayoutInflater.from(context).inflate(R.layout.layout_dc_app_pro_item, parent, false);

                        break;
                    }
                    case 4: {
                        view = LayoutInflater.from(context).inflate(R.layout.layout_dc_base_item, parent, false);

                        break;
                    }
                    case 7: {
                        view = LayoutInflater.from(context).inflate(R.layout.layout_dc_base_item, parent, false);

                        break;
                    }
                    case 6: {
                        view = LayoutInflater.from(context).inflate(R.layout.layout_dc_base_item, parent, false);

                        break;
                    }
                    default:break;
                }
                switch (viewType) {
                    case 3: {
                        // PicC
                        return new ImageQualityViewHolder(context, view);
                    }
                    case 1:
                    case 2:
                    case 4: {
                        return new AppDeeplyCleanItemHolder(context, view);
                    }
                    case 5: {
                        return new AppProViewHolder(context, view);
                    }
                    case 7: {
                        return new MediaCleanViewHolder(context, view);
                    }
                    case 6: {
                        return new MediaCleanViewHolder(context, view);
                    }
                    default:return null;
                }
            }
        };
    }

    /**
     * Click and update callbacks for the similar-image card (type 3). Removal is posted to the
     * handler rather than done directly so list changes happen on the main thread.
     */
    private ImageQualityViewHolder.ImageQualityListener imageQualityListener = new ImageQualityViewHolder.ImageQualityListener() {
        @Override
        public void onItemClick(ImageQualityItem item) {
            // onItemClick only forwards type 3 to onButtonClick, so a tap on the card and a tap on
            // its button share the deleted check and the click limiter.
            if (item == null) {
                return;
            }
            switch (item.type) {
            case 3:
                onButtonClick(item);
                break;

            default:
                break;
            }
        }

        @Override
        public void onButtonClick(ImageQualityItem item) {
            if (item == null) {
                return;
            }
            switch (item.type) {

            case 3:
                // A card already marked deleted by a returned result does not open again;
                // isLimitClickTime from the base class rejects rapid repeated taps.
                if (item.deleted) {
                    return;
                }
                if (isLimitClickTime()) {
                    return;
                }
                lastSource = 3;
                ImageQualityActivity.start(AppDeeplyCleanActivity.this);
                StatsReporter.log(AppDeeplyCleanActivity.this, 10759, 1);
                break;
            default:
                break;
            }
        }

        // Refreshes the first list row whose item type equals customType. getItemList is called
        // before the null check on recyclerView, so this relies on the list existing.
        @Override
        public void onItemUpdate(int customType) {
            List<RecyclerItem> mItems = recyclerView.getItemList();
            int position = -1;
            for (int i = 0; i < mItems.size(); i++) {
                if (customType == mItems.get(i).getItemType()) {
                    position = i;
                    break;
                }
            }
            if (recyclerView != null && !isFinishing() && position != -1) {
                recyclerView.notifyItemChanged(position);
            }
        }

        // Posts MSG_REMOVE only when removeBool is true; the message is built either way.
        @Override
        public void onItemRemove(boolean removeBool, CleanItem item) {
            Message msg = new Message();
            msg.what = MSG_REMOVE;
            msg.obj = item;

            if (removeBool) {
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Shared click and update callbacks for the reset, uninstall, video and audio cards.
     */
    private AppDeeplyCleanItemHolder.ItemListener itemListener = new AppDeeplyCleanItemHolder.ItemListener() {

        @Override
        public void onItemClick(CleanItem item) {
            if (item == null) {
                return;
            }
            switch (item.type) {
                case 1:
                    onItemOpen(item);
                    break;
                case 2:
                    onItemOpen(item);
                    break;
                case 3:
                    onItemOpen(item);
                    break;
                case 4:
                    onItemOpen(item);
                    break;
                case 5:
                    onItemOpen(item);
                    break;
                case 6:
                    onItemOpen(item);
                    break;
                case 7:
                    onItemOpen(item);
                    break;

            default:
                break;
            }
        }

        // Routes the same types as onItemClick except 5, so a button press on a type-5 card does
        // nothing here.
        @Override
        public void onButtonClick(CleanItem item) {
            if (item == null) {
                return;
            }
            switch (item.type) {
                case 1:
                    onItemOpen(item);
                    break;
                case 2:
                    onItemOpen(item);
                    break;
                case 4:
                    onItemOpen(item);
                    break;
            case 3:
                onItemOpen(item);
                break;
            case 6:
                onItemOpen(item);
                break;
            case 7:
                onItemOpen(item);
                break;


            default:
                break;
            }
        }

        // Opens the detail screen for a card after the click limiter. Types 1 and 2 always open;
        // 3, 4, 6 and 7 return early when the card is marked deleted. Only 3 and 4 set lastSource,
        // with type 3 setting it even when it then returns.
        @Override
        public void onItemOpen(CleanItem item) {
            if (item == null) {
                return;
            }

            // One limiter check covers both onItemClick and onButtonClick because both end here.
            if(isLimitClickTime()){
                return;
            }
            switch (item.type) {
                case 1:
                    // 应用重置
                    StatsReporter.log(AppDeeplyCleanActivity.this, 10755, 1);
                    AppResetActivity.start(AppDeeplyCleanActivity.this);
                    break;
                case 2:
                    // 卸载APP
                    StatsReporter.log(AppDeeplyCleanActivity.this, 10757, 1);
                    AppUninstallActivity.start(AppDeeplyCleanActivity.this);
                    break;
                case 4:
                    if(item.deleted) {
                        return;
                    }

                    StatsReporter.log(AppDeeplyCleanActivity.this, 10753, 1);
                    LargeFilesActivity.start(AppDeeplyCleanActivity.this);
                    lastSource = 4;
                break;
                // lastSource is set before the deleted check, so a tap on a deleted image card
                // still blocks later MSG_REMOVE handling.
                case 3: {
                    //跳转图片
                    lastSource = 3;
                    if (item.deleted) {
                        return;
                    }
                    ImageQualityActivity.start(AppDeeplyCleanActivity.this);
                }
                    break;
                case 7: {
                    if (item.deleted) {
                        return;
                    }
                    VideoCleanActivity.start(AppDeeplyCleanActivity.this);
                    break;
                }
                case 6: {
                    if (item.deleted) {
                        return;
                    }
                    AudioCleanActivity.start(AppDeeplyCleanActivity.this);
                    break;
                }
            default:
                break;
            }
        }

        // Same first-match lookup as the image listener: only the first row of the given type is
        // refreshed.
        @Override
        public void onItemUpdate(int customType) {
            List<RecyclerItem> mItems = recyclerView.getItemList();
            int position = -1;
            for (int i = 0; i < mItems.size(); i++) {
                if (customType == mItems.get(i).getItemType()) {
                    position = i;
                    break;
                }
            }
            if (recyclerView != null && !isFinishing() && position != -1) {
                recyclerView.notifyItemChanged(position);
            }
        }

        // Drops the removal when the activity is going away, since the handler would otherwise
        // touch a dead list. isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older
        // versions check isFinishing() alone.
        @Override
        public void onItemRemove(boolean removeBool, CleanItem item) {

            Message msg = new Message();
            msg.what = MSG_REMOVE;
            msg.obj = item;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
               if (isDestroyed() || isFinishing()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            // The handler null check matters because onDestroy sets handler to null.
            if (removeBool && handler != null) {
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Removes, in place, every item whose type equals the given type and returns the same list
     * object. The iterator's remove avoids a ConcurrentModificationException. Example: types [5,
     * 1, 2, 3] with type 3 gives [5, 1, 2]; a type that is absent leaves the list unchanged.
     */
    public static List<CleanItem> removeItemsOfType(List<CleanItem> items, int type) {
        Iterator<CleanItem> iterator = items.iterator();
        while(iterator.hasNext()) {
            CleanItem cleanItem = iterator.next();
            if(cleanItem.type == type) {
                iterator.remove();
            }
        }
        return items;
    }

    /**
     * Main-thread handler for card removal and for the type-5 loading animation. Listeners post
     * here from scanner callbacks, so list changes are serialized on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // MSG_REMOVE for types 1 to 7 is ignored while lastSource is above zero. Otherwise, if
            // the card's holder is a LargeFilesViewHolder, it starts a 100 ms hide animation and
            // queues MSG_HIDE; any other holder leaves the card in place.
            case MSG_REMOVE:
                CleanItem item = (CleanItem) msg.obj;
                if (item != null) {
                    switch (item.type) {
                        case 4:
                        case 5:
                        case 3://图片
                        case 7://视频
                        case 6://音频
                        case 1:
                        case 2:
                            if(lastSource > 0){
                                break;
                            }
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderByType(item.type);
                            if(holder instanceof LargeFilesViewHolder){
                                ((LargeFilesViewHolder)holder).startHideAnimation(100L);
                                // MSG_HIDE is sent without a delay, so it is queued right behind
                                // the current message rather than after the 100 ms animation.
                                Message hideMsg = new Message();
                                hideMsg.what = MSG_HIDE;
                                hideMsg.obj = item;
                                sendMessage(hideMsg);
                            }
                            break;
                    }
                }
                
                break;
            // Marks the card as scanning, strips every row of its type from the list and resets
            // the list. The raw List cast lets the RecyclerItem list pass through
            // removeItemsOfType, which treats every element as a CleanItem.
            case MSG_HIDE:
                CleanItem cleanItem = (CleanItem) msg.obj;
                cleanItem.scanning = true;
                List mItems = recyclerView.getItemList();
                List<CleanItem> items = removeItemsOfType(mItems, cleanItem.type);
                mItems = items;
                if (recyclerView != null) {
                    recyclerView.setItemList(mItems);
                    recyclerView.notifyDataChanged();
                }
                break;
            // Reached from onResume and scan state changes, so it can arrive before the type-5 row
            // is bound; the early return covers a missing holder or animation view.
            case MSG_Adapter_NOTIFY:
                AppProViewHolder appProViewHolder = (AppProViewHolder) recyclerView.findViewHolderByType(5);
                if (appProViewHolder == null || appProViewHolder.animView == null) {
                    return;
                }
                appProViewHolder.animView.playAnimation();

                // The animation is started first and cancelled again only when no sub item is
                // still scanning, so it keeps running while any app's scan is in progress. The
                // loading view is hidden in both cases.
                boolean hasAppTraces = false;
                for (int i = 0; i < appProViewHolder.subItems.size(); i++) {
                    if (appProViewHolder.subItems.get(i).scanning) {
                        hasAppTraces = true;
                    }
                }
                appProViewHolder.loadingView.setVisibility(View.GONE);
                if (!hasAppTraces && appProViewHolder.animView != null) {
                    appProViewHolder.animView.cancelAnimation();
                }
                break;
            default:break;
            }
        }
    };

    /**
     * Type-to-card cache filled by loadItems and refreshItem; refreshItem uses it to find a card's
     * list position by identity, and onDestroy releases every cached card.
     */
    private final Map<Integer, CleanItem> itemsByType = new HashMap<Integer, CleanItem>();

    /**
     * Receives taps on the per-app rows and scan state changes from the per-app cleaning card.
     */
    AppProViewHolder.AppProListener scanListener = new AppProViewHolder.AppProListener() {

        @Override
        public void onAppClick(String packageName) {
            // Each of the three known package names opens AppCleanActivity for that package with
            // request code ENTER_APP_CLEAN, so the result comes back through onActivityResult. Any
            // other package name is ignored.
            if (packageName.equals("com.tencent.mm")) {
                // 微信
                AppCleanActivity.startForResult(AppDeeplyCleanActivity.this, ENTER_APP_CLEAN, "com.tencent.mm");
                StatsReporter.log(AppDeeplyCleanActivity.this, 10749, 1);
                LauncherEventLogger.logEvent("Menu", StatsKeys.WECHAT, "Advanced Cleaning");
            }else if (packageName.equals("com.facebook.katana")) {
                // facebook
                AppCleanActivity.startForResult(AppDeeplyCleanActivity.this, ENTER_APP_CLEAN, "com.facebook.katana");
                StatsReporter.log(AppDeeplyCleanActivity.this, 10750, 1);
                LauncherEventLogger.logEvent("Menu", StatsKeys.FACEBOOK, "Advanced Cleaning");
            }else if (packageName.equals("com.whatsapp")) {
                AppCleanActivity.startForResult(AppDeeplyCleanActivity.this, ENTER_APP_CLEAN, "com.whatsapp");
                StatsReporter.log(AppDeeplyCleanActivity.this, 10751, 1);
                LauncherEventLogger.logEvent("Menu", StatsKeys.WHATSAPP, "Advanced Cleaning");
            }

        }

        // Turns a scan state into handler messages. States -1, 1 and 3 refresh the loading
        // animation after 100 ms; 0 requests removal at once; 2 requests removal after 1000 ms and
        // refreshes the animation after 100 ms. Other states do nothing.
        @Override
        public void onScanStateChanged(CleanItem obj, int state) {
            if (handler == null) {
                return;
            }
            Message msg = new Message();
            switch (state) {
                case -1:
                case 1: {
                    handler.sendEmptyMessageDelayed(MSG_Adapter_NOTIFY, 100);
                    break;
                }
                case 0: {
                    msg.what = MSG_REMOVE;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                    break;
                }
                case 2: {
                    msg.what = MSG_REMOVE;
                    msg.obj = obj;
                    handler.sendMessageDelayed(msg, 1000);
                    handler.sendEmptyMessageDelayed(MSG_Adapter_NOTIFY, 100);
                    break;
                }
                case 3: {
                    handler.sendEmptyMessageDelayed(MSG_Adapter_NOTIFY, 100);
                    break;
                }
            }
        }
    };

    /**
     * Rebuilds the app reset (1) or uninstall (2) card with fresh data and swaps it in at the
     * cached card's position. Other types, or a cached card no longer in the list (for example
     * after MSG_HIDE removed it), leave everything unchanged because indexOf returns -1.
     */
    private void refreshItem(int type) {

        // Use get item for update
        CleanItem updatedItem = null;
        CleanItem cached = itemsByType.get(type);
        List<RecyclerItem> mItems = recyclerView.getItemList();
        // indexOf relies on the cached object still being the list element, which holds only while
        // both are replaced together as below.
        int position = mItems.indexOf(cached);

        if (recyclerView != null && !isFinishing() && position != -1) {

            switch (type) {
                case 1: {
                    AppResetItem item = new AppResetItem().init(getApplicationContext());
                    item.title = getString(R.string.string_app_reset);
                    item.contentTitle = getString(R.string.string_app_reset_content_title);
                    item.contentDesc = getString(R.string.string_app_reset_content_desc);
                    item.actionText = getString(R.string.string_large_files_item_action);
                    item.listener = itemListener;
                    item.iconRes = R.drawable.ic_app_reset;
                    updatedItem = item;
                    // 更新数据 和 列表
                    itemsByType.put(type, updatedItem);
                    // Removing and re-inserting at the same index keeps the row order, and
                    // notifyItemChanged rebinds just that row.
                    mItems.remove(position);
                    mItems.add(position, (AppResetItem)updatedItem);
                    recyclerView.notifyItemChanged(position);
                    break;
                }

                case 2: {
                    AppUninstallItem item2 = new AppUninstallItem().init(getApplicationContext());
                    item2.title = getString(R.string.string_app_uninstall);
                    item2.contentTitle = getString(R.string.string_app_uninstall_content_title);
                    item2.contentDesc = getString(R.string.string_app_uninstall_content_desc);
                    item2.actionText = getString(R.string.string_uninstall);
                    item2.listener = itemListener;
                    item2.iconRes = R.drawable.ic_uninstall_app;
                    itemsByType.put(item2.type, item2);
                    updatedItem =  item2;
                    // 更新数据 和 列表
                    itemsByType.put(type, updatedItem);
                    mItems.remove(position);
                    mItems.add(position, (AppUninstallItem)updatedItem);
                    recyclerView.notifyItemChanged(position);
                    break;
                }
            }

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 返回刷新页面
        if (requestCode == ENTER_APP_CLEAN) {
            // lastSource becomes 201, above zero, so after returning from app cleaning no
            // MSG_REMOVE hides a card until start() resets it.
            lastSource = requestCode;
            // Maps the result code to a card type and to the uninstalledApp flag. For example,
            // resultCode 203 calls handleDeleteResult(3, data, true), while 2032 calls
            // handleDeleteResult(3, data, false). Unknown result codes are ignored.
            switch (resultCode) {
                case ENTER_REAL_CLEANER:
                    handleDeleteResult(4, data, true);
                    break;
               case ENTER_USELESS_PICTURE:
                    handleDeleteResult(3, data, true);
                    break;
                case 204:
                    handleDeleteResult(5, data, false);
                    break;
                case ENTER_SYSTEM_USELESS:
                    handleDeleteResult(7, data, true);
                    break;
                case ENTER_USELESS_VIDEO:
                    handleDeleteResult(6, data, true);
                    break;
                case KET_APP_CLEAN_COMMON:
                    handleDeleteResult(4, data, false);
                    break;
                case KET_APP_CLEAN_RESIDUAL:
                    handleDeleteResult(3, data, false);
                    break;
                case KET_APP_CLEAN_JUNK:
                    handleDeleteResult(7, data, false);
                    break;
                case KET_APP_CLEAN_CACHE:
                    handleDeleteResult(6, data, false);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Reads the deletion totals from the returned intent into a DeleteResult, stores it under
     * customType and applies it with updateItem before refreshing the whole list. A null intent
     * returns without changes.
     */
    private void handleDeleteResult(int customType, Intent data, final boolean uninstalledApp) {
        if (data == null) {
            return;
        }
        long size = data.getLongExtra("DELETE_SIZE_LONG", 0);
        int count = data.getIntExtra("DELETE_COUNT_INT", 0);
        long leftSize = data.getLongExtra("LEFT_SIZE_LONG",0);
        String target = data.getStringExtra("TAR_PKGNAME");
        DeleteResult result = new DeleteResult();

        // All-zero extras start as not deleted, but the leftSize check below then sets isDelete to
        // true, so an all-zero result counts as deleted. Example: size 0, count 0, leftSize 0 for
        // type 5 ends with isDelete true and path set to the target package.
        if (size == 0 && count == 0 && leftSize == 0) {
            result.isDelete = false;
        } else {
            result.isDelete = true;
            result.delCount = count;
            result.delSize = size;
            result.leftSize = leftSize;
            result.path = target;
        }
        // Whenever nothing is left the path is set too, which is what updateItem uses to match a
        // type-5 sub item.
        if(leftSize == 0) {
            result.isDelete = true;
            result.leftSize = leftSize;
            result.path = target;
        }
        // For every type except 5 the flag from the caller decides. Example: type 4, size 1024,
        // count 3, leftSize 500 with uninstalledApp false gives isDelete false, delCount 3,
        // delSize 1024 and leftSize 500.
        if(customType != 5) {
            result.isDelete = uninstalledApp;
        }
        deleteResults.put(customType, result);
        // A throwaway CleanItem carries only the type to match; the real list rows are updated in
        // place.
        updateItem(new CleanItem(customType));
        if (recyclerView != null && !isFinishing()) {
            recyclerView.notifyDataChanged();
        }
    }
    /**
     * Latest deletion result per card type; a later result for the same type replaces the earlier
     * one.
     */
    public Map<Integer, DeleteResult> deleteResults = new HashMap<Integer, DeleteResult>();

    /**
     * Totals returned from the app cleaning screen: isDelete decides whether the card counts as
     * deleted, delCount and delSize are what was removed, leftSize is what remains and path is the
     * returned target package.
     */
    final class DeleteResult {
        public boolean isDelete;
        public int delCount;
        public long delSize;
        public long leftSize;
        public String path;

        @Override
        public final String toString() {
            return "isDelete=" + isDelete + " delCount=" + delCount + " delSize=" + delSize + " leftSize=" + leftSize;
        }
    }
    /**
     * Refreshes every row after returning from another screen and schedules the loading animation
     * check. When usage access is granted, it rebuilds the reset and uninstall cards whose rescan
     * flags were raised.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && !isFinishing()) {
            recyclerView.notifyDataChanged();
        }
        // Posted unconditionally; the 200 ms delay gives rows time to bind before the type-5
        // holder is looked up.
        handler.sendEmptyMessageDelayed(MSG_Adapter_NOTIFY, 200);
        if (UsageAccessUtils.isSupported() && UsageAccessUtils.hasUsageAccess(this)) {
            // 权限已开启，按标记重新扫描
            boolean isAppResertNeedScan = SharedPrefs.getBoolean(getApplicationContext(), IS_APP_RESET_NEED_TO_RESCAN);
            // Each flag is cleared right after its rebuild, so a card is rebuilt once per flag
            // even across several resumes.
            if (isAppResertNeedScan) {
                refreshItem(1);
                SharedPrefs.putBoolean(getApplicationContext(), IS_APP_RESET_NEED_TO_RESCAN, false);
            }
            boolean isAppUninstallNeedScan = SharedPrefs.getBoolean(getApplicationContext(), IS_APP_UNINSTALL_NEED_TO_RESCAN);
            if (isAppUninstallNeedScan) {
                refreshItem(2);
                SharedPrefs.putBoolean(getApplicationContext(), IS_APP_UNINSTALL_NEED_TO_RESCAN, false);
            }
        }
    }

    /**
     * Applies the stored DeleteResult to each list row of the given type and returns true if a
     * non-5 row was updated. Every row is cast to CleanItem, so the list may hold only CleanItem
     * instances.
     */
    private boolean updateItem(CleanItem mItem) {
        boolean result = false;
        List<RecyclerItem> mItems = recyclerView.getItemList();
        for (int i = 0; i < mItems.size(); i++) {
            CleanItem item = (CleanItem)mItems.get(i);

            if(item.type == mItem.type) {
                DeleteResult r = deleteResults.get(mItem.type);

                switch (item.type) {
                    case 7://视频
                    case 6:
                    case 3:
                    case 4:
                    case 1:
                    case 2: {
                        // With no stored result the row is left alone. A leftSize of 0 keeps the
                        // previous size instead of zeroing it, so only a non-zero remainder
                        // replaces it.
                        if (r != null) {
                            item.deleted = r.isDelete;
                            item.deleteCount = r.delCount;
                            item.deleteSize = r.delSize;
                            if(r.leftSize != 0) {
                                item.size = r.leftSize;
                            }

                            result = true;
                        }
                        break;
                    }
                    case 5: {
                        if (item instanceof AppCleanItem) {
                            AppCleanItem item2 = (AppCleanItem) item;

                            if (item2.subItems != null) {
                                for (int j = 0; j < item2.subItems.size(); j++) {
                                    AppCleanSubItem subItem = item2.subItems.get(j);
                                    if (subItem == null) {
                                        continue;
                                    }
                                    // Only the sub item whose package matches the returned path
                                    // takes the new remaining size. The sizes of all sub items are
                                    // then summed; for example 0 plus 0 plus 0 is treated as fully
                                    // cleaned and plays the 300 ms clean animation on the type-5
                                    // holder.
                                    if (r != null && r.path != null && r.path.equals(subItem.packageName)) {
                                        subItem.size = r.leftSize;
                                    }
                                }
                                // The sum loop does not skip null sub items as the loop above
                                // does.
                                long leftSize = 0;
                                for (int j = 0; j < item2.subItems.size(); j++) {
                                    AppCleanSubItem subItem2 = item2.subItems.get(j);
                                    leftSize += subItem2.size;
                                }
                                //全清
                                if(leftSize == 0) {
                                    RecyclerView.ViewHolder  holder = recyclerView.findViewHolderByType(5);
                                    if(holder instanceof AppProViewHolder) {
                                        ((AppProViewHolder)holder).playCleanAnimation(300L);
                                    }
                                }
                            }
                        }

                        break;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Title shown in the list screen's header.
     */
    @Override
    public final CharSequence getTitleText() {
        return getString(R.string.string_advanced_cleaning);
    }
    /**
     * Clears queued messages and nulls handler so delayed posts cannot run after destruction. It
     * then drops the shared SelectionManager instance and its listener and releases every cached
     * card.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除所有消息
        if (handler != null) {
            // Passing null removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        SelectionManager selectionManager = SelectionManager.getInstance(getApplicationContext());
        selectionManager.listener = null;
        SelectionManager.instance = null;
        // Each card's release presumably detaches what it registered; the map is cleared
        // afterwards so refreshItem finds nothing.
        for (Map.Entry<Integer, CleanItem> entry : itemsByType.entrySet()) {
            CleanItem cleanItem = entry.getValue();
            cleanItem.release();
        }
        itemsByType.clear();
    }

    /**
     * Stops the shared video and audio scans, which are singletons and would otherwise keep
     * running after the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VideoScanManager.getInstance(getApplicationContext()).stopScan();
        AudioScanManager.getInstance(getApplicationContext()).stopScan();
    }

    /**
     * Stops the same shared scans on any finish, including the early finish in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        VideoScanManager.getInstance(getApplicationContext()).stopScan();
        AudioScanManager.getInstance(getApplicationContext()).stopScan();
    }
}
