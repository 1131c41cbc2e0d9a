/*
 * Runs downloads through the platform DownloadManager and tracks them in a static list shared by
 * every instance. requestDownload checks the URL and network, renames duplicates and may ask for
 * confirmation; then startDownload enqueues on a thread pool, first probing with an HTTP HEAD when
 * no MIME type is known, and registerReceiver listens for completion. onBind registers a
 * ContentObserver on the downloads provider whose first change starts a fixed-rate poll; each tick
 * refreshes entries from DownloadManager queries and posts a message so the handler calls the
 * static listener on its own thread. On completion, APK files are opened for install and handed to
 * a security scan whose status is stored per file name.
 */
package org.solrirel.litebrowser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.guardian.security.ScanCallback;
import com.guardian.security.ScanResult;
import com.guardian.security.SecurityScanner;

import androidx.core.content.FileProvider;

import okhttp3.OkHttpClient;
import org.obvabex.common.thread.ThreadPool;
import org.solrirel.R;
import org.solrirel.litebrowser.dialog.CommonDialog;
import org.solrirel.litebrowser.prefs.PrefsUtils;
import org.solrirel.litebrowser.utils.FileUtils;
import org.solrirel.litebrowser.utils.NetworkUtils;
import org.solrirel.litebrowser.utils.ToastUtils;

/**
 * 下载服务
 */
public class DownloadService extends Service {
    private static final int DOWNLOAD_STARTED = 2; //提示下载已开始 Toast

    /**
     * Message code the poll task posts; handleMessage answers it by calling the listener's onTick.
     */
    private static final int UPDATA_DOWNLOAD_PROGRESS = 1; //下载进度变化，更新UI
    //定期更新下载状态的间隔时间
    private int pollInterval = 2000;
    //是否注册 Broadcast
    private boolean receiverRegistered = false;

    /**
     * Set by startDownload to the download directory plus the file name and copied into a final
     * local, so each queued task keeps its own path even if a later call overwrites this field.
     */
    private String lastPath = null; //记录上一次的下载路径


    /**
     * Static, so shared by every service object; appended from pool tasks and read by the poller,
     * the completion receiver and the duplicate count in requestDownload, with entries matched by
     * downloadId.
     */
    public static ArrayList<DownloadInfo> downloads = new ArrayList<>(); //下载列表

    //定期状态更新监听
    public interface DownloadListener {
        /**
         * Called on the handler's thread after each poll, once every entry in downloads has been
         * refreshed.
         */
        void onTick();
    }
    /*
     * Private class LocalBinder for local binding to communicate with
     * ServiceConnection
     */

    public static final class LocalBinder extends Binder {
        /**
         * Returns the instance the system created, set in onCreate and cleared in onDestroy, so it
         * is null before creation and after destruction.
         */
        public static DownloadService getService() {
            //提供访问Service的方法给客户端,这里返回本地的Service
            return bound;
        }
    }
    /**
     * Separate from bound: getInstance builds this one through the private constructor with a
     * caller's Context, so it never passes through onCreate or onBind.
     */
    private static DownloadService instance;
    private static DownloadService bound; //系统创建、客户端绑定的Service
    /**
     * Static, so there is one listener for all instances; setListener replaces it and null stops
     * the ticks from reaching anyone.
     */
    private static DownloadListener listener;

    /* Private class DownloadObserver to register ContentObserver to keep
     * tracking of downloading
     */

    final class DownloadObserver extends ContentObserver {
        /**
         * The scheduler is created here, so polling cannot start before onBind has built an
         * observer.
         */
        public DownloadObserver() {
            super(handler);
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {//定期轮询下载进度
            // Only the first change schedules the poll; later changes find pollFuture set and
            // return, so a single task runs every pollInterval (2000 ms), starting immediately.
            if (pollFuture == null) {
                pollFuture = scheduler.scheduleAtFixedRate(pollTask, 0, pollInterval, TimeUnit.MILLISECONDS);
            }
        }
    }
    /*
     * Private class CompleteReceiver to receive ACTION_DOWNLOAD_COMPLETE
     * notification when end of download.
     */

