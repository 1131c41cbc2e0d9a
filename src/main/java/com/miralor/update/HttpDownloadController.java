package com.miralor.update;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download backend XalCallback hands out: each enqueue fetches the url over HTTP into the
 * given file path (a bare name goes into getNeptuneDownloadDir) and reports start, success and
 * failure to the reporters. Status is kept in memory per id.
 */
public class HttpDownloadController extends DownloadController {
    static final int STATUS_START = 1;
    static final int STATUS_PAUSE = 2;
    static final int STATUS_FINISH = 3;
    static final int STATUS_FAILED = 4;

    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<Long, File> files = new ConcurrentHashMap<>();
    private final Map<Long, Call> calls = new ConcurrentHashMap<>();
    private volatile OkHttpClient client;

    private OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    @Override
    public long enqueue(Context context, String url, String fileName, String title, String description,
                        boolean visibleInUi, boolean wifiOnly) {
        final long id = nextId.getAndIncrement();
        File file = new File(fileName);
        if (!file.isAbsolute()) {
            file = new File(getNeptuneDownloadDir(context), fileName);
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        files.put(id, file);
        statuses.put(id, STATUS_START);
        notifyStartDownloadPrepared(id, url);
        notifyDownloadCreate(id);
        Call call = client().newCall(new Request.Builder().url(url).build());
        calls.put(id, call);
        notifyDownloadStart(id);
        final FileDownloader writer = new FileDownloader(url, file, new FileDownloader.DownloadListener() {
            @Override
            public void onDownloaded(File f) {
                calls.remove(id);
                statuses.put(id, STATUS_FINISH);
                notifyDownloadSuccess(id, f.getAbsolutePath());
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                failed(id, String.valueOf(e));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                int code = response.code();
                try {
                    writer.onResponse(c, response);
                } catch (IOException e) {
                    failed(id, String.valueOf(e));
                    return;
                }
                if (statuses.get(id) != null && statuses.get(id) == STATUS_START) {
                    failed(id, "http " + code);
                }
            }
        });
        return id;
    }

    @Override
    public long enqueue(Context context, String url, String fileName, String title, boolean visibleInUi,
                        boolean wifiOnly) {
        return enqueue(context, url, fileName, title, null, visibleInUi, wifiOnly);
    }

    private void failed(long id, String msg) {
        calls.remove(id);
        statuses.put(id, STATUS_FAILED);
        notifyDownloadFailed(id, msg);
    }

    @Override
    public void cancel(Context context, long id) {
        Call call = calls.remove(id);
        if (call != null) {
            call.cancel();
        }
        statuses.put(id, STATUS_FAILED);
    }

    @Override
    public boolean isDownloading(int status) {
        return status == STATUS_START;
    }

    @Override
    public boolean isDownloading(Context context, long id) {
        return isDownloading(queryDownloadStatus(context, id));
    }

    @Override
    public int queryDownloadStatus(Context context, long id) {
        Integer status = statuses.get(id);
        return status == null ? 0 : status;
    }

    @Override
    public File queryDownloadLocalFile(Context context, long id) {
        return files.get(id);
    }

    @Override
    protected boolean isDownloaded(Context context, long id) {
        return queryDownloadStatus(context, id) == STATUS_FINISH;
    }

    @Override
    public int statusStart() {
        return STATUS_START;
    }

    @Override
    public int statusPause() {
        return STATUS_PAUSE;
    }

    @Override
    public int statusFinish() {
        return STATUS_FINISH;
    }

    @Override
    public int statusFailed() {
        return STATUS_FAILED;
    }
}
