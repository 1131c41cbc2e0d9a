package org.obvabex.common.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding, random IV) and RSA (PKCS1 padding, X.509 public key) helpers.
 */
public final class CipherUtil {
    public static final class AES {
        /**
         * A fresh 128-bit key; null if the platform has no AES.
         */
        public static byte[] generateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128, new SecureRandom());
                return generator.generateKey().getEncoded();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Null when the key is unusable.
         */
        public static CipherResult encrypt(byte[] key, byte[] data) {
            try {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                return new CipherResult(cipher.doFinal(data), iv);
            } catch (Exception e) {
                return null;
            }
        }

        public static final class CipherResult {
            public final byte[] cipherText;
            public final byte[] iv;

            CipherResult(byte[] cipherText, byte[] iv) {
                this.cipherText = cipherText;
                this.iv = iv;
            }
        }
    }

    public static final class RSA {
        /**
         * The data encrypted with the X.509-encoded public key; null when the key is unusable.
         */
        public static byte[] encryptByPublicKey(byte[] publicKey, byte[] data) {
            try {
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher.doFinal(data);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
