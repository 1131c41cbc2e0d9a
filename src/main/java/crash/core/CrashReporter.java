package crash.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.hera.crash.CrashConfig;
import org.hera.crash.CrashInfo;
import org.hera.crash.CrashInterceptor;
import org.json.JSONObject;
import org.obvabex.common.XalContext;
import org.obvabex.common.utils.ProcessUtil;
import org.obvabex.common.utils.ResourceUtil;

/**
 * Crash reporting: catches uncaught exceptions, keeps each as a JSON file in files/crash/ and
 * uploads the kept reports to the configured host (POST /crash/upload) in the background; a report
 * is deleted once the server took it. Interceptors decide whether a crash is swallowed.
 */
public final class CrashReporter {

    private static final String CRASH_PROCESS = "org.hera.crash";

    private static volatile CrashConfig config;

    private CrashReporter() {
    }

    /** Whether the named process (null: this one) is the crash reporter's own process. */
    public static boolean isCrashProcess(String processName) {
        String name = processName == null ? ProcessUtil.getCurrentProcessName() : processName;
        return name != null && (CRASH_PROCESS.equals(name) || name.endsWith(":crash"));
    }

    public static void install(CrashConfig crashConfig) {
        config = crashConfig;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                CrashInterceptor.Action action = CrashInterceptor.Action.CONTINUE;
                CrashConfig c = config;
                if (c != null) {
                    for (CrashInterceptor interceptor : c.interceptors) {
                        if (interceptor.intercept(thread, e) == CrashInterceptor.Action.SKIP) {
                            action = CrashInterceptor.Action.SKIP;
                        }
                    }
                }
                if (action == CrashInterceptor.Action.SKIP) {
                    return;
                }
                CrashInfo info = save(thread, e);
                if (c != null && info != null) {
                    for (CrashInterceptor interceptor : c.interceptors) {
                        interceptor.onCrashHandled(info, e);
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        uploadInBackground();
    }

    /** Keeps and sends a caught exception. */
    public static void report(Throwable e) {
        save(Thread.currentThread(), e);
        uploadInBackground();
    }

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static CrashInfo save(Thread thread, Throwable e) {
        Context context = XalContext.getContext();
        if (context == null) {
            return null;
        }
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        CrashInfo info = new CrashInfo(thread.getName(), trace.toString(), System.currentTimeMillis(),
                ProcessUtil.getCurrentProcessName());
        FileOutputStream out = null;
        try {
            JSONObject json = new JSONObject();
            json.put("thread", info.thread);
            json.put("stack", info.stackTrace);
            json.put("time", info.time);
            json.put("process", info.process);
            json.put("package", context.getPackageName());
            json.put("version_code", XalContext.getVersionCode());
            json.put("client_id", XalContext.getClientId());
            out = new FileOutputStream(new File(dir(context), info.time + "_" + info.hashCode() + ".json"));
            out.write(json.toString().getBytes("UTF-8"));
        } catch (Exception ignored) {
            // the crash itself still goes on
        } finally {
            ResourceUtil.closeQuietly(out);
        }
        return info;
    }

    private static void uploadInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "crash-upload").start();
    }

    private static synchronized void upload() {
        Context context = XalContext.getContext();
        CrashConfig c = config;
        // Reports stay kept, unsent, while the user has turned crash reports off in the dashboard.
        if (context == null || c == null || !crash.feedback.CrashFeedbackSettings.isEnabled(context)) {
            return;
        }
        File[] files = dir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String host;
            try {
                host = c.getServerHost();
            } catch (RuntimeException e) {
                return;
            }
            if (TextUtils.isEmpty(host)) {
                return;
            }
            if (send(host + "/crash/upload", file)) {
                file.delete();
            }
        }
    }

    private static boolean send(String url, File file) {
        HttpURLConnection connection = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(data, 0, off);
            out.close();
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            ResourceUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
