/*
 * Static helpers for the device code. They read a local config file into a ConfigBlock when the
 * file's leading version byte exceeds a given one. They find the display name of the interface
 * that owns an address, and encode the network and SIM operator strings into a finished FlatBuffer
 * whose bytes are copied out. They also append package CRC and version query parameters to a URI.
 * Most helpers swallow exceptions and return null instead.
 */
package org.galsatia.device;

import android.content.Context;
import android.provider.Settings;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.CRC32;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.SimcardUtils;
import org.galsatia.protocol.flat.client.OperatorInfo;
import org.galsatia.crypto.ConfigBlock;
import org.galsatia.request.InfoSource;

public final class CommonUtils {

    /**
     * Looks up a secure setting whose key is built from the byte array decoded with the platform
     * default charset; any exception gives null.
     */
    public static String getAndroidId(Context context) {
        try {
            byte[] aid = new byte[]{0x61, 0x6E, 0x64, 0x72, 0x6F, 0x69, 0x64, 0x5F, 0x69, 0x64};
            return Settings.Secure.getString(
                    context.getContentResolver(),
                    new String(aid, Charset.defaultCharset()));
        } catch (Exception ignore) {

        }
        return null;
    }

    /**
     * 读取配置文件。如果文件内的版本值大于指定的值，则返回ConfigBlock实例，否则仍返回null
     *
     * @param context    Context
     * @param configFile 配置文件名
     * @param version    版本值
     * @return ConfigBlock实例
     */
    public static ConfigBlock readConfigFile(Context context, String configFile, byte version) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = context.openFileInput(configFile);
            baos = new ByteArrayOutputStream();
            if (null != is) {
                // The first byte is the stored version. The comparison below is between signed
                // bytes, so stored values 0x80 and above count as negative; for example, with
                // version 3 a stored 5 is read in full but a stored 0x90 is not.
                byte configVersion = (byte) is.read();
                if (version < configVersion) {
                    byte[] buffer = new byte[1024];
                    int readSize;
                    // Copies every byte after the version byte until read returns -1; the
                    // ConfigBlock gets only this payload, not the version byte.
                    while ((readSize = is.read(buffer)) >= 0) {
                        baos.write(buffer, 0, readSize);
                    }
                    return new ConfigBlock(configVersion, baos.toByteArray());
                }
            }
        } catch (IOException ignore) {
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(baos);
        }
        return null;
    }

    /**
     * Checks each address of each interface and returns the display name of the first interface
     * holding an address equal to targetAddress; no match or any failure gives null.
     */
    public static String getInterfaceName(InetAddress targetAddress) {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                final Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    if (targetAddress.equals(inetAddresses.nextElement())) {
                        return networkInterface.getDisplayName();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Both strings are written before createOperatorInfo because a FlatBuffers table can only
     * refer to strings already in the builder.
     */
    public static byte[] encodeClientInfo(InfoSource source) {
        Context context = source.context;
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String netOp = SimcardUtils.getNetOperator(context);
        String simOp = SimcardUtils.getOverrideSimOperator(context);
        int netOpOffset = writeString(builder, netOp);
        int simOpOffset = writeString(builder, simOp);
        final int objectOffset = OperatorInfo.createOperatorInfo(builder, netOpOffset, simOpOffset);
        builder.finish(objectOffset);
        return toByteArray(builder);
    }

    /**
     * Maps a null string to offset 0 instead of writing it, so callers can pass absent operator
     * names straight through.
     */
    public static int writeString(FlatBufferBuilder builder, String string) {
        if (null == string) {
            return 0;
        } else {
            return builder.createString(string);
        }
    }

    /**
     * Copies builder.offset() bytes from the buffer's position in its backing array. Bytes before that
     * position are not returned.
     */
    public static byte[] toByteArray(FlatBufferBuilder builder) {
        // The builder fills its buffer from the end toward the front, so the finished data runs
        // from position() to the end of the array. For example, with capacity 64 and 20 bytes
        // written, position is 44 and indexes 44 to 63 are copied.
        final ByteBuffer bb = builder.dataBuffer();
        final byte[] wrappedArray = bb.array();
        final int wrappedOffset = bb.position();
        byte[] array = new byte[builder.offset()];
        System.arraycopy(wrappedArray, wrappedOffset, array, 0, array.length);
        return array;
    }

    /**
     * 填充packageName和packageVersion
     *
     * @param context Context
     * @param uri     原始的Uri
     * @return 填充了packageName和packageVersion的Uri
     */
    public static String appendPackageParams(Context context, String uri) {
        String packageName = context.getPackageName();
        int versionCode = PackageInfoUtil.getSelfVersionCode(context);
        // p is the CRC32 of the package name bytes in the default charset, an unsigned value from
        // 0 to 4294967295; v is the app's version code.
        CRC32 crc32 = new CRC32();
        crc32.update(packageName.getBytes());
        long packageCrc = crc32.getValue();
        // The separator depends on the first '?'. For example, "a/b?" gives "a/b?p=..&v=..",
        // "a/b?x=1" gives "a/b?x=1&p=..", and "a/b" gives "a/b?p=..". An empty uri has index -1
        // equal to length - 1, so it takes the first branch and gets no '?'.
        int index = uri.indexOf('?');
        if (index == uri.length() - 1) {
            return String.format(Locale.US,
                    "%sp=%d&v=%d",
                    uri, packageCrc, versionCode);
        } else if (index > 0) {
            return String.format(Locale.US,
                    "%s&p=%d&v=%d",
                    uri, packageCrc, versionCode);
        } else {
            return String.format(Locale.US,
                    "%s?p=%d&v=%d",
                    uri, packageCrc, versionCode);
        }
    }

    /**
     * A null argument is a no-op, and any exception from close is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception ignore) {
            // ignore
        }
    }
}
