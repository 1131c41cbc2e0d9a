/*
 * Helpers for offer upload requests: the endpoint from remote config, the octet-stream media type,
 * and writing a FlatBuffers payload after BytesUtils.transform has run over its bytes.
 */
package org.galvalor.stark.core.offer;

import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.MediaType;

import org.galvalor.stark.common.BytesUtils;
import org.galvalor.stark.core.SdkContext;
import org.galvalor.stark.utils.RemoteConfig;

import okio.BufferedSink;

public final class UploadPayload {

    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    public static String getUploadUrl() {
        String addUrl = RemoteConfig.getInstance(SdkContext.context).get("offer.c.url", "");
        // An empty remote value selects the built-in default address.
        return TextUtils.isEmpty(addUrl) ? "http://offer.example/v1/offer/" : addUrl;
    }

    public static void writeBody(FlatBufferBuilder payload, BufferedSink sink) throws IOException {
        ByteBuffer byteBufferPayload = payload.dataBuffer();
        byte[] payloadBuffer = byteBufferPayload.array();
        // A FlatBufferBuilder fills its buffer back to front, so the finished data starts at
        // position and offset() is its length.
        int payloadOffset = byteBufferPayload.position();
        byte[] outputBuffer = new byte[payload.offset()];
        // The transform runs in place on the whole backing array, before the finished slice is
        // copied out.
        BytesUtils.transform(payloadBuffer);
        System.arraycopy(payloadBuffer, payloadOffset, outputBuffer, 0, outputBuffer.length);
        sink.write(outputBuffer);
    }

    public static void processBytes(byte[] data) {
        BytesUtils.transform(data);
    }

}
