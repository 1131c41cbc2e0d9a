package org.dorravio.library.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.renrenor.global.utils.HostConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dorravio.library.attrs.AttributeModules;
import org.dorravio.library.attrs.model.AttributeData;
import org.dorravio.library.storage.CloudFiles;
import org.dorravio.library.storage.SyncTimes;
import org.json.JSONArray;
import org.json.JSONObject;
import org.obvabex.common.XalContext;
import org.obvabex.common.utils.ResourceUtil;

/**
 * Fetches the config from the cloud config server ("cloud.host" of HostConfig): it POSTs the wanted
 * modules and the versions of the files it holds to /v1/config and gets back
 * {"update_time":t,"modules":{module:{key:value}},"files":[{"name","version","content_b64"}]}.
 * Modules and files are stored, then every process is told (CloudManager.broadcastSync/broadcastKey).
 */
public class ConfigSyncModule extends AbstractSyncModule {

    public static final String CACHE_KEY = "config";
    private static final String FILE_VERSIONS = "cloud_file_versions";

    public ConfigSyncModule(Context context) {
        super(context);
    }

    @Override
    public long getSyncInterval() {
        return HostConfig.getLong("cloud.sync.interval.ms", 6 * 60 * 60 * 1000L);
    }

    @Override
    public boolean shouldSync() {
        long last = SyncTimes.getSyncTime(context, getCacheKey());
        long now = System.currentTimeMillis();
        return last > now || now - last >= getSyncInterval();
    }

    @Override
    public String getCacheKey() {
        return CACHE_KEY;
    }

    @Override
    protected void onStart(Payload payload) {
        String host = HostConfig.get("cloud.host");
        if (TextUtils.isEmpty(host)) {
            return;
        }
        Set<String> modules = new HashSet<>();
        for (String name : AttributeModules.getNames()) {
            modules.add(name);
        }
        modules.addAll(CloudManager.getPendingKeys());
        if (payload.payload.keys != null) {
            for (String key : payload.payload.keys) {
                modules.add(key);
            }
        }
        SharedPreferences versions = context.getSharedPreferences(FILE_VERSIONS, Context.MODE_PRIVATE);
        try {
            JSONObject request = new JSONObject();
            request.put("client_id", XalContext.getClientId());
            request.put("channel", XalContext.getChannelId());
            request.put("package", context.getPackageName());
            request.put("version_code", XalContext.getVersionCode());
            request.put("reason", payload.payload.reason);
            request.put("modules", new JSONArray(modules));
            request.put("file_versions", new JSONObject(versions.getAll()));
            JSONObject response = post(host + "/v1/config", request.toString());
            if (response == null) {
                return;
            }
            long updateTime = response.optLong("update_time", System.currentTimeMillis());
            JSONObject moduleValues = response.optJSONObject("modules");
            HashMap<String, ArrayList<AttributeData.Entry>> entries = new HashMap<>();
            Set<String> updated = new HashSet<>();
            if (moduleValues != null) {
                Iterator<String> names = moduleValues.keys();
                while (names.hasNext()) {
                    String module = names.next();
                    JSONObject values = moduleValues.optJSONObject(module);
                    if (values == null) {
                        continue;
                    }
                    Map<String, String> map = new HashMap<>();
                    ArrayList<AttributeData.Entry> list = new ArrayList<>();
                    Iterator<String> keys = values.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = values.optString(key);
                        map.put(key, value);
                        list.add(new AttributeData.Entry(key, value));
                    }
                    if (!map.equals(ConfigStore.getModule(module))) {
                        ConfigStore.saveModule(module, map);
                        updated.add(module);
                        entries.put(module, list);
                    }
                }
            }
            ArrayList<String> newFiles = new ArrayList<>();
            JSONArray files = response.optJSONArray("files");
            if (files != null) {
                for (int i = 0; i < files.length(); i++) {
                    JSONObject file = files.optJSONObject(i);
                    if (file == null) {
                        continue;
                    }
                    String name = file.optString("name");
                    byte[] data;
                    try {
                        data = Base64.decode(file.optString("content_b64"), Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                    if (CloudFiles.save(context, name, data)) {
                        versions.edit().putLong(name, file.optLong("version")).apply();
                        newFiles.add(name);
                    }
                }
            }
            updateTimestamp();
            if (!updated.isEmpty()) {
                CloudManager.broadcastSync(context, updated, updateTime, entries);
            }
            for (String name : newFiles) {
                CloudManager.broadcastKey(name);
            }
        } catch (Exception e) {
            // no answer or a bad one: the next request tries again
        }
    }

    private static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                buffer.write(buf, 0, n);
            }
            return new JSONObject(buffer.toString("UTF-8"));
        } finally {
            ResourceUtil.closeQuietly(in);
            connection.disconnect();
        }
    }
}
