/*
 * Shows a bottom-anchored consent sheet that lists the modules and data items carried by the
 * intent's ExposedDataWrapper. The user can tick optional modules and items, or use a select-all
 * box, and then answers with agree or disagree, which broadcasts "com.permission.user.operation"
 * with the agreed and rejected lists. Tick state lives in static maps keyed by module id and by
 * "moduleId_dataId"; the activity's decision methods and the ConsentAdapter listeners share them,
 * and onDestroy clears them. On agree, each agreed item is also saved as a FantasyModel through
 * TaskExecutor, and show, agree and reject events go to ConsentLogger when an exposure key exists.
 * Leaving the screen without pressing a button sends a reject result.
 */
package com.zalrelin.manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.core.common.ConsentLogger;
import com.zalrelin.core.common.TaskExecutor;
import com.zalrelin.core.dao.FantasyModel;
import com.zalrelin.dispatcher.R;
import com.zalrelin.manager.api.ExposedDataWrapper;
import com.zalrelin.manager.api.GdprModule;
import com.zalrelin.manager.api.GdprModule.ModuleData;
import com.zalrelin.manager.utils.FeatureUtils;
import com.zalrelin.manager.utils.SimpleChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 同意协议的Activity
 */
public class FantasyConsentActivity extends Activity implements View.OnClickListener {
    /**
     * Copied from the "time_key" extra and echoed back unchanged in every result broadcast.
     */
    private long startTime;
    private ExposedDataWrapper exposedData;
    private SimpleChecker selectAllCheckBox;
    /**
     * Filled only by the agree path, then read by the background save task and put into the
     * broadcast.
     */
    ArrayList<GdprModule> agreedFeatures = new ArrayList<>();
    /**
     * Appended to by both the agree path and buildRejectList; it is never cleared.
     */
    private ArrayList<GdprModule> rejectedFeatures = new ArrayList<>();

