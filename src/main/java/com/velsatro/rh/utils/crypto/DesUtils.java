/*
 * encrypt and decrypt share one cipher builder that hashes the key material, so both sides must
 * pass identical material. encrypt joins random + key, decryptWithTimeStamp joins timeStamp + key,
 * and decrypt takes the material ready-made. Every JCE failure reaches the caller as a checked
 * exception.
 */
package com.velsatro.rh.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC 加解密。密钥材料 = 随机串 + key，取其 MD5 的前8字节为密钥、后8字节为向量；密文为 Base64 文本。
 */
public class DesUtils {

    public static String encrypt(String text, String random, String key)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // UTF-8 bytes are padded to whole 8-byte blocks, always adding at least one byte, so 5
        // bytes give 8 and 8 bytes give 16 before Base64.
        byte[] out = cipher(Cipher.ENCRYPT_MODE, random + key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String keyMaterial)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // A wrong key material usually surfaces as BadPaddingException rather than garbled text.
        byte[] out = cipher(Cipher.DECRYPT_MODE, keyMaterial).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    public static String decryptWithTimeStamp(String text, String timeStamp, String key)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The timestamp sits where encrypt puts random, so text encrypted with random r decrypts
        // here with r as timeStamp.
        return decrypt(text, timeStamp + key);
    }

    private static Cipher cipher(int mode, String keyMaterial) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(keyMaterial.getBytes(StandardCharsets.UTF_8));
        // A new Cipher is built on every call, so no cipher state is shared between calls or
        // threads.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(md5)),
                new IvParameterSpec(Arrays.copyOfRange(md5, 8, 16)));
        return cipher;
    }
}
