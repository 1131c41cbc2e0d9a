package app.analytics.channel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.stats.AppComponents;
import app.stats.AppExecutors;
import app.upload.UploadRequest;
import app.upload.UploadResponseParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zenlatec.analytics.Product;
import org.zenlatec.analytics.biz.EventLogger;
import org.zenlatec.analytics.biz.UploadConfig;
import org.zenlatec.analytics.biz.core.domain.LogData;
import org.zenlatec.analytics.util.EventStore;
import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.ProcessUtil;
import org.galsatia.ApiCall;
import org.galsatia.Result;

/**
 * API upload channel, small batch data upload
 */
public final class LogBatcher extends ChannelConfig {

    /**
     * Logs received but not yet moved to the upload batch, capped at 800 entries
     */
    List<LogData> cachedLogs = Collections.synchronizedList(new ArrayList<>());
    /**
     * Logs collected for the next upload, from the cache and from the local store
     */
    List<LogData> batchLogs = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set while an upload is in progress
     */
    AtomicBoolean uploading = new AtomicBoolean(false);
    private final String dataKey = "b_simplify_data";
    private Handler workHandler;

    /**
     * Move cached and stored logs into the batch and upload them
     */
    private final static int SCHEDULE_FLUSH = 3;
    /**
     * Persist the cached logs to the local store, used when the network is not available
     */
    private final static int SCHEDULE_RETRY = 2;

    /**
     * Add log message flag
     */
    private final static int ADD_LOG = 1;

    public interface ResultCallback {
        void onResult(int result);
    }

    /**
     * Each instance starts its own "sd_ch" thread. Cache changes and flush merging all happen on
     * it; only the upload and its callback run elsewhere.
     */
    public LogBatcher() {
        HandlerThread thread = new HandlerThread("sd_ch");
        thread.start();
        //noinspection ConstantConditions
        workHandler = new Handler(thread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case LogBatcher.ADD_LOG:
                        // The sender must put the LogData under dataKey as a Serializable. Under
                        // any other key it reads as null and nothing is cached.
                        LogData log = (LogData) msg.getData().getSerializable(dataKey);
                        if (log != null) {
                            // The oldest entry is dropped only once the size exceeds 800, so the
                            // cache levels off at 801 entries.
                            if (cachedLogs.size() > 800) {
                                cachedLogs.remove(0);
                            }
                            cachedLogs.add(log);
                        }
                        // This runs even when the message carried no log, so an empty ADD_LOG
                        // still triggers a flush or a persist.
                        if (!uploading.get()) {
                            if (NetworkInfoUtil.isNetworkConnected(XalContext.getContext())) {
                                scheduleFlush();
                            } else {
                                scheduleRetry();
                            }
                        }
                        break;
                    case LogBatcher.SCHEDULE_RETRY:
                        EventStore.saveLogs(cachedLogs, getLogTableName());
                        cachedLogs.clear();
                        break;
                    case LogBatcher.SCHEDULE_FLUSH:
                        // While an upload is in flight, the cached logs stay in cachedLogs.
                        if (uploading.get()) {
                            EventLogger.reportState(6);
                            break;
                        }
                        batchLogs.addAll(cachedLogs);
                        batchLogs.addAll(EventStore.loadLogs(getLogTableName()));
                        cachedLogs.clear();
                        if (batchLogs != null && batchLogs.size() > 0) {
                            // batch is the same list object as batchLogs, not a copy, so clearing
                            // it in the callback empties the shared batch list.
                            final List<LogData> batch = batchLogs;
                            final UploadConfig config = AppComponents.Holder.get().config;
                            final ResultCallback callback = new ResultCallback() {
                                @Override
                                public final void onResult(int result) {
                                    // A result code of 0 counts as success. Any other code writes
                                    // the batch back to the store, so a later flush reloads it.
                                    if (result == 0) {
                                        batch.clear();
                                        uploading.set(false);
                                    } else {
                                        // Persist local upload failed data
                                        EventStore.saveLogs(batch, getLogTableName());
                                        batch.clear();
                                        uploading.set(false);
                                    }
                                }
                            };
                            // If an upload is still in flight, this flush stops after reporting
                            // state 6.
                            if (uploading.get()) {
                                EventLogger.reportState(6);
                                return;
                            }
                            uploading.set(true);
                            // The request runs on the shared executor, so this handler thread
                            // keeps taking ADD_LOG meanwhile. Those logs stay in cachedLogs,
                            // because no flush is scheduled while uploading is set.
                            AppExecutors.executor.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    Context context = XalContext.getContext();
                                    UploadRequest request = new UploadRequest(batch, Product.POLARIS.id, "", config);
                                    Result result = new ApiCall<>(context, request, new UploadResponseParser()).execute();
                                    callback.onResult(result.code);
                                    uploading.set(false);
                                    request.getServerUrl();
                                }
                            });
                        }
                        break;
                }
            }
        };
    }

    /**
     * 500 "ms" delay will batch data from the data cache to the upload pool
     */
    final void scheduleFlush() {
        // Removing the pending flush first makes this a debounce: logs arriving 100 ms apart give
        // one flush, 500 ms after the last of them.
        workHandler.removeMessages(SCHEDULE_FLUSH);
        Message message = workHandler.obtainMessage();
        message.what = SCHEDULE_FLUSH;
        workHandler.sendMessageDelayed(message, 500);
    }

    /**
     * Unless an upload is running, uploads when the network is connected, otherwise persists the cache
     */
    public final void flushIfNetworkReady() {
        if (uploading.get()) {
            return;
        }
        if (NetworkInfoUtil.isNetworkConnected(XalContext.getContext())) {
            scheduleFlush();
        } else {
            scheduleRetry();
        }
    }

    final void scheduleRetry() {
        Message message = this.workHandler.obtainMessage();
        message.what = SCHEDULE_RETRY;
        // If the network is not available several times, delay for 1s before persistence, and merge the persistence
        this.workHandler.removeMessages(SCHEDULE_RETRY);
        this.workHandler.sendMessageDelayed(message, 1000);
    }

    @Override
    public final String getLogTableName() {
        // Each process gets its own table, named "<process name>_<product id>_sd", so a flush only
        // reloads logs stored by the current process.
        return ProcessUtil.getCurrentProcessName() + "_" + Product.POLARIS.id + "_sd";
    }

    @Override
    public final int getChannelType() {
        return 0;
    }

    @Override
    public final String getChannelName() {
        return "sd_ch";
    }


}