    /**
     * Filtered copy of the intent's modules, reassigned on every layoutWindow call. It is static
     * so hasExactlyOneSelected and the adapter's bind code can read it.
     */
    private static List<GdprModule> modules;
    /**
     * Item ticks keyed as parentId + "_" + childId, so module "m" with item "d" is stored under
     * "m_d". A missing key counts as unticked.
     */
    private static final HashMap<String, Boolean> dataChecked = new HashMap<>();
    private static final HashMap<String, Boolean> moduleChecked = new HashMap<>();
    /**
     * Set by the select-all listener and restored into the select-all box on each layoutWindow, so
     * a layout swap keeps the box state.
     */
    private static boolean allChecked = false;
    // -1 未计算，1 有可选项，0 无可选项
    private int consentState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the portrait layout first and replaces it only in landscape. The window height
        // ratio is 0.83 of the screen in landscape and 0.61 otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_layout);
        Configuration orientation = getResources().getConfiguration();
        if (orientation != null) {
            if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.consent_layout_land);
                layoutWindow(0.83F);
            } else {
                layoutWindow(0.61F);
            }
        } else {
            // With no configuration available, the portrait ratio is used without swapping the
            // layout.
            layoutWindow(0.61F);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientations other than landscape or portrait leave the current layout as it is. Each
        // swap rebuilds the views, so layoutWindow must bind everything again.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.consent_layout_land);
            layoutWindow(0.83F);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.consent_layout);
            layoutWindow(0.61F);
        }

    }

    /**
     * Sizes and anchors the window, then reads the intent and binds every view of the layout just
     * set. Because it uses findViewById, it must run after setContentView.
     */
    private void layoutWindow(float ratio) {
        Window window = this.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT for the width. For the height, a 2000 px screen at 0.61 gives
            // (int) 1220.0 = 1220 px, anchored to the bottom edge.
            window.setLayout(-1, (int) ((float) this.getScreenHeight() * ratio));
            window.setGravity(Gravity.BOTTOM);
        }

        Intent intent = this.getIntent();
        this.startTime = intent.getLongExtra("time_key", 0L);
        this.exposedData = intent.getParcelableExtra("extra_exposed_data");
        TextView title = this.findViewById(R.id.consent_title);
        TextView subtitle = this.findViewById(R.id.consent_sub_title);
        Button rightBtn = this.findViewById(R.id.btn_agree);
        rightBtn.setOnClickListener(this);
        Button leftBtn = this.findViewById(R.id.btn_disagree);
        leftBtn.setOnClickListener(this);
        FantasyCore.getInstance();
        // Each text is replaced only when the wrapper supplies a non-empty value; otherwise the
        // layout's default text stays.
        if (exposedData != null) {
            String titleStr = this.exposedData.title;
            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(titleStr);
            }

            String subTitleStr = this.exposedData.subtitle;
            if (!TextUtils.isEmpty(subTitleStr)) {
                subtitle.setText(subTitleStr);
            }

            String right = this.exposedData.positiveButton;
            if (!TextUtils.isEmpty(right)) {
                rightBtn.setText(right);
            }

            String left = this.exposedData.negativeButton;
            if (!TextUtils.isEmpty(left)) {
                leftBtn.setText(left);
            }
        }

        RecyclerView consentContent = findViewById(R.id.consent_feature_content_list);
        consentContent.setHasFixedSize(true);
        consentContent.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<GdprModule> moduleList = exposedData.modules;
        selectAllCheckBox = findViewById(R.id.ck_select_all);
        TextView selectAllMask = findViewById(R.id.all_selected_hint);
        // consentState is cached per activity instance, so reassigning modules here keeps the
        // selectable answer computed the first time.
        modules = filterModules(moduleList);
        // The select-all box and its hint appear only when something is optional and there is more
        // than one optional choice. For example, two modules, one not necessary and one necessary
        // with one optional item, count 2, so the box is shown.
        if (hasSelectable() && !hasExactlyOneSelected()) {
            selectAllCheckBox.setVisibility(View.VISIBLE);
            selectAllMask.setVisibility(View.VISIBLE);
        }

        // The adapter also serves as the select-all listener, and the box is restored from the
        // static flag after a layout swap.
        ConsentAdapter adapter = new ConsentAdapter(this, modules);
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setOnCheckedChangeListener(adapter);
            selectAllCheckBox.checked = allChecked;
        }

        consentContent.setAdapter(adapter);
        // The show event is logged only when an exposure key can be derived.
        String featureKey = getExposureKey();
        if (!TextUtils.isEmpty(featureKey)) {
            ConsentLogger.logShow(featureKey);
        }

    }

    /**
     * Builds fresh GdprModule copies so the wrapper's own modules stay whole for the result lists.
     * A module passes isModuleFiltered or is dropped, and within a kept module only items that
     * pass isDataFiltered are copied. A kept module can end up with an empty dataList.
     */
    private List<GdprModule> filterModules(List<GdprModule> srcList) {
        List<GdprModule> targetList = new ArrayList<>();
        Iterator iterator = srcList.iterator();

        // The outer loop runs only once; the return follows the single pass over srcList.
        while (true) {
            while (iterator.hasNext()) {
                GdprModule module = (GdprModule) iterator.next();

                if (!FeatureUtils.isModuleFiltered(this, module.id, module.dataList)) {
                    GdprModule localGdprModule = new GdprModule();
                    localGdprModule.id = module.id;
                    localGdprModule.descriptions = module.descriptions;
                    localGdprModule.necessary = module.necessary;
                    Iterator iterator2 = module.dataList.iterator();

                    while (iterator2.hasNext()) {
                        GdprModule.ModuleData data = (GdprModule.ModuleData) iterator2.next();

                        if (!FeatureUtils.isDataFiltered(module.id, data.id)) {
                            localGdprModule.dataList.add(data);
                        }
                    }

                    targetList.add(localGdprModule);
                }
            }

            return targetList;
        }
    }

    /**
     * 构建用户拒绝上报的数据集合，根据{@link ExposedDataWrapper}中的模块生成，
     * 被过滤的数据不加入集合
     */
    private void buildRejectList() {
        // Uses the unfiltered wrapper modules, drops items that isDataFiltered removes, and skips
        // modules that end up with no items. Tick state is ignored, so every remaining item is
        // listed as rejected.
        for (GdprModule module : this.exposedData.modules) {
            GdprModule reject = new GdprModule();
            reject.id = module.id;
            ArrayList<ModuleData> moduleData = new ArrayList<>();

            for (ModuleData data : module.dataList) {
                if (!FeatureUtils.isDataFiltered(module.id, data.id)) {
                    moduleData.add(data);
                }
            }

            reject.dataList = moduleData;
            if (reject.dataList.size() > 0) {
                this.rejectedFeatures.add(reject);
            }
        }

    }

    /**
     * Returns true only when consent is required, something is selectable, and nothing selectable
     * is ticked. Every considered item must also be optional; a single mandatory item returns
     * false. Example: module A (not necessary, unticked) plus module B (necessary, one optional
     * unticked item) gives true. Giving B a mandatory item gives false.
     */
    private boolean isAllSelected() {
        if (!exposedData.required) {
            return false;
        } else {
            // modules is static, so it is rebuilt from the wrapper only when it has not been set.
            if (modules == null) {
                modules = filterModules(exposedData.modules);
            }

            if (!hasSelectable()) {
                return false;
            } else {
                for (GdprModule module : modules) {
                    // With several modules, a non-necessary module is judged by its own box alone.
                    // Necessary modules, and a single module, are judged item by item.
                    if (!module.necessary && modules.size() != 1) {
                        if (isModuleChecked(module.id)) {
                            return false;
                        }
                        continue;
                    }

                    for (ModuleData data : module.dataList) {
                        if (!data.optional) {
                            return false;
                        }

                        if (isDataChecked(module.id, data.id)) {
                            return false;
                        }
                    }
                }
            }

            return true;
        }
    }

    /**
     * When nothing is selectable, every item reports as ticked, so agree records all items as
     * agreed and collectSelected lists them.
     */
    private boolean isDataChecked(String parentId, String child) {
        if (!hasSelectable()) {
            return true;
        } else {
            return dataChecked.containsKey(parentId + "_" + child) && dataChecked.get(parentId + "_" + child);
        }
    }

    /**
     * Follows the same rule: with nothing selectable, every module reports as ticked.
     */
    private boolean isModuleChecked(String key) {
        if (!hasSelectable()) {
            return true;
        } else {
            return moduleChecked.containsKey(key) && moduleChecked.get(key);
        }
    }

    /**
     * Computed once and memoized in consentState (1 = selectable, 0 = none). For a single module
     * only optional items count, because its box never shows. With several modules, any
     * non-necessary module or any optional item counts. An empty module list yields 0.
     */
    private boolean hasSelectable() {
        if (this.consentState != -1) {
            return this.consentState == 1;
        } else {
            if (modules.size() == 1) {
                for (ModuleData data : modules.get(0).dataList) {
                    if (data.optional) {
                        this.consentState = 1;
                        return true;
                    }
                }

                return false;
            } else {
                for (GdprModule module : modules) {
                    if (!module.necessary) {
                        this.consentState = 1;
                        return true;
                    }

                    for (ModuleData moduleData : module.dataList) {
                        if (moduleData.optional) {
                            this.consentState = 1;
                            return true;
                        }
                    }
                }

                this.consentState = 0;
                return false;
            }
        }
    }

    /**
     * Counts optional choices with the same rules as hasSelectable, but counts all of them.
     * Example: one module with items optional, mandatory, optional counts 2, so the result is
     * false.
     */
    private static boolean hasExactlyOneSelected() {
        int index = 0;
        Iterator iterator;
        if (modules.size() == 1) {
            iterator = modules.get(0).dataList.iterator();

            while (iterator.hasNext()) {
                ModuleData data = (ModuleData) iterator.next();

                if (data.optional) {
                    ++index;
                }
            }

            return index == 1;
        } else {
            iterator = modules.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    GdprModule module = (GdprModule) iterator.next();

                    if (!module.necessary) {
                        ++index;
                    }

                    Iterator moddata = module.dataList.iterator();

                    while (moddata.hasNext()) {
                        ModuleData data = (ModuleData) moddata.next();
                        if (data.optional) {
                            ++index;
                        }
                    }
                }

                return index == 1;
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_agree) {
            // When this holds, a hint toast is shown and the sheet stays open without
            // broadcasting.
            if (this.isAllSelected()) {
                Toast.makeText(this, this.getString(R.string.select_hint), 0).show();
                return;
            }

            // Iterates the unfiltered wrapper modules, while the multi-module test below uses the
            // size of the filtered list.
            Iterator moduleIterator = this.exposedData.modules.iterator();

            while (moduleIterator.hasNext()) {
                GdprModule module = (GdprModule) moduleIterator.next();
                GdprModule agree = new GdprModule();
                GdprModule reject = new GdprModule();
                agree.id = module.id;
                reject.id = module.id;
                ArrayList agreeData = new ArrayList();
                ArrayList rejectData = new ArrayList();
                boolean moduleChecked = this.isModuleChecked(module.id);
                Iterator dataIterator = module.dataList.iterator();

                dataLoop:
                while (true) {
                    while (true) {
                        if (!dataIterator.hasNext()) {
                            break dataLoop;
                        }

                        ModuleData moduleData = (ModuleData) dataIterator.next();
                        // An unticked, non-necessary module among several rejects all of its
                        // items. Otherwise, mandatory items are agreed and optional items are
                        // agreed only if ticked or removed by isDataFiltered. Example: ticked
                        // module with a (mandatory), b (optional, unticked) and c (optional,
                        // filtered) gives agree [a, c] and reject [b].
                        if (!moduleChecked && !module.necessary && modules.size() != 1) {
                            rejectData.add(moduleData);
                        } else {
                            boolean dataChecked = this.isDataChecked(module.id, moduleData.id);
                            boolean subThirdFeature = FeatureUtils.isDataFiltered(module.id, moduleData.id);
                            if (moduleData.optional) {
                                if (dataChecked || subThirdFeature) {
                                    agreeData.add(moduleData);
                                    continue;
                                }

                                rejectData.add(moduleData);
                            } else {
                                agreeData.add(moduleData);
                            }
                        }
                    }
                }

                agree.dataList = agreeData;
                reject.dataList = rejectData;
                // Empty halves are left out, so a module can appear in one list, both, or neither.
                if (agree.dataList.size() > 0) {
                    this.agreedFeatures.add(agree);
                }

                if (reject.dataList.size() > 0) {
                    this.rejectedFeatures.add(reject);
                }
            }

            // Saves each agreed item as a FantasyModel(moduleId, dataId, 1), reading
            // agreedFeatures after the loop above has finished filling it.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    if (agreedFeatures != null) {
                        List<FantasyModel> fantasyModels = new ArrayList<>();
                        Iterator featureIterator = agreedFeatures.iterator();

                        while (featureIterator.hasNext()) {
                            GdprModule module = (GdprModule) featureIterator.next();
                            Iterator dataIterator = module.dataList.iterator();

                            while (dataIterator.hasNext()) {
                                ModuleData localModuleData = (ModuleData) dataIterator.next();
                                fantasyModels.add(new FantasyModel(module.id, localModuleData.id, 1));
                            }
                        }

                        FantasyCore.getInstance().dao.saveModels(fantasyModels);
                    }

                }
            });
            Intent intent = new Intent("com.permission.user.operation");
            // Result 0 marks agreement; sendRejectResult uses 1.
            intent.putExtra("result", 0);
            intent.putExtra("time_key", this.startTime);
            intent.putParcelableArrayListExtra("agree_feature", this.agreedFeatures);
            intent.putParcelableArrayListExtra("reject_feature", this.rejectedFeatures);
            this.sendBroadcast(intent);
            if (!TextUtils.isEmpty(this.getExposureKey())) {
                ConsentLogger.logAgree(this.getExposureKey(), this.getSelectMode(), this.collectSelected(true));
            }
        } else if (viewId == R.id.btn_disagree) {
            this.sendRejectResult(true);
        }

        // Both buttons close the sheet, so each instance answers at most once through a button.
        this.finish();
    }

    /**
     * Rejects every unfiltered item regardless of ticks. withData false, as used by onStop, sends
     * the broadcast but skips the reject log.
     */
    private void sendRejectResult(boolean withData) {
        this.buildRejectList();
        Intent intent = new Intent("com.permission.user.operation");
        intent.putExtra("result", 1);
        intent.putParcelableArrayListExtra("reject_feature", this.rejectedFeatures);
        intent.putExtra("time_key", this.startTime);
        this.sendBroadcast(intent);
        if (!TextUtils.isEmpty(this.getExposureKey()) && withData) {
            ConsentLogger.logReject(this.getExposureKey(), this.getSelectMode(), this.collectSelected(false));
        }

    }

    /**
     * With yes false, the list stays empty, so reject logs carry no ids. With yes true, it lists
     * ticked module ids followed by their ticked item ids; when nothing is selectable, every id is
     * listed. The capacity of modules.size() * 3 is only an initial size.
     */
    private List<String> collectSelected(boolean yes) {
        List<String> selectList = new ArrayList(modules.size() * 3);
        Iterator moduleIterator = modules.iterator();

        while (moduleIterator.hasNext()) {
            GdprModule module = (GdprModule) moduleIterator.next();

            if (yes) {
                if (isModuleChecked(module.id)) {
                    selectList.add(module.id);
                }

                Iterator dataIterator = module.dataList.iterator();

                while (dataIterator.hasNext()) {
                    ModuleData data = (ModuleData) dataIterator.next();

                    if (this.isDataChecked(module.id, data.id)) {
                        selectList.add(data.id);
                    }
                }
            }
        }

        return selectList;
    }

    private String getSelectMode() {
        // "checkbox" is reported only when isAllSelected holds; otherwise "default".
        return this.isAllSelected() ? "checkbox" : "default";
    }

    /**
     * Falls back to the id of the sole filtered module when featureId is empty. With several
     * modules and no featureId, it returns null, and all logging is skipped.
     */
    private String getExposureKey() {
        String featureKey = exposedData.featureId;
        if (TextUtils.isEmpty(featureKey)) {
            if (modules.size() == 1) {
                featureKey = modules.get(0).id;
            } else {
                featureKey = null;
            }
        }

        return featureKey;
    }

    private int getScreenHeight() {
        // Height in pixels of the default display, used to size the bottom sheet.
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    @Override
    protected void onStop() {
        // An activity that stops without finishing was left without a button press, so a reject is
        // sent without logging and the sheet is closed rather than shown again later.
        super.onStop();
        // After Agree or Disagree the activity is already finishing and has answered.
        if (!isFinishing()) {
            this.sendRejectResult(false);
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static tick state lets the next instance start unticked; modules stays set
        // until the next layoutWindow.
        super.onDestroy();
        dataChecked.clear();
        moduleChecked.clear();
        allChecked = false;
    }

    /**
     * Left empty so the back key cannot dismiss the sheet; an answer must come from a button or
     * from leaving the screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The item root must be a LinearLayout. Its first child holds the module header, and data rows
     * and separators are appended after it on each bind.
     */
    static final class ModuleViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        TextView subDescriptionView;
        SimpleChecker checkBox;
        LinearLayout containerLayout;

        ModuleViewHolder(View itemView) {
            super(itemView);
            this.descriptionView = itemView.findViewById(R.id.tv_module_description_info);
            this.subDescriptionView = itemView.findViewById(R.id.tv_module_description_info_sub);
            this.checkBox = itemView.findViewById(R.id.ck_consent_feature_checkbox);
            this.containerLayout = (LinearLayout) itemView;
        }
    }

    /**
     * Binds one row per filtered module and serves as the select-all listener. It reaches the
     * activity's select-all box through a weak reference and shares the activity's static tick
     * maps.
     */
    static final class ConsentAdapter extends RecyclerView.Adapter implements SimpleChecker.OnCheckedChangeListener {
        private LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        private boolean singleModule = false;
        WeakReference<FantasyConsentActivity> activityRef;
        private List<GdprModule> modules;
        private final int moduleCount;
        private LayoutInflater inflater;

        ConsentAdapter(Context context, List<GdprModule> moduleList) {
            // The context must be a FantasyConsentActivity, or this cast throws.
            this.activityRef = new WeakReference<>((FantasyConsentActivity) context);
            this.modules = moduleList;
            this.moduleCount = this.modules.size();
            if (this.moduleCount == 1) {
                this.singleModule = true;
            }

            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.consent_module_item_layout, parent, false);
            return new FantasyConsentActivity.ModuleViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holderParam, final int position) {
            ModuleViewHolder viewHolder = (ModuleViewHolder) holderParam;
            final GdprModule module = this.modules.get(position);
            if (module.descriptions != null) {
                int size = module.descriptions.size();
                StringBuilder stringBuilder = new StringBuilder();

                // The first description goes to the main line and the rest are joined with
                // newlines. For ["A", "B", "C"], the main line is "A" and the sub line is "B\nC";
                // the sub line is hidden when it is empty.
                for (int index = 0; index < size; ++index) {
                    if (index == 0) {
                        viewHolder.descriptionView.setText(module.descriptions.get(index));
                    } else {
                        stringBuilder.append(module.descriptions.get(index));
                        if (index != size - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                }

                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    viewHolder.subDescriptionView.setText(stringBuilder.toString());
                    viewHolder.subDescriptionView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subDescriptionView.setVisibility(View.GONE);
                }
            }
            ArrayList<ModuleData> moduleDataList = module.dataList;
            LinearLayout containerLayout = viewHolder.containerLayout;
            final SimpleChecker checkBox = viewHolder.checkBox;
            boolean innerHasSelectable = this.singleModule;
            boolean moduleSelectable = false;
            // A module is selectable when it is not necessary among several modules, or when any
            // of its items is optional.
            if (FantasyConsentActivity.modules.size() != 1 && !module.necessary) {
                moduleSelectable = true;
            } else {
                Iterator selectableIterator = module.dataList.iterator();

                while (selectableIterator.hasNext()) {
                    ModuleData data = (ModuleData) selectableIterator.next();

                    if (data.optional) {
                        moduleSelectable = true;
                        break;
                    }
                }
            }

            // A single module never shows its box: it is INVISIBLE when selectable (keeping
            // alignment) and GONE otherwise. Among several modules, a necessary selectable module
            // keeps an invisible slot, and a non-necessary module shows its box.
            if (innerHasSelectable) {
                checkBox.setVisibility(moduleSelectable ? View.INVISIBLE : View.GONE);
            } else if (moduleSelectable) {
                checkBox.setVisibility(module.necessary ? View.INVISIBLE : View.VISIBLE);
            } else {
                checkBox.setVisibility(!module.necessary ? View.VISIBLE : View.GONE);
            }

            final String moduleName = module.id;
            checkBox.setOnCheckedChangeListener(new SimpleChecker.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(boolean checked) {
                    // The select-all box is drawn ticked only when no recorded entry is false and
                    // everyChoiceTicked confirms every choice. allChecked itself is not set on
                    // this path, only cleared on untick.
                    ConsentAdapter.setModuleChecked(moduleName, checked);
                    if (checked) {
                        boolean isAllChecked = true;
                        // Recorded entries are examined, and every optional module and item must
                        // also be ticked before the select-all box is drawn as ticked.
                        Iterator moduleIterator = FantasyConsentActivity.moduleChecked.entrySet().iterator();

                        Map.Entry<String, Boolean> entry;

                        while (moduleIterator.hasNext()) {
                            entry = (Map.Entry) moduleIterator.next();
                            if (!entry.getValue()) {
                                isAllChecked = false;
                            }
                        }

                        boolean innerAllChecked = true;
                        Iterator dataIterator = FantasyConsentActivity.dataChecked.entrySet().iterator();

                        while (dataIterator.hasNext()) {
                            entry = (Map.Entry) dataIterator.next();
                            if (!entry.getValue()) {
                                innerAllChecked = false;
                            }
                        }

                        if (isAllChecked && innerAllChecked && everyChoiceTicked()) {
                            FantasyConsentActivity activity = activityRef.get();
                            if (activity != null && !activity.selectAllCheckBox.isChecked()) {
                                activity.selectAllCheckBox.checked = true;
                                activity.selectAllCheckBox.invalidate();
                            }
                        }
                    } else {
                        allChecked = false;
                        FantasyConsentActivity activity = activityRef.get();
                        if (activity != null && activity.selectAllCheckBox.isChecked()) {
                            activity.selectAllCheckBox.checked = false;
                            activity.selectAllCheckBox.invalidate();
                        }
                    }

                }
            });
            // Restores the module tick from the shared map; a module with no entry is drawn
            // unticked, so a recycled holder keeps no stale tick.
            if (FantasyConsentActivity.moduleChecked.containsKey(moduleName)) {
                checkBox.setChecked(FantasyConsentActivity.moduleChecked.get(moduleName));
            } else {
                checkBox.checked = false;
                checkBox.invalidate();
            }

            // Holders are recycled, so rows appended by an earlier bind are removed, keeping only
            // the header at index 0.
            int childCount = containerLayout.getChildCount();
            if (childCount > 1) {
                containerLayout.removeViews(1, childCount - 1);
            }

            Iterator dataListIterator = moduleDataList.iterator();

            while (dataListIterator.hasNext()) {
                ModuleData data = (ModuleData) dataListIterator.next();
                View dataItemView = inflater.inflate(R.layout.consent_data_item, containerLayout, false);
                TextView contentView = dataItemView.findViewById(R.id.tv_consent_data_content);
                contentView.setText(data.desc);
                if (data.optional) {
                    SimpleChecker dataChecker = dataItemView.findViewById(R.id.ck_consent_data_checker);
                    dataChecker.setVisibility(View.VISIBLE);
                    // Each row is freshly inflated, so only a recorded true tick needs restoring.
                    if (dataChecked.containsKey(moduleName + "_" + data.id) && dataChecked.get(moduleName + "_" + data.id)) {
                        dataChecker.setChecked(true);
                    }

                    final ModuleData finalData = data;
                    dataChecker.setOnCheckedChangeListener(new SimpleChecker.OnCheckedChangeListener() {
                        @Override
                        public final void onCheckedChanged(boolean checked) {
                            // Ticking an item also ticks its module box, and setDataChecked
                            // records the module as ticked. Unticking an item leaves the module as
                            // it is.
                            setDataChecked(module.id, finalData.id, checked);
                            if (checked) {
                                checkBox.setChecked(true);
                                boolean isAllChecked = true;
                                Iterator moduleIterator = FantasyConsentActivity.moduleChecked.entrySet().iterator();

                                Map.Entry<String, Boolean> entry;
                                while (moduleIterator.hasNext()) {
                                    entry = (Map.Entry) moduleIterator.next();
                                    if (!entry.getValue()) {
                                        isAllChecked = false;
                                    }
                                }

                                boolean innerAllChecked = true;
                                Iterator dataIterator = FantasyConsentActivity.dataChecked.entrySet().iterator();

                                while (dataIterator.hasNext()) {
                                    entry = (Map.Entry) dataIterator.next();
                                    if (!entry.getValue()) {
                                        innerAllChecked = false;
                                    }
                                }

                                if (isAllChecked && innerAllChecked && everyChoiceTicked()) {
                                    FantasyConsentActivity activity = activityRef.get();
                                    if (activity != null && !activity.selectAllCheckBox.isChecked()) {
                                        activity.selectAllCheckBox.checked = true;
                                        activity.selectAllCheckBox.invalidate();
                                    }
                                }
                            } else {
                                allChecked = false;
                                FantasyConsentActivity activity = activityRef.get();
                                if (activity != null && activity.selectAllCheckBox.isChecked()) {
                                    activity.selectAllCheckBox.checked = false;
                                    activity.selectAllCheckBox.invalidate();
                                }
                            }

                        }
                    });
                } else if (moduleSelectable) {
                    // Mandatory items under a selectable module get an invisible checker so their
                    // text lines up with the optional rows.
                    SimpleChecker hiddenChecker = dataItemView.findViewById(R.id.ck_consent_data_checker);
                    hiddenChecker.setVisibility(View.INVISIBLE);
                }

                containerLayout.addView(dataItemView, itemLayoutParams);
            }

            // Every module except the last gets a separator: a space, a divider line, then another
            // space, with heights taken from dimension resources.
            if (position != this.moduleCount - 1) {
                if (containerLayout != null && containerLayout.getContext() != null) {
                    Context context = containerLayout.getContext();
                    if (context != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                        LinearLayout spacer = new LinearLayout(context);
                        spacer.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.space_height));
                        containerLayout.addView(spacer, layoutParams);
                        spacer = new LinearLayout(containerLayout.getContext());
                        spacer.setMinimumHeight(containerLayout.getContext().getResources().getDimensionPixelSize(R.dimen.divider_height));
                        spacer.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_line_color));
                        containerLayout.addView(spacer, layoutParams);
                        spacer = new LinearLayout(containerLayout.getContext());
                        spacer.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.space_height));
                        containerLayout.addView(spacer, layoutParams);
                    }
                }
            }

        }

        @Override
        public final int getItemCount() {
            // Fixed at construction, so later changes to the list are not reflected.
            return this.moduleCount;
        }

        /**
         * Requires a true entry for every non-necessary module and every optional item in the
         * adapter's list; a missing entry counts as unticked.
         */
        private boolean everyChoiceTicked() {
            for (GdprModule item : this.modules) {
                if (!item.necessary && !Boolean.TRUE.equals(moduleChecked.get(item.id))) {
                    return false;
                }
                for (ModuleData data : item.dataList) {
                    if (data.optional && !Boolean.TRUE.equals(dataChecked.get(item.id + "_" + data.id))) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public final void onCheckedChanged(boolean check) {
            // Writes every non-necessary module and every optional item to the new state, then
            // rebinds all rows so their boxes redraw. Necessary modules are not written directly,
            // but ticking one of their items marks them ticked.
            allChecked = check;
            Iterator moduleIterator = this.modules.iterator();

            while (moduleIterator.hasNext()) {
                GdprModule module = (GdprModule) moduleIterator.next();
                if (!module.necessary) {
                    setModuleChecked(module.id, check);
                }

                Iterator dataIterator = module.dataList.iterator();

                while (dataIterator.hasNext()) {
                    ModuleData data = (ModuleData) dataIterator.next();
                    if (data.optional) {
                        setDataChecked(module.id, data.id, check);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Overwrites any earlier entry, so only the latest state per module is kept.
         */
        static void setModuleChecked(String name, boolean checked) {
            moduleChecked.put(name, checked);
        }

        static void setDataChecked(String parent, String child, boolean checked) {
            // Example: setDataChecked("m", "d", true) stores "m_d" = true and also "m" = true;
            // with false, only "m_d" changes.
            dataChecked.put(parent + "_" + child, checked);
            if (checked) {
                setModuleChecked(parent, true);
            }

        }

    }
}
