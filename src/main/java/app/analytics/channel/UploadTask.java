/*
 * Uploads one batch of events on a background thread and reports the result code to the flush
 * listener. It wraps the events in a payload with a freshly generated id and sends it, with the
 * channel type, through an ApiCall whose execute returns the Result directly. Only code 0 counts
 * as success.
 */
package app.analytics.channel;

import android.content.Context;
import android.os.Bundle;

import app.upload.EventPayload;
import app.upload.ResponseParser;
import app.upload.UploadRequest;

import java.util.List;

import org.zenlatec.analytics.biz.BizConfig;
import org.zenlatec.analytics.biz.BizStats;
import org.zenlatec.analytics.support.Prefs;
import org.zenlatec.analytics.util.UniqueIdHelper;
import org.obvabex.common.XalContext;
import org.galsatia.ApiCall;
import org.galsatia.Result;

final class UploadTask implements Runnable {
    final BizConfig bizConfig;
    final int channelType;
    final EventDispatcher.FlushListener listener;
    final EventDispatcher dispatcher;
    final List events;

    UploadTask(EventDispatcher eventDispatcher, List list, BizConfig bizConfig, int channelType, EventDispatcher.FlushListener flushListener) {
        this.dispatcher = eventDispatcher;
        this.events = list;
        this.bizConfig = bizConfig;
        this.channelType = channelType;
        this.listener = flushListener;
    }

    @Override
    public final void run() {
        boolean success = false;
        EventPayload payload = new EventPayload(this.events, null, UniqueIdHelper.generateId(XalContext.getContext()));
        Context context = XalContext.getContext();
        UploadRequest request = new UploadRequest(context, this.bizConfig, payload, this.channelType);
        Result result = new ApiCall<>(context, request, new ResponseParser(context, payload)).execute();
        if (result.code == 0) {
            success = true;
        }
        if (!success) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code_l", result.code);
            BizStats.reportResult(bundle);
        } else {
            // A successful upload increments a stored counter; a failed one reports its code to
            // BizStats instead.
            Prefs.putInt("_count_eus_t", Prefs.getInt("_count_eus_t") + 1);
        }
        // Called for success and failure alike; this call is what clears the dispatcher's
        // uploading flag and lets the next flush proceed.
        this.listener.onFlushResult(result.code);
        request.getServerUrl();
    }
}
