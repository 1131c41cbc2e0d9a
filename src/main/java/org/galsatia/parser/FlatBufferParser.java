/*
 * Parses a successful response whose body is a frame: a 1-byte type, a 4-byte length, a 4-byte
 * CRC32, then that many data bytes. After checking the type and length, it reads the data, stores
 * a download speed in shared preferences and verifies the CRC. It then decompresses the data with
 * the request's compress type and hands the bytes to the subclass's decode. An unsuccessful
 * response gives -2; every other failure gives -3. The request set through setRequest must be a
 * FlatBufferRequest.
 */
package org.galsatia.parser;

import android.content.Context;
import android.content.SharedPreferences;

import okio.BufferedSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.sp.InnerSharedPref;
import org.obvabex.common.utils.ProcessUtil;
import org.galsatia.Result;
import org.galsatia.io.DecodingInputStream;
import org.galsatia.request.FlatBufferRequest;

public abstract class FlatBufferParser<T> extends BaseParser<T> {

    /**
     * 实例化本解析器的Context
     */
    private Context context;

    private String parserTag;

    /**
     * @param context 实例化本解析器的Context
     */
    public FlatBufferParser(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    @Override
    protected void onModuleNameChanged(String moduleName) {
        // Each new module name gives a new tag.
        parserTag = "Zeus.FlatBufferParser." + moduleName;
    }

    /**
     * When the response is not successful the body is not read, and the result carries -2 with
     * its code.
     */
    @Override
    public final Result<T> parser(Response response) {
        if (response.isSuccessful()) {
            return parseResponse(response);
        }
        return new Result<>(-2, response.code());
    }

    private Result<T> parseResponse(Response response) {
        // Starts as -3, so a type mismatch, a bad length, a bad CRC or any exception all return -3
        // with the response code.
        Result<T> result = new Result<>(-3, response.code());
        BufferedSource source = response.body().source();
        try {
            // Runs before the type byte is read, so any bytes a subclass consumes here shift where
            // the frame is taken to start.
            onBeforeParse(source);
            byte assetType = source.readByte();
            FlatBufferRequest request = (FlatBufferRequest) getRequest();
            if (assetType == request.getAssetType()) {
                int length = source.readInt();
                // okio reads a signed big-endian int; widening keeps the sign, which is why the
                // CRC is later compared as an int.
                long crc = source.readInt();
                long bodyLength = response.body().contentLength();
                // Checked before allocating the data array. A negative length is rejected, and so
                // is a length longer than the whole body when the content length is known; a
                // content length of -1 skips the upper bound.
                if (length < 0 || (bodyLength >= 0 && length > bodyLength)) {
                    closeResponse(response);
                    return result;
                }
                byte[] assetData = new byte[length];
                // A short body throws EOFException, which ends in the -3 result.
                source.readFully(assetData);

                // Bytes per millisecond since the response headers arrived, with at least 1 ms to
                // avoid dividing by zero. For example, 1015 data bytes plus the 9 header bytes
                // read in 8 ms gives 128.
                long costTime = System.currentTimeMillis() - response.receivedResponseAtMillis();
                costTime = Math.max(costTime, 1);
                int speed;
                // 按已读取的数据长度计算速度：1字节类型 + 4字节长度 + 4字节CRC + 数据
                speed = (int) ((1 * (assetData.length + 1 + 4 + 4) * 1.f) / costTime);

                // Closed once the data is in memory, before the CRC check and decoding.
                closeResponse(response);

                SharedPreferences sp = InnerSharedPref.getSharedPreferences(
                        request.getContext(),
                        "pref_session_stat",
                        Context.MODE_PRIVATE);
                String key;
                String uri = request.getRequestUrl().toString();
                final String keyPrefix = "pref_l_t_rate_";
                StringBuilder keyBuilder = new StringBuilder();
                String processName = ProcessUtil.getCurrentProcessName();
                CRC32 crc32 = new CRC32();
                crc32.update(uri.getBytes());
                long uriCrc = crc32.getValue();
                crc32.reset();
                crc32.update(processName.getBytes());
                long processCrc = crc32.getValue();
                // The key is the prefix, the URL CRC, "_", then the process-name CRC, so each URL
                // and process keeps its own value. The speed is stored even if the CRC check below
                // fails.
                key = keyBuilder.append(keyPrefix).append(uriCrc).append("_").append(processCrc).toString();
                sp.edit().putInt(key, speed).apply();

                boolean crcIsValid;
                crc32 = new CRC32();
                crc32.update(assetData);
                // Compares the low 32 bits. For example, a CRC of 0xFFFFFFFF gives getValue
                // 4294967295, cast to int -1, which matches a stored -1.
                crcIsValid = ((int) crc32.getValue()) == crc;

                if (crcIsValid) {
                    result = parseBytes(assetData);
                    // The HTTP code set by parseBytes is replaced with the response code.
                    result.httpCode = response.code();
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Decompresses the data, reads it fully into one array and passes it to decode. A non-null
     * value gives a success Result, a null value gives -3, and an exception gives -3 with that
     * exception attached.
     */
    private Result<T> parseBytes(byte[] data) {
        FlatBufferRequest request = (FlatBufferRequest) getRequest();
        byte compressType = request.getCompressType();
        DecodingInputStream decodingInputStream = new DecodingInputStream(new ByteArrayInputStream(data), compressType);
        try {
            byte[] buffer = IOUtils.toByteArray(decodingInputStream);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            T t = decode(byteBuffer);
            if (t != null) {
                return new Result<>(t);
            }
        } catch (Exception e) {
            // The caller replaces this 200 with the response's own code.
            return new Result<>(-3, 200, e);
        } finally {
            try {
                decodingInputStream.close();
            } catch (IOException ignore) {
            }
        }

        return new Result<>(-3);
    }

    /**
     * 由子类具体实现如何将请求返回的响应体解析为T
     */
    protected abstract T decode(ByteBuffer buffer);

    /**
     * 在解析响应内容之前调用本方法，子类重载本方法，可以由此获取待解析响应的某些meta信息
     *
     * @param source 待解析的响应内容
     */
    protected void onBeforeParse(BufferedSource source) throws IOException {

    }
}
