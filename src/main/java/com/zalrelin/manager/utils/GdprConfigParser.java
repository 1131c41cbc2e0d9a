/*
 * Reads feature consent definitions from XML assets under "g_c/" into ExposedDataWrapper objects
 * keyed by feature id, and caches them per file name. On a cache miss, loadFeature normalizes the
 * file name, parses "datas_config.xml" and then the requested file, and returns the wrapper for
 * the feature or a fresh empty one. Parsing is a pull loop that passes start and end tags to
 * handleStartTag and handleEndTag. Per-file stacks of open feature and module ids tell nested
 * module, info and param tags which wrapper and module they belong to. data tags fill a shared
 * id-to-description map, which supplies blank item descriptions when a feature closes. A receiver
 * registered once clears the caches on locale changes.
 */
package com.zalrelin.manager.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalrelin.manager.api.ExposedDataWrapper;
import com.zalrelin.manager.api.GdprModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <pre>
 *     description : Parse the gdpr configuration file.
 * </pre>
 */

public final class GdprConfigParser {

    /**
     * Keyed by file name, each stack holds the ids of the tags that are open. The stacks are
     * static and live across calls, so whatever one parse leaves on a stack is still there for the
     * next parse of the same file.
     */
    private static ArrayMap<String, Stack<String>> moduleStacks = new ArrayMap<>();
    private static ArrayMap<String, Stack<String>> featureStacks = new ArrayMap<>();
    /**
     * Maps a file name to its feature-id map. The receiver clears it on a locale change, so the
     * next loadFeature parses again and resolveString can pick up strings for the new locale.
     */
    private static final ArrayMap<String, ArrayMap<String, ExposedDataWrapper>> configCache =
            new ArrayMap<>();

    // static mapping table for storing data_id and description
    private static final ArrayMap<String, String> descriptionMap = new ArrayMap<>();

    /**
     * Whether the broadcast receiver has been registered.
     */
    private static boolean receiverRegistered = false;

    /**
     * load the permission consent needed for specified feature.
     *
     * @param context   Context
     * @param category  configuration file name
     * @param featureId specified feature name.
     */
    public static synchronized ExposedDataWrapper loadFeature(
            Context context, String category, String featureId) {
        // Normalizes the file name: null or empty becomes "g_c.xml", "foo" becomes "foo.xml", and
        // "foo.xml" is kept as it is.
        if (TextUtils.isEmpty(category)) {
            category = "g_c.xml";
        }
        if (!category.endsWith("xml")) {
            category += ".xml";
        }
        // The file name is normalized first, but an empty feature id throws before any cache
        // lookup or parsing.
        if (TextUtils.isEmpty(featureId)) {
            throw new IllegalArgumentException("the feature must not be null or empty");
        }
        final ArrayMap<String, ExposedDataWrapper> dataConfigMap = new ArrayMap<>();
        ArrayMap<String, ExposedDataWrapper> gdprMap = new ArrayMap<>();
        // A cache hit skips all asset reads. On a miss, datas_config.xml is parsed first, so
        // descriptionMap already holds its data entries when features in the requested file close.
        // Both maps are cached even if loading left them empty.
        if (configCache.containsKey(category) && configCache.get(category) != null) {
            gdprMap = configCache.get(category);
        } else {
            loadConfigFile(context, "datas_config.xml", dataConfigMap);
            loadConfigFile(context, category, gdprMap);
            configCache.put(category, gdprMap);
            configCache.put("datas_config.xml", dataConfigMap);
        }
        // An unknown feature id returns a new empty wrapper, never null, whose modules list is
        // empty.
        if (gdprMap.containsKey(featureId)) {
            return gdprMap.get(featureId);
        } else {
            return ExposedDataWrapper.create();
        }
    }

