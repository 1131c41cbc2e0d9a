package org.dorravio.library.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.obvabex.common.XalContext;
import org.obvabex.common.utils.ResourceUtil;

/**
 * The attribute values the sync delivered, one JSON file per module in files/cloud_attrs/, held in
 * memory after load. Lookups by key alone search every module.
 */
public final class ConfigStore {

    private static final Map<String, Map<String, String>> modules = new HashMap<>();

    private ConfigStore() {
    }

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "cloud_attrs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Loads every stored module. */
    public static void load() {
        Context context = XalContext.getContext();
        String[] names = dir(context).list();
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name.endsWith(".json")) {
                loadModule(name.substring(0, name.length() - 5));
            }
        }
    }

    /** (Re)reads one module from its file. */
    public static void loadModule(String module) {
        Map<String, String> values = new HashMap<>();
        File file = new File(dir(XalContext.getContext()), module + ".json");
        if (file.isFile()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
                JSONObject json = new JSONObject(new String(data, 0, off, "UTF-8"));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    values.put(key, json.optString(key));
                }
            } catch (Exception e) {
                // unreadable module: no values
            } finally {
                ResourceUtil.closeQuietly(in);
            }
        }
        synchronized (modules) {
            modules.put(module, values);
        }
    }

    /** Stores a module's values as delivered by the server (replacing the old ones) and loads them. */
    public static void saveModule(String module, Map<String, String> values) {
        File file = new File(dir(XalContext.getContext()), module + ".json");
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(new JSONObject(values).toString().getBytes("UTF-8"));
            out.getFD().sync();
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                tmp.delete();
                return;
            }
        } catch (Exception e) {
            tmp.delete();
            return;
        } finally {
            ResourceUtil.closeQuietly(out);
        }
        synchronized (modules) {
            modules.put(module, new HashMap<>(values));
        }
    }

    public static Map<String, String> getModule(String module) {
        synchronized (modules) {
            Map<String, String> values = modules.get(module);
            return values == null ? new HashMap<String, String>() : new HashMap<>(values);
        }
    }

    private static String find(String key) {
        synchronized (modules) {
            for (Map<String, String> values : modules.values()) {
                String value = values.get(key);
                if (value != null) {
                    return value;
                }
            }
            return null;
        }
    }

    public static String getString(String key, String def) {
        String value = find(key);
        return value == null ? def : value;
    }

    public static int getInt(String key, int def) {
        try {
            String value = find(key);
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(String key, long def) {
        try {
            String value = find(key);
            return value == null ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double getDouble(String key, double def) {
        try {
            String value = find(key);
            return value == null ? def : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The value of key in module name; the module is read from its file when not loaded yet. */
    public static String getAttribute(String key, String def, String name) {
        boolean loaded;
        synchronized (modules) {
            loaded = modules.containsKey(name);
        }
        if (!loaded) {
            loadModule(name);
        }
        synchronized (modules) {
            String value = modules.get(name).get(key);
            return value == null ? def : value;
        }
    }
}
