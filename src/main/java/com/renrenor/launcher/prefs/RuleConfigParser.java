/*
 * Opens the file FileUtil.openLatestFile finds for a prefix, parses its JSON, and returns the five
 * sections as typed lists under the keys "roms", "rules", "workflows", "intents" and "subflows".
 * Each list goes into the map before its array is read. If parsing stops partway, the map keeps
 * the sections already reached, the failing section's list is partly filled and later sections are
 * absent. Any exception, including a missing required field, is swallowed, and the stream is
 * closed in finally. Intent entries are also turned into ready Intent objects.
 */
package com.renrenor.launcher.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rom.model.RomInfo;
import com.renrenor.global.utils.FileUtils;
import com.pexa.accessibility.monitor.service.model.IntentItem;
import com.pexa.accessibility.monitor.service.model.RuleItem;
import com.pexa.accessibility.monitor.service.model.SubflowItem;
import com.pexa.accessibility.monitor.service.model.WorkflowItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvabex.common.utils.FileUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析规则配置
 */
public final class RuleConfigParser {

    /**
     * Never returns null. An unreadable file or invalid JSON gives an empty map, so callers must
     * check for each key.
     */
    public static HashMap<String, List> parseRomConfig(Context context, String prefix) {
        HashMap<String, List> map = new HashMap<>();
        InputStream is = null;
        try {
            is = FileUtil.openLatestFile(context, prefix);
            String json = FileUtils.readText(is);

            JSONObject root = new JSONObject(json);

            // "version" is required; it is read once and copied into every RomInfo.
            int version = root.getInt("version");

            // 1. 缓存rom数据
            List<RomInfo> romItems = new ArrayList<>();
            map.put("roms", romItems);
            // getJSONArray throws when "roms" is missing or is not an array, which ends parsing
            // with only an empty "roms" list in the map.
            JSONArray romArray = root.getJSONArray("roms");
            if (romArray != null) {
                for (int i = 0; i < romArray.length(); i++) {
                    JSONObject feature = romArray.getJSONObject(i);

                    RomInfo romInfo = new RomInfo();
                    romInfo.version = version;
                    // rom_id is required, while rom_name is optional and becomes "" when absent.
                    romInfo.romId = feature.getLong("rom_id");
                    romInfo.romName = feature.optString("rom_name");

                    JSONArray featureItems = feature.getJSONArray("feature_items");
                    if (featureItems != null) {
                        romInfo.featureItems = new ArrayList<>();
                        for (int j = 0; j < featureItems.length(); j++) {
                            JSONObject item = featureItems.getJSONObject(j);
                            RomInfo.RomFeature object = new RomInfo.RomFeature();
                            // key, value and condition are all required; one missing field
                            // abandons this and every later section.
                            object.key = item.getString("key");
                            object.value = item.getString("value");
                            object.condition = item.getString("condition");
                            romInfo.featureItems.add(object);
                        }
                    }

                    romItems.add(romInfo);
                }
            }
            // 2. 缓存process数据
            List<RuleItem> processItems = new ArrayList<>();
            map.put("rules", processItems);
            JSONArray processArray = root.getJSONArray("rules");
            if (processArray != null) {
                for (int i = 0; i < processArray.length(); i++) {
                    JSONObject feature = processArray.getJSONObject(i);

                    RuleItem processItem = new RuleItem();
                    // process_id and rom are required; a missing title becomes "".
                    processItem.processId = feature.getLong("process_id");
                    processItem.title = feature.optString("title");
                    processItem.rom = feature.getLong("rom");

                    processItems.add(processItem);
                }
            }
            // 3. 缓存workflow
            List<WorkflowItem> workflowItems = new ArrayList<>();
            map.put("workflows", workflowItems);
            JSONArray workflowArray = root.getJSONArray("workflows");
            if (workflowArray != null) {
                for (int i = 0; i < workflowArray.length(); i++) {
                    JSONObject feature = workflowArray.getJSONObject(i);

                    WorkflowItem workflowItem = new WorkflowItem();
                    // intent_id is optional and becomes 0 when absent, unlike id, which must be
                    // present.
                    workflowItem.intentId = feature.optLong("intent_id");
                    // 注意 这里是id
                    workflowItem.id = feature.getLong("id");
                    workflowItem.describe = feature.optString("describe");

                    // 处理 action id数组
                    JSONArray actionIdArray = feature.getJSONArray("action_id");
                    if (actionIdArray != null) {
                        workflowItem.actionIds = new ArrayList<>();
                        for (int j = 0; j < actionIdArray.length(); j++) {
                            long actionId = actionIdArray.getLong(j);
                            workflowItem.actionIds.add(actionId);
                        }
                    }

                    workflowItems.add(workflowItem);
                }
            }
            // 4. 缓存intent
            List<IntentItem> intentItems = new ArrayList<>();
            map.put("intents", intentItems);
            JSONArray intentArray = root.getJSONArray("intents");
            if (intentArray != null) {
                for (int i = 0; i < intentArray.length(); i++) {
                    JSONObject feature = intentArray.getJSONObject(i);

                    IntentItem intentItem = new IntentItem();
                    intentItem.id = feature.getLong("id");
                    intentItem.describe = feature.optString("describe");

                    // optString turns missing fields into "", so the isEmpty checks below simply
                    // skip them.
                    intentItem.packageName = feature.optString("package");
                    intentItem.activity = feature.optString("activity");
                    intentItem.action = feature.optString("action");
                    intentItem.data = feature.optString("data");

                    // 构建intent
                    intentItem.intent = new Intent();
                    // 设置action
                    if (!TextUtils.isEmpty(intentItem.action)) {
                        intentItem.intent.setAction(intentItem.action);
                    }
                    // 设置组件
                    if (!TextUtils.isEmpty(intentItem.packageName)) {
                        if (!TextUtils.isEmpty(intentItem.activity)) {
                            ComponentName componentName = new ComponentName(intentItem.packageName, intentItem.activity);
                            intentItem.intent.setComponent(componentName);
                        } else {
                            intentItem.intent.setPackage(intentItem.packageName);
                        }
                    }

                    // 设置data
                    if (!TextUtils.isEmpty(intentItem.data)) {
                        // Uri.parse does not validate, so the data string is attached as given.
                        Uri uri = Uri.parse(intentItem.data);
                        intentItem.intent.setData(uri);
                    }

                    intentItems.add(intentItem);
                }
            }
            // 5. 缓存subflow
            List<SubflowItem> subflowItems = new ArrayList<>();
            map.put("subflows", subflowItems);
            JSONArray subflowArray = root.getJSONArray("subflows");
            if (subflowArray != null) {
                for (int i = 0; i < subflowArray.length(); i++) {
                    JSONObject feature = subflowArray.getJSONObject(i);

                    SubflowItem subflow = new SubflowItem();
                    // SubflowItem reads its own fields from the JSON object.
                    subflow.parse(feature);

                    subflowItems.add(subflow);
                }
            }

        } catch (Exception e) {
            // skip
        } finally {
            // is stays null when opening the file threw before assignment, so close is only
            // attempted on a stream that was obtained.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // skip
                }
            }
        }
        return map;
    }
}