    /**
     * Registers the locale receiver, then opens the asset and builds a namespace-aware UTF-8 pull
     * parser. A missing asset or a parser setup error is caught and dropped, which leaves the map
     * empty.
     */
    private static void loadConfigFile(
            Context context,
            String category,
            ArrayMap<String, ExposedDataWrapper> map) {
        registerLocaleReceiver(context);
        try (InputStream inputStream = context.getResources().getAssets()
                .open("g_c/" + category)) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            parseDocument(context, xmlPullParser, map, category);
        } catch (IOException | XmlPullParserException ignored) {

        }
    }

    /**
     * Registers with the application context so the receiver is not bound to the calling
     * component. The flag keeps it to a single registration.
     */
    private static synchronized void registerLocaleReceiver(Context context) {
        if (!receiverRegistered) {
            Context mAppContext = context.getApplicationContext();
            final IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            filter.addAction("action.language.change");
            mAppContext.registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Locks the class, the same monitor the synchronized static methods
                            // use, so the clearing cannot run in the middle of loadFeature or a
                            // tag handler.
                            synchronized (GdprConfigParser.class) {
                                configCache.clear();
                                descriptionMap.clear();
                            }
                        }
                    },
                    filter);
            receiverRegistered = true;
        }
    }

    private static void parseDocument(
            Context context,
            XmlPullParser parser,
            ArrayMap<String, ExposedDataWrapper> map,
            String fileName) {
        // Starts at -1 so that the first pass only advances to the first event. The loop stops at
        // END_DOCUMENT or on a parser exception, and keeps whatever was built up to that point.
        int type = -1;
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                handleStartTag(context, parser, map, fileName);
            } else if (type == XmlPullParser.END_TAG) {
                handleEndTag(context, parser, map, fileName);
            }
            try {
                type = parser.next();
            } catch (XmlPullParserException | IOException e) {
                break;

            }
        }
    }

    private static synchronized void handleStartTag(
            Context context,
            XmlPullParser parser,
            ArrayMap<String, ExposedDataWrapper> map,
            String fileName) {
        String tagName = parser.getName();
        int attributeCount = parser.getAttributeCount();
        switch (tagName) {
            // The feature id is taken from the attribute at index 0, whatever that attribute's
            // name. A repeated id replaces the earlier wrapper, so only the last definition in a
            // file survives. The id is then pushed on this file's feature stack.
            case "feature":
                // initialize feature
                String featureId = parser.getAttributeValue(0);
                if (map.containsKey(featureId)) {
                    map.remove(featureId);
                }
                map.put(featureId, ExposedDataWrapper.create());

                ExposedDataWrapper feature = ExposedDataWrapper.create();
                feature.featureId = featureId;
                map.put(featureId, feature);

                if (featureStacks.containsKey(fileName)) {
                    featureStacks.get(fileName).push(featureId);
                } else {
                    Stack<String> childStack = new Stack<>();
                    childStack.push(featureId);
                    featureStacks.put(fileName, childStack);
                }
                break;
            // The comma-separated "desc" is split, and each part is resolved as a string resource
            // name. For example, desc="a,b" gives two entries, each holding either the resource
            // text or the raw name. necessary is set only when there are at least three
            // attributes: "false" gives false, and any other value, including none, gives true.
            case "module":
                // initialize module
                String moduleId = parser.getAttributeValue(null, "id");
                GdprModule module = new GdprModule();
                module.id = moduleId;
                if (attributeCount >= 2 && parser.getAttributeValue(null, "desc") != null) {
                    String moduleDesc = parser.getAttributeValue(null, "desc");
                    String[] descs = moduleDesc.split(",");
                    ArrayList<String> descList = new ArrayList<>(descs.length);
                    for (String desc : descs) {
                        desc = resolveString(context, desc);
                        descList.add(desc);
                    }
                    module.descriptions = descList;
                }
                if (attributeCount >= 3) {
                    String value = parser.getAttributeValue(null, "necessary");
                    if ("false".equals(value)) {
                        module.necessary = false;
                    } else {
                        module.necessary = true;
                    }
                }
                String currentfeature = null;
                if (featureStacks.containsKey(fileName) && !featureStacks.get(fileName).isEmpty()) {
                    currentfeature = featureStacks.get(fileName).peek();
                }
                // A module is attached and its id pushed only while a feature is open; a module
                // outside any feature is neither stored nor pushed.
                ExposedDataWrapper wrapper = map.get(currentfeature);
                if (wrapper != null) {
                    wrapper.modules.add(module);
                    if (moduleStacks.containsKey(fileName)) {
                        moduleStacks.get(fileName).push(moduleId);
                    } else {
                        Stack<String> childStack = new Stack<>();
                        childStack.push(moduleId);
                        moduleStacks.put(fileName, childStack);
                    }
                }

                break;

            // Stores the raw description under the data id, and a later duplicate id wins.
            // Resolving is put off until a feature closes.
            case "data":
                // initialize data
                String dataId = parser.getAttributeValue(null, "id");
                String dataDesc = parser.getAttributeValue(null, "desc");
                if (descriptionMap.containsKey(dataId)) {
                    descriptionMap.remove(dataId);
                }
                descriptionMap.put(dataId, dataDesc);
                break;
            // Builds one item from this tag's attributes: "id", "necessary" ("false" sets optional
            // true, any other value sets it false) and "desc", which is resolved as a resource
            // name. Other attribute names are ignored.
            case "info": {
                if (parser.getAttributeCount() > 0) {
                    String currentFeature =
                            featureStacks.containsKey(fileName)
                                    && !featureStacks.get(fileName).isEmpty()
                                    ? featureStacks.get(fileName).peek() : "";
                    ExposedDataWrapper currentWrapper = map.get(currentFeature);
                    // Leaves the tag handler entirely when no feature is open, so the item is
                    // discarded.
                    if (currentWrapper == null) return;
                    ArrayList<GdprModule> moduleList = currentWrapper.modules;
                    GdprModule.ModuleData moduleData = new GdprModule.ModuleData();
                    for (int i = 0; i != attributeCount; ++i) {
                        String key = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(null, key);
                        switch (key) {
                            case "id":
                                moduleData.id = value;
                                break;
                            case "necessary":
                                moduleData.optional = "false".equals(value);
                                break;
                            case "desc":
                                value = resolveString(context, value);
                                moduleData.desc = value;
                                break;
                        }
                    }

                    String currentModule =
                            moduleStacks.containsKey(fileName)
                                    && !moduleStacks.get(fileName).isEmpty()
                                    ? moduleStacks.get(fileName).peek() : "";
                    // The item goes to every module in the current feature whose id equals the
                    // innermost open module id. If no module is open, the item is discarded.
                    if (!TextUtils.isEmpty(currentModule)) {
                        for (GdprModule gdprModule : moduleList) {
                            if (currentModule.equals(gdprModule.id)) {
                                gdprModule.dataList.add(moduleData);
                            }
                        }
                    }
                }
                break;
            }
            case "param": {
                if (parser.getAttributeCount() > 0) {
                    String currentFeature =
                            featureStacks.containsKey(fileName)
                                    && !featureStacks.get(fileName).isEmpty()
                                    ? featureStacks.get(fileName).peek() : "";
                    ExposedDataWrapper currentWrapper = map.get(currentFeature);
                    if (currentWrapper == null) return;
                    String key = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    // Maps the param name to a slot: title 0, subtitle 1, positiveButton 2,
                    // negativeButton 3. Any other name stays at -1 and matches no case below.
                    int pid = -1;
                    switch (key) {
                        case "title":
                            pid = 0;
                            break;
                        case "subtitle":
                            pid = 1;
                            break;
                        case "positiveButton":
                            pid = 2;
                            break;
                        case "negativeButton":
                            pid = 3;
                            break;
                    }
                    switch (pid) {
                        case 0:
                            value = resolveString(context, value);
                            currentWrapper.title = value;
                            break;
                        case 1:
                            value = resolveString(context, value);
                            currentWrapper.subtitle = value;
                            break;
                        case 2:
                            value = resolveString(context, value);
                            currentWrapper.positiveButton = value;
                            break;
                        case 3:
                            value = resolveString(context, value);
                            currentWrapper.negativeButton = value;
                            break;
                    }
                }
                break;
            }
        }
    }

    /**
     * A module end pops the innermost module id. A feature end pops the feature id, then fills
     * each blank item description in that feature from descriptionMap. For example, an item
     * id="loc" with no desc, plus an earlier data id="loc" desc="loc_text", gets the resource text
     * for loc_text, or "loc_text" itself when no such resource exists.
     */
    private static synchronized void handleEndTag(
            Context context,
            XmlPullParser parser,
            ArrayMap<String, ExposedDataWrapper> actionMap,
            String fileName) {
        String tagName = parser.getName();
        switch (tagName) {
            case "module":
                if (moduleStacks.containsKey(fileName)) {
                    Stack<String> stack = moduleStacks.get(fileName);
                    if (!stack.isEmpty()) {
                        stack.pop();
                    }
                } else {
                    // The first module end for a file with no stack creates an empty stack instead
                    // of popping.
                    moduleStacks.put(fileName, new Stack<String>());
                }
                break;
            case "feature":
                if (!featureStacks.isEmpty()) {
                    if (featureStacks.containsKey(fileName)) {
                        Stack<String> stack = featureStacks.get(fileName);
                        if (!stack.isEmpty()) {
                            String currentFeature = stack.pop();
                            Set<String> mapKeys = descriptionMap.keySet();
                            ExposedDataWrapper wrapper = actionMap.get(currentFeature);
                            if (wrapper == null) return;
                            ArrayList<GdprModule> moduleList = wrapper.modules;
                            for (GdprModule module : moduleList) {
                                for (GdprModule.ModuleData data : module.dataList) {
                                    String dataId = data.id;
                                    if (mapKeys.contains(dataId)
                                            && TextUtils.isEmpty(data.desc)) {
                                        String desc = descriptionMap.get(dataId);
                                        desc = resolveString(context, desc);
                                        data.desc = desc;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Treats source as a string resource name. It looks the name up first in the package named by
     * the context class's Java package, then in the context's package name, and returns the text
     * of the first match. If neither matches, or any exception occurs, the text comes back
     * unchanged, so plain text such as "Hello" passes through.
     */
    private static String resolveString(Context context, String source) {
        try {
            Resources resources = context.getResources();
            int rid = resources.getIdentifier(source, "string", context.getClass().getPackage().getName());
            if (rid == 0) {
                rid = resources.getIdentifier(source, "string", context.getPackageName());
                if (rid == 0) {
                    return String.valueOf(source);
                }
            }
            return resources.getString(rid);
        } catch (Exception e) {
            return source;
        }
    }
}
