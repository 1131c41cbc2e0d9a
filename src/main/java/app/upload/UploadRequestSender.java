package app.upload;

import android.os.Bundle;

import app.schedule.UploadResultHandler;
import app.stats.BackgroundExecutor;

import org.obvabex.common.XalContext;
import org.galsatia.ApiCall;
import org.galsatia.Result;
import org.zenlatec.analytics.biz.UploadConfig;

/**
 * Sends the info bundle in the background and hands the result code to the handler.
 */
public final class UploadRequestSender {
    public static void send(final Bundle data, final UploadConfig config, final UploadResultHandler handler) {
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                UploadRequest request = new UploadRequest(data, config);
                Result result = new ApiCall<>(XalContext.getContext(), request, new UploadResponseParser()).execute();
                handler.onResult(result.code);
            }
        });
    }
}
