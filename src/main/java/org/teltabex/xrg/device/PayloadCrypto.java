/*
 * Builds an encrypted device report for a server request. cachedPayload yields the ConfigBlock,
 * reusing a recent identity token; encryptPayload serializes network operator, SIM operator and
 * network interfaces into a FlatBuffer, encrypts it with a fresh AES key, wraps that key with the
 * block's RSA public key and returns the Base64 parts in an EncryptedPayload.
 */
package org.teltabex.xrg.device;

import android.content.Context;
import android.util.Base64;

import com.google.flatbuffers.FlatBufferBuilder;

import okio.ByteString;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.teltabex.xrg.registration.DeviceIdentity;
import org.teltabex.xrg.schema.DeviceNetworkInfo;
import org.teltabex.xrg.schema.NetworkInterfaceEntry;
import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.CipherUtil;
import org.obvabex.common.utils.SimcardUtils;
import org.galsatia.crypto.ConfigBlock;
import org.galsatia.device.CommonUtils;

public final class PayloadCrypto {
    private static String TAG = "teltabex.Encrypt";

    public static ConfigBlock cachedPayload(DeviceIdentity deviceIdentity) {
        // The token is reused only if loaded 0 to 15000 ms ago; a negative gap, as after a clock
        // change, also forces refresh() before the token is read again.
        long elapsed = System.currentTimeMillis() - deviceIdentity.loadedAt;
        byte[] token = (elapsed < 0 || elapsed > 15000) ? null : deviceIdentity.token;
        if (token == null) {
            deviceIdentity.refresh();
            token = deviceIdentity.token;
        }
        return new ConfigBlock((byte) 1, token);
    }

    public static EncryptedPayload encryptPayload(ConfigBlock configBlock) {
        if (configBlock == null) {
            return null;
        }
        // A new AES key on every call; only its RSA-wrapped form leaves the method.
        byte[] generateKey = CipherUtil.AES.generateKey();
        Context context = XalContext.getContext();
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        String overrideNetOperator = SimcardUtils.getNetOperator(context);
        String overrideSimOperator = SimcardUtils.getOverrideSimOperator(context);
        ArrayList<NetworkInfoUtil.NetworkInterfaceInfo> networkInterfaceHwList = NetworkInfoUtil.getNetworkInterfaceHwList();
        int[] interfaceOffsets = null;
        if (!networkInterfaceHwList.isEmpty()) {
            int size = networkInterfaceHwList.size();
            interfaceOffsets = new int[size];
            for (int i = 0; i < size; i++) {
                NetworkInfoUtil.NetworkInterfaceInfo networkInterfaceInfo = networkInterfaceHwList.get(i);
                // Each entry holds the interface name, the MAC string's UTF-8 bytes in hex (e.g.
                // "a:b" gives "613a62") and the up flag; the strings are created before the entry
                // table that refers to them, as FlatBuffers requires.
                interfaceOffsets[i] = NetworkInterfaceEntry.createNetworkInterfaceEntry(builder, builder.createString(networkInterfaceInfo.name), builder.createString(ByteString.encodeUtf8(networkInterfaceInfo.macAddr).hex()), networkInterfaceInfo.isUp);
            }
        }
        // With no interfaces the offset stays 0, which leaves the vector field out of the table.
        int interfaces = interfaceOffsets != null ? DeviceNetworkInfo.createInterfacesVector(builder, interfaceOffsets) : 0;
        builder.finish(DeviceNetworkInfo.createDeviceNetworkInfo(builder, CommonUtils.writeString(builder, overrideNetOperator), CommonUtils.writeString(builder, overrideSimOperator), interfaces));
        ByteBuffer buffer = builder.dataBuffer();
        // FlatBufferBuilder writes from the end of its buffer backwards, so the finished bytes
        // start at the buffer's position and offset() gives their length; only that slice is
        // copied.
        int length = builder.offset();
        byte[] payload = new byte[length];
        System.arraycopy(buffer.array(), buffer.position(), payload, 0, length);
        CipherUtil.AES.CipherResult encrypt = CipherUtil.AES.encrypt(generateKey, payload);
        if (encrypt == null) {
            return null;
        }
        // Flag 3 is NO_PADDING | NO_WRAP, giving unpadded single-line Base64 for all three
        // strings.
        String encryptedKey = Base64.encodeToString(CipherUtil.RSA.encryptByPublicKey(configBlock.publicKey, generateKey), 3);
        String cipherText = Base64.encodeToString(encrypt.cipherText, 3);
        String iv = Base64.encodeToString(encrypt.iv, 3);
        return new EncryptedPayload(encryptedKey, iv, (short) configBlock.keyVersion, cipherText);
    }

    public static final class EncryptedPayload {
        public int version = 1;
        public String encryptedKey;
        public String iv;
        /**
         * Copied from configBlock.keyVersion and narrowed to short.
         */
        public short keyVersion;
        public String cipherText;

        public EncryptedPayload(String encryptedKey, String iv, short keyVersion, String cipherText) {
            this.encryptedKey = encryptedKey;
            this.iv = iv;
            this.keyVersion = keyVersion;
            this.cipherText = cipherText;
        }
    }
}