    final class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    // 0 is the fallback when the extra is missing; it matches no entry unless an
                    // entry holds id 0.
                    long downloadId = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    String path = null;
                    for (int i = 0; i < downloads.size(); i++) {
                        DownloadInfo down = downloads.get(i);
                        if (down.downloadId == downloadId) {
                            PrefsUtils.putBoolean(DownloadService.this.context, down.fileName, true);
                            String name = down.path;
                            path = name;
                            // Takes the text after the last dot as the type; for /dl/app.apk that
                            // is apk.
                            int lastIndexOf = name.lastIndexOf(".");
                            String type = name.substring(lastIndexOf + 1);
                            if ("apk".contains(type) || "APK".contains(type)) {
                                //安装下载完成的 APK
                                try {
                                    Intent i2 = new Intent();
                                    i2.setAction(Intent.ACTION_VIEW);
                                    // NEW_TASK is needed because the activity is started from a
                                    // non-activity context; the read grant lets the installer open
                                    // the content URI.
                                    i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri apkUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(DownloadService.this.context,
                                            DownloadService.this.context.getPackageName() + ".fileprovider", new File(name)) : Uri.parse("file://" + name);
                                    i2.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                    DownloadService.this.context.startActivity(i2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    }
                    // path stays null when no entry has this id, and then nothing is scanned.
                    if (path != null && (path.contains(".apk") || path.contains(".APK"))) {
                        //调用安全检查SDK
                        ScanCallback securityScanListener = new ScanCallback() {
                            @Override
                            public void onResult(ScanResult quickScanResult) {
                                int status = quickScanResult.status;
                                for (int i = 0; i < downloads.size(); i++) {
                                    DownloadInfo down = downloads.get(i);
                                    if (down.downloadId == downloadId) {
                                        // The callback searches the list again by the captured
                                        // downloadId, stores the status under the file name plus
                                        // SecurityStatus and mirrors it on the entry.
                                        PrefsUtils.putInt(DownloadService.this.context, down.fileName + "SecurityStatus", status);
                                        down.securityStatus = status;
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        };
                        SecurityScanner.scan(path, securityScanListener);
                    }
                    // Returns after the completion action; any other action falls out of the
                    // switch with no effect.
                    return;
            }

        }
    }
    /**
     * Created on the thread that constructs the service, so onTick runs there even though the poll
     * runs on the scheduler thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_DOWNLOAD_PROGRESS:
                    if (listener != null) {
                        listener.onTick();
                    }
                    break;
            }
        }
    };
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the scheduler thread; the DownloadManager queries happen here and only the
            // notification goes through the handler.
            updateProgress();
            Message msg0 = handler.obtainMessage(UPDATA_DOWNLOAD_PROGRESS);
            handler.sendMessage(msg0);
        }
    };
    private ScheduledExecutorService scheduler; //定期执行任务的辅助类
    private ScheduledFuture<?> pollFuture; //已安排的定期轮询，只安排一次
    private LocalBinder binder;
    private DownloadObserver observer;
    private DownloadManager downloadManager; //安卓SDK的底层下载系统
    private BroadcastReceiver receiver;


    /**
     * Used by the system when the service is created; context stays null until onBind sets it.
     */
    public DownloadService() {
    }

    Context context;
    private DownloadService(Context context) {
        this.context = context;
    }
    /**
     * Lazily creates one static instance on the first call; later calls ignore their Context and
     * return the same object.
     */
    public static DownloadService getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadService(context);
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bound = this;
        binder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A system-created service gets no context from the constructor, so it uses itself;
        // startDownload, registerReceiver and updateProgress rely on this.
        if (context == null) {
            context = this;
        }
        // Refreshes entries once at bind time so a client sees current state before the first poll
        // tick.
        updateProgress();
        //定期更新
        observer = new DownloadObserver();
        if (observer != null) {
            // Watches the whole downloads provider tree, descendants included; its first change
            // starts polling.
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, observer);
        }
        return binder;
    }

    /**
     * 开始下载
     * @param request
     */
    private void startDownload(DownloadRequest request) {
        // Without a context nothing can be enqueued or shown, so the call is dropped silently.
        if (context == null) {
            return;
        }
        final String url = request.url;
        final String cookie = request.cookie;
        final Uri grantUri = Uri.parse(url);
        final String mimetype = request.mimeType;
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        String fileName;
        DownloadManager.Request downloadRequest;
        try {
            // The DownloadManager.Request constructor rejects URIs whose scheme is not http or
            // https with IllegalArgumentException; that case shows a toast and stops.
            downloadRequest = new DownloadManager.Request(grantUri);
        } catch (IllegalArgumentException e) {
            ToastUtils.show(context, context.getText(R.string.cannot_download), 0);
            return;
        }
        fileName = request.fileName;
        try {
            FileUtils.getDownloadDir();
            downloadRequest.setDestinationInExternalPublicDir("/litebrowser/download", fileName);//默认存储路径
            // lastPath is built from FileUtils.getDownloadDir() plus the file name; any exception
            // from setting the destination aborts with a toast.
            lastPath = FileUtils.getDownloadDir() + "/" + fileName;
        } catch (Exception e) {
            ToastUtils.show(context, context.getText(R.string.cannot_download), 0);
            return;
        }
        final String path = lastPath;
        downloadRequest.allowScanningByMediaScanner();
        downloadRequest.setDescription(grantUri.getHost());
        // Holds the cookies CookieManager stores for this URL; it is sent as the cookie header
        // here and later passed as the HEAD probe's User-Agent value.
        final String userAgent = CookieManager.getInstance().getCookie(url);//获取该url的cookie
        downloadRequest.addRequestHeader("cookie", userAgent);
        //设置通知栏
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //显示UI页面
        downloadRequest.setVisibleInDownloadsUi(true);
        //异步下载
        if (mimetype == null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // With no MIME type, a pool thread probes the URL with HEAD to learn Content-Type and
            // Content-Disposition before enqueueing.
            ThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // 执行任务
                    DownloadTask task = new DownloadTask(context, downloadRequest, url, userAgent, cookie);
                    // The network is checked again on the pool thread just before the probe.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.show(task.context, task.context.getText(R.string.cannot_download), 0);
                        return;
                    }
                    String mimeType = null;
                    String contentDisposition = null;
                    OkHttpClient client = new OkHttpClient();
                    okhttp3.Request.Builder httpHead = new okhttp3.Request.Builder().url(task.url).head().header("User-Agent", String.valueOf(task.userAgent));
                    if (task.cookie != null && task.cookie.length() > 0) {
                        httpHead.addHeader("Cookie", task.cookie);
                    }
                    try {
                        okhttp3.Response response = client.newCall(httpHead.build()).execute();
                        // Only a 200 response supplies headers; any other code leaves both values
                        // null and the request is enqueued as first built.
                        if ( response.code() == 200 ) {
                            String header = response.header("Content-Type");
                            if (header != null) {
                                mimeType = header;
                                // Drops parameters after a semicolon; text/html; charset=utf-8
                                // becomes text/html.
                                int semicolonIndex = mimeType.indexOf(';');
                                if (semicolonIndex != -1) {
                                    mimeType = mimeType.substring(0, semicolonIndex);
                                }

                            }
                            header = response.header("Content-Disposition");
                            if (header != null) {
                                contentDisposition = header;
                            }
                        }
                        response.close();
                    } catch (IllegalArgumentException ex ) {
                        // On a bad URL or an I/O failure both values stay null and the download
                        // still proceeds with the name chosen earlier.
                        client.dispatcher().cancelAll();
                    } catch (IOException e) {
                        client.dispatcher().cancelAll();
                    } finally {
                        // Evicts pooled connections in every case, since this client is created
                        // per task.
                        client.connectionPool().evictAll();
                    }

                    String name = fileName;
                    if (mimeType != null) {
                        // For generic types the MIME type comes from the URL's extension when one
                        // maps; .../a.zip served as application/octet-stream is set to
                        // application/zip.
                        if (mimeType.equalsIgnoreCase("text/plain") ||
                                mimeType.equalsIgnoreCase("application/octet-stream")) {
                            String newMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(task.url));
                            if (newMimeType != null) {
                                task.request.setMimeType(newMimeType);
                            }
                        }
                        // With a known type the name is recomputed from URL, disposition and type
                        // and the destination is reset to it, replacing the name chosen by
                        // requestDownload.
                        name = URLUtil.guessFileName(task.url, contentDisposition, mimeType);
                        task.request.setDestinationInExternalPublicDir("/litebrowser/download", name); //默认存储路径
                    }
                    // enqueue returns the id that the poller and the completion receiver later use
                    // to find this entry.
                    long id = ((DownloadManager) task.context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(task.request);
                    //添加下载
                    DownloadInfo info = new DownloadInfo();
                    info.downloadId = id;
                    info.fileName = name;
                    info.url = url;
                    info.path = FileUtils.getDownloadDir() + "/" + name;
                    info.completed = false;
                    downloads.add(info);
                    //持久化记录
                    PrefsUtils.putLong(context, info.path, id);
                    PrefsUtils.putBoolean(context, name, false);
                }
            });
        } else {
            // With a known type the prepared request is enqueued as is, using the name and path
            // fixed above.
            ThreadPool.getInstance().submit(new Runnable() {
                @Override public void run() {
                    // 执行任务
                    long id = downloadManager.enqueue(downloadRequest);
                    //添加下载
                    DownloadInfo info = new DownloadInfo();
                    info.downloadId = id;
                    info.fileName = fileName;
                    info.url = url;
                    info.path = path; //记录这次的下载路径
                    info.completed = false;
                    downloads.add(info);
                    //持久化记录
                    PrefsUtils.putLong(context, path, id);
                    PrefsUtils.putBoolean(context, fileName, false);
                }
            });
        }
    }
    /**
     * 广播接收
     */

    final void registerReceiver() {
        // The flag makes repeated downloads register only one receiver; onDestroy unregisters it
        // and clears the flag.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            receiver = new CompleteReceiver();
            context.registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }
    }

    public static void setListener(DownloadListener listener) {
        DownloadService.listener = listener;
    }

    private void updateProgress() {
        for(int i = 0 ; i < downloads.size() ; i++) {
            // Holds bytes so far, total size and status read from the cursor; the defaults are
            // never copied to the entry when no row comes back.
            int[] bytesAndStatus = new int[]{-1, -1, 0};
            DownloadInfo download = downloads.get(i);
            long downloadId = download.downloadId;
            // An id of -1 is treated as finished without any query.
            if(-1 == downloadId) {
                download.completed = true;
                PrefsUtils.putBoolean(context,download.fileName,true);
            } else {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor c = null;
                try {
                    if (downloadManager == null) {
                        // Fetched lazily from this service's own system services, so a bound
                        // instance works even if startDownload never ran on it.
                        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    }
                    c = downloadManager.query(query);
                    if (c != null && c.moveToFirst()) {
                        bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        download.bytesSoFar = bytesAndStatus[0];
                        download.totalSize = bytesAndStatus[1];
                        download.status = bytesAndStatus[2];
                        // Each poll that sees success marks the entry finished, sets completeTime
                        // to the current time in milliseconds and sets the preference flag.
                        if(DownloadManager.STATUS_SUCCESSFUL == bytesAndStatus[2]) {//判断是否下载成功
                            Long completedTimeStamp = new Date().getTime();
                            download.completed = true;
                            download.completeTime = completedTimeStamp;
                            PrefsUtils.putBoolean(context,download.fileName,true);
                        }
                        // A total of 0 is skipped to avoid dividing by zero; 512 of 2048 bytes
                        // gives progress 0.25.
                        if (bytesAndStatus[1] != 0) {
                            download.progress = (float) bytesAndStatus[0] / (float) bytesAndStatus[1];
                        }
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so LocalBinder.getService returns null after destruction.
        bound = null;
        if (scheduler != null && !scheduler.isShutdown()) {
            // Stops the fixed-rate poll; pollFuture stays set, so onChange never reschedules on
            // this instance.
            scheduler.shutdown();
        }
        if (handler != null) {
            // Drops pending progress messages so no onTick is delivered after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (receiverRegistered && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            receiverRegistered = false;
        }
        if (observer != null) { //删除注册的 ContentObserver 监听器
            getContentResolver().unregisterContentObserver(observer);
        }
    }

    public final void requestDownload(final DownloadRequest request, final Activity activity) {
        final String url = request.url;
        //检查url
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtils.show(context, context.getText(R.string.cannot_download), 0);
            return;
        }
        //检查网络
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(context, context.getText(R.string.cannot_download), 0);
            return;
        }
        String type = request.mimeType;
        String fileName = request.fileName;
        // 文件后缀名去掉
        String hz = fileName.substring(fileName.lastIndexOf("."));
        String notHz = fileName.replace(hz, "");
        //检查downloads名称是否有重复的
        int size = 0;
        // Counts entries whose name contains the base name; for report, both report-1.pdf and
        // myreport.pdf count.
        for (int i = 0 ; i < downloads.size() ; i++) {
            if(downloads.get(i).fileName.contains(notHz)){
                size++;
            }
        }
        if (size > 0) {
            // With two matches, report.pdf becomes report-2.pdf.
            fileName = fileName.replace(hz,"") + "-" + size + hz;
        }
        if (type != null) {
            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            String oldName = FileUtils.getExtension(fileName);
            // An extension derived from the MIME type is appended only when FileUtils finds none
            // in the name.
            if (oldName == null) {
                fileName = fileName + "." + extensionFromMimeType;
            }
        }
        // Writes the possibly renamed name back, so startDownload enqueues under it.
        request.fileName = fileName;
        if (size > 0) {
            // A duplicate asks for confirmation; only the positive button starts the download, and
            // cancel just closes the dialog.
            final CommonDialog dialog = new CommonDialog(activity, R.layout.common_dialog_1);
            dialog.setMessage(context.getString(R.string.dialog_message_repeateddownload));
            dialog.setTitle(context.getString(R.string.dialog_title_repeateddownload));
            dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.common_yes, new View.OnClickListener() {

                @Override public void onClick(View v) {
                    startDownload(request);
                    // The receiver is registered right after startDownload returns, while the
                    // enqueue itself still runs on a pool thread.
                    registerReceiver();
                    dialog.dismiss();
                    ToastUtils.show(activity, context.getText(R.string.download_started), DOWNLOAD_STARTED);
                }
            });
            dialog.show();
        } else {
            startDownload(request);
            registerReceiver();

            ToastUtils.show(activity, context.getText(R.string.download_started), DOWNLOAD_STARTED);
        }
    }
}
