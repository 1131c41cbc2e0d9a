/*
 * Shows a consent sheet built from an ExposedDataWrapper passed in the launching Intent, and
 * reports the user's choice by broadcast. onCreate reads the "time_key" and "data_wrapper" extras,
 * lists each module's descriptions and the data items not yet consented, and routes both buttons
 * to onClick. The agree path splits each module's items into agreed and rejected copies, stores
 * them through saveFeatureChoices, and broadcasts both lists. The reject path fills rejectFeatures
 * through collectAllFeatures and broadcasts only that list. Both paths echo timeKey and finish the
 * activity, and agreeFeatures and rejectFeatures are instance state that onClick fills.
 */
package com.zalrelin.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.core.dao.FantasyModel;
import com.zalrelin.dispatcher.R;
import com.zalrelin.manager.api.ExposedDataWrapper;
import com.zalrelin.manager.api.GdprModule;
import com.zalrelin.manager.utils.FeatureUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateActivity extends Activity implements View.OnClickListener {

    private View agreeButton, rejectButton;
    private TextView titleView, subtitleView, featureView;
    /**
     * Read from the "time_key" extra, with 0 when the extra is absent, and copied unchanged into
     * every result broadcast so the receiver can match the reply to its request.
     */
    private long timeKey;
    private ExposedDataWrapper dataWrapper;
    /**
     * Per-module copies that hold only accepted items; a module with no such items is never added,
     * so an empty list means nothing was accepted.
     */
    private ArrayList<GdprModule> agreeFeatures = new ArrayList<>();
    private ArrayList<GdprModule> rejectFeatures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.template_layout);
        timeKey = getIntent().getLongExtra("time_key", 0L);
        dataWrapper = getIntent().getParcelableExtra("data_wrapper");

        // These verbose logs read dataWrapper fields and modules.get(0), so onCreate needs a
        // non-null wrapper that has at least one module.
        Log.v("XPC", "dataWrapper=" + dataWrapper.negativeButton);
        Log.v("XPC", "dataWrapper=" + dataWrapper.positiveButton);
        Log.v("XPC", "dataWrapper=" + dataWrapper.title);
        Log.v("XPC", "dataWrapper=" + dataWrapper.subtitle);
        Log.v("XPC", "dataWrapper=" + dataWrapper.modules.get(0).id);
        Log.v("XPC", "dataWrapper=" + dataWrapper.modules.get(0).descriptions);

        // Builds the feature text: each module description goes on its own line, then each
        // unconsented item goes on a line indented by two tabs, with "\t\tx" added when it is
        // optional. For example, descriptions ["A"] plus item q (optional, unconsented) give
        // "A\n\t\t<q desc>\t\tx\n".
        final StringBuilder context = new StringBuilder();
        for (GdprModule module : dataWrapper.modules) {
            for (String desc : module.descriptions) {
                context.append(desc).append("\n");
            }
            for (GdprModule.ModuleData moduleData : module.dataList) {
                // Items whose stored status is already 1 are skipped, so the sheet lists only
                // items that still need a decision.
                if (FeatureUtils.isConsented(module.id, moduleData.id)) continue;
                context.append("\t\t" + moduleData.desc);
                if (moduleData.optional) {
                    context.append("\t\t" + "x");
                }
                context.append("\n");
            }
        }
        agreeButton = (TextView) findViewById(R.id.agree);
        rejectButton = (TextView) findViewById(R.id.reject);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        featureView = findViewById(R.id.feature);

        titleView.setText(dataWrapper.title);
        subtitleView.setText(dataWrapper.subtitle);
        featureView.setText(context.toString());
        agreeButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }


    /**
     * Used on the reject path: for each module it copies the id and every item not consented into
     * a reject copy. The agree copy is never filled, so agreeFeatures gains nothing here.
     */
    private void collectAllFeatures() {
        for (GdprModule module : dataWrapper.modules) {
            GdprModule agreeModule = new GdprModule();
            GdprModule rejectModule = new GdprModule();
            agreeModule.id = module.id;
            rejectModule.id = module.id;
            ArrayList<GdprModule.ModuleData> agreeModuleData = new ArrayList<>();
            ArrayList<GdprModule.ModuleData> rejectModuleData = new ArrayList<>();
            for (GdprModule.ModuleData featureData : module.dataList) {
                if (FeatureUtils.isConsented(module.id, featureData.id)) continue;
                rejectModuleData.add(featureData);
            }
            agreeModule.dataList = agreeModuleData;
            rejectModule.dataList = rejectModuleData;
            // Empty copies are dropped, so a module with nothing in a list never appears in the
            // broadcast lists.
            if (agreeModule.dataList.size() > 0) {
                agreeFeatures.add(agreeModule);
            }
            if (rejectModule.dataList.size() > 0) {
                rejectFeatures.add(rejectModule);
            }
        }
    }

    /**
     * Flattens each list into FantasyModel rows of (module id, data id, status), using 1 for
     * agreed and 0 for rejected, and hands each batch to dao.saveModels. FeatureUtils.isConsented
     * later reads status 1 as consent. For example, an agreed module m with items a and b gives
     * (m,a,1) and (m,b,1).
     */
    private void saveFeatureChoices() {
        if (agreeFeatures != null) {
            List<FantasyModel> dataList = new ArrayList<>();
            for (GdprModule module : agreeFeatures) {
                for (GdprModule.ModuleData data : module.dataList) {
                    dataList.add(new FantasyModel(module.id, data.id, 1));
                }
            }
            FantasyCore.getInstance().dao.saveModels(dataList);
        }

        if (rejectFeatures != null) {
            List<FantasyModel> list = new ArrayList<>();
            for (GdprModule module : rejectFeatures) {
                for (GdprModule.ModuleData data : module.dataList) {
                    list.add(new FantasyModel(module.id, data.id, 0));
                }
            }
            FantasyCore.getInstance().dao.saveModels(list);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == agreeButton) {
            for (GdprModule module : dataWrapper.modules) {
                GdprModule agreeModule = new GdprModule();
                GdprModule rejectModule = new GdprModule();
                agreeModule.id = module.id;
                rejectModule.id = module.id;
                ArrayList<GdprModule.ModuleData> agreeModuleData = new ArrayList<>();
                ArrayList<GdprModule.ModuleData> rejectModuleData = new ArrayList<>();
                for (GdprModule.ModuleData featureData : module.dataList) {
                    // Optional items that are not already consented are rejected; everything else
                    // is agreed, including every non-optional item. For example, a (optional,
                    // unconsented), b (not optional) and c (optional, consented) give reject [a]
                    // and agree [b, c].
                    if (featureData.optional && !FeatureUtils.isConsented(module.id, featureData.id)) {
                        rejectModuleData.add(featureData);
                    } else {
                        agreeModuleData.add(featureData);
                    }
                }
                agreeModule.dataList = agreeModuleData;
                rejectModule.dataList = rejectModuleData;
                if (agreeModule.dataList.size() > 0) {
                    agreeFeatures.add(agreeModule);
                }
                if (rejectModule.dataList.size() > 0) {
                    rejectFeatures.add(rejectModule);
                }
            }
            // Only the agree path stores choices; the reject path broadcasts without calling
            // saveFeatureChoices.
            saveFeatureChoices();

            Intent intent = new Intent("com.permission.user.operation");
            // A "result" of 0 marks agreement and 1 marks rejection; receivers of this action tell
            // the two paths apart by this extra.
            intent.putExtra("result", 0);
            intent.putExtra("time_key", timeKey);
            intent.putParcelableArrayListExtra("agree_feature", agreeFeatures);
            intent.putParcelableArrayListExtra("reject_feature", rejectFeatures);
            sendBroadcast(intent);
        } else if (view == rejectButton) {
            collectAllFeatures();
            Intent intent = new Intent("com.permission.user.operation");
            intent.putExtra("result", 1);
            intent.putParcelableArrayListExtra("reject_feature", rejectFeatures);
            intent.putExtra("time_key", timeKey);
            sendBroadcast(intent);
        }
        // Runs for any clicked view, so the activity closes after either button.
        finish();
    }
}
