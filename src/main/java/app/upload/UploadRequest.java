package app.upload;

import android.content.Context;
import android.os.Bundle;

import app.schema.RecordTable;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zenlatec.analytics.biz.BizConfig;
import org.zenlatec.analytics.biz.ServerUrls;
import org.zenlatec.analytics.biz.UploadConfig;
import org.zenlatec.analytics.biz.core.domain.LogData;
import org.obvabex.common.XalContext;
import org.galsatia.error.RequestException;
import org.galsatia.request.FlatBufferRequest;

/**
 * An upload to the analytics server (ServerUrls' setting, read at each upload): one RecordTable (kind = channel type or product id,
 * timestamp = send time, name = the batch as JSON text) in a FlatBufferRequest body.
 */
public final class UploadRequest extends FlatBufferRequest {
    private final String serverUrl;
    private final int kind;
    private final JSONObject body;
    private final Exception bodyError;

    /** Events of the pb (type 0) or ab (type 1) channel. */
    public UploadRequest(Context context, BizConfig bizConfig, EventPayload payload, int channelType) {
        super(context, "alex");
        this.serverUrl = ServerUrls.getUploadUrl(ServerUrls.getServerUrl(context));
        this.kind = channelType;
        JSONObject json = null;
        Exception error = null;
        try {
            json = payload.toJson();
            json.put("channel_type", channelType);
            if (bizConfig != null && bizConfig.provider != null) {
                json.put("client_id", bizConfig.provider.getClientId());
                json.put("channel_id", bizConfig.provider.getChannelId());
                List<String> tags = bizConfig.provider.getTags();
                json.put("tags", tags == null ? new JSONArray() : new JSONArray(tags));
            }
        } catch (Exception e) {
            error = e;
        }
        this.body = json;
        this.bodyError = error;
    }

    /** A batch of the small-batch log channel for one product. */
    public UploadRequest(List<LogData> logs, int productId, String tag, UploadConfig config) {
        super(XalContext.getContext(), "alex");
        this.serverUrl = ServerUrls.getLogUrl(ServerUrls.getServerUrl(XalContext.getContext()));
        this.kind = productId;
        JSONObject json = null;
        Exception error = null;
        try {
            json = new JSONObject();
            json.put("product", productId);
            json.put("tag", tag);
            JSONArray array = new JSONArray();
            for (LogData log : logs) {
                array.put(log.toJson());
            }
            json.put("logs", array);
        } catch (Exception e) {
            error = e;
        }
        this.body = json;
        this.bodyError = error;
    }

    /** The device and app information of the info channel. */
    public UploadRequest(Bundle info, UploadConfig config) {
        super(XalContext.getContext(), "alex");
        this.serverUrl = ServerUrls.getInfoUrl(ServerUrls.getServerUrl(XalContext.getContext()));
        this.kind = 3;
        JSONObject json = null;
        Exception error = null;
        try {
            json = new JSONObject();
            for (String key : info.keySet()) {
                json.put(key, info.get(key));
            }
        } catch (Exception e) {
            error = e;
        }
        this.body = json;
        this.bodyError = error;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public byte[] buildBody() throws RequestException {
        if (body == null) {
            throw new RequestException(String.valueOf(bodyError));
        }
        FlatBufferBuilder builder = new FlatBufferBuilder(1024);
        int name = builder.createString(body.toString());
        RecordTable.startRecord(builder);
        RecordTable.addFlag(builder);
        RecordTable.addKind(builder, kind);
        RecordTable.addTimestamp(builder, System.currentTimeMillis());
        RecordTable.addName(builder, name);
        builder.finish(RecordTable.endRecord(builder));
        return builder.sizedByteArray();
    }

    @Override
    public byte getType() {
        return 21;
    }

    @Override
    public byte getVersion() {
        return 1;
    }
}
