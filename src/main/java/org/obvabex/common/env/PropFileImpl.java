/*
 * Holds key/value settings for one named property file and answers typed lookups with defaults.
 * Lookups use locally loaded Properties when present; otherwise each lookup goes to XalContext's
 * cloud prop file attribute for propFileName. Local loading happens only through the File
 * constructor, and only when that file is outside the app's files directory. A cloud file update
 * posts onReload to the main thread, where subclasses can react.
 */
package org.obvabex.common.env;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.obvabex.common.XalContext;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.ResourceUtil;

/**
 * 属性文件解析，主要和云控一块使用。
 */
@Deprecated
public class PropFileImpl implements XalContext.CloudFileUpdateListener {

    protected final static String TAG = "BasicProp";

    protected final Context mContext;

    /**
     * Null until reload() runs; while null, every lookup is forwarded to the cloud attribute for
     * propFileName.
     */
    private Properties properties;

    private String charsetName;
    private File propFile;
    /** 资源属性文件名 */
    private String propFileName;

    /**
     * 构造函数
     *
     * @param propFileName
     *            资源属性文件名
     */
    protected PropFileImpl(Context context, String propFileName, String charsetName,
            boolean reload) {
        this(context, propFileName, charsetName, reload, true);
    }

    protected PropFileImpl(Context context, String propFileName, String charsetName,
            boolean reload, boolean registerCloudFileUpdateListener) {
        // Keeps the application context when one exists, so the instance does not hold a
        // shorter-lived context.
        Context c = context.getApplicationContext();
        mContext = c != null ? c : context;
        this.propFileName = propFileName;
        if (registerCloudFileUpdateListener) {
            // Registers for updates of this file name, which later lead to onCloudFileUpdated.
            XalContext.registerCloudFileUpdateListener(this, propFileName);
        }
    }

    /**
     * 提供从外部文件构造对象，文件不在应用files目录下时立即加载
     *
     * @param propFile
     *            要读取的属性文件
     * @param charsetName
     *            文件的编码方式
     */
    protected PropFileImpl(Context context, File propFile, String charsetName) {
        Context c = context.getApplicationContext();
        mContext = c == null ? context : c;
        this.charsetName = charsetName;
        this.propFileName = propFile.getName();
        // Files inside the app's files directory are not loaded here, so properties stays null and
        // lookups use the cloud attribute instead.
        if (!propFile.getParent().equals(context.getFilesDir().getAbsolutePath())) {
            this.propFile = propFile;
            reload();
        }
    }

    @Deprecated
    protected void onReload() {
    }

    /**
     * 获取随机索引
     *
     * @param max
     * @param min
     * @return
     */
    public static int getRandomIndex(int max, int min) {
        // Gives min to min+max-1 from the clock; for example, millis 1000 with max 3 and min 1
        // gives 1000 % 3 + 1 = 2. A max of 0 throws ArithmeticException.
        return (int) ((System.currentTimeMillis() % max) + min);
    }

    @Deprecated
    public void reload(Context context, String propFileName) {
    }

    @Deprecated
    public void reload() {
        if (propFile != null) {
            // A fresh Properties is set before reading, so a failed read leaves it empty rather
            // than null, and lookups then return defaults instead of going to the cloud.
            properties = new Properties();
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(propFile);
                // An empty or null charset falls back to the platform default encoding.
                if (TextUtils.isEmpty(charsetName)) {
                    properties.load(new InputStreamReader(fin));
                } else {
                    properties.load(new InputStreamReader(fin, charsetName));
                }
            } catch (IOException e) {
            } finally {
                if (fin != null) {
                    ResourceUtil.closeQuietly(fin);
                }
            }
        }
    }

    @Deprecated
    public void reloadProp(final Context context, String propFileName) {
    }

    @Deprecated
    public void reloadProp(final Context context, String propFileName, String charsetName) {
    }

    /**
     * 创建Properties文件读取流
     * 
     * @throws IOException
     *             : 文件读取异常
     */
    @Deprecated
    protected InputStream createPropFileInputStream() throws IOException {
        return FileUtil.openLatestFile(mContext, propFileName);
    }

    @Deprecated
    public static void addAutoReload(String propFileName, PropFileImpl impl) {
    }

    @Deprecated
    public static void removeAutoReload(String propFileName) {
    }

    /**
     * 获取属性
     *
     * @param key
     *            ：Key值
     * @return 属性值
     */
    public String get(String key) {
        if (properties != null) {
            return get(key, null);
        } else {
            return XalContext.getCloudPropFileAttribute(propFileName, key, null);
        }
    }

    /**
     * key 获取属性
     * 
     * @param key
     *            ：Key值
     * @param defaultValue
     *            : 默认值
     * @return 属性值
     */
    public String get(String key, String defaultValue) {
        if (properties != null) {
            return properties.getProperty(key, defaultValue);
        } else {
            return XalContext.getCloudPropFileAttribute(propFileName, key, defaultValue);
        }
    }

    /**
     * 获取长整型的属性
     * 
     * @param key
     *            : 属性名
     * @param defValue
     *            : 默认的值
     * @return 对应的long值
     */
    public long getLong(String key, long defValue) {
        // The default is passed in as text, so a missing key parses back to defValue; unparsable
        // text such as "abc" also yields defValue.
        String value = get(key, String.valueOf(defValue));
        long result = defValue;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public int getInt(String key, int defaultValue) {
        String s = get(key, String.valueOf(defaultValue));
        int result = defaultValue;
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
        }
        return result;
    }


    /**
     * The default is a long and is widened to double, both when given as text and when used as the
     * fallback result.
     */
    public double getDouble(String key, long defaultValue) {
        String s = get(key, String.valueOf(defaultValue));
        double result = defaultValue;
        try {
            result = Double.parseDouble(s);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public float getFloat(String key, float defaultValue) {
        String s = get(key, String.valueOf(defaultValue));
        float result = defaultValue;
        try {
            result = Float.parseFloat(s);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 随机地址
     *
     * @param host 属性名前缀
     * @param randomCount 候选数量
     * @return 随机选中的属性值
     */
    protected String getRandomHost(String host, int randomCount) {
        // Builds a key from the prefix and an index from 1 to randomCount; for example, "host"
        // with 3 reads one of "host1", "host2" or "host3".
        int index = getRandomIndex(randomCount, 1);
        return get(host + index);
    }

    @Override
    public void onCloudFileUpdated(final String fileName) {
        // Posting to the main looper runs onReload on the main thread, after this callback has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onReload();
            }
        });
    }

}
