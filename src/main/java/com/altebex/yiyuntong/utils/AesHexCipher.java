/*
 * Encrypts UTF-8 text with AES in ECB mode with PKCS5 padding and returns uppercase hex; decrypt
 * reverses both steps. The 128-bit key comes from the password through a double SHA-1 digest. Any
 * failure is printed and turns into a null result instead of an exception.
 */
package com.altebex.yiyuntong.utils;

import java.security.MessageDigest;
import java.util.Arrays;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 实现AES加密解密，密码由用户提供，加密方式：AES/ECB/PKCS5Padding，128位，使用SecureRandom算法
 */
public class AesHexCipher {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * Uppercase digits, so the output is uppercase hex; fromHex accepts either case because it
     * uses Integer.parseInt.
     */
    private static final char HEX_DIGITS[] = //
            { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', //
                    'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * 加密方法
     * @param needEnCodeStr 加密内容
     * @param key       密钥
     */
    public static String encrypt(String needEnCodeStr, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // UTF-8 keeps non-ASCII text intact, and decrypt decodes the bytes with the same
            // charset.
            byte[] byteContent = needEnCodeStr.getBytes(Charset.forName("utf-8"));
            cipher.init(Cipher.ENCRYPT_MODE, deriveKey(key));//初始化为加密模式的密码器
            byte[] result = cipher.doFinal(byteContent);//加密
            // Padding rounds the ciphertext up to a multiple of 16 bytes, and each byte becomes
            // two characters. A 5-byte text therefore gives 16 bytes, or 32 hex characters.
            return toHex(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密方法
     * @param original 解密内容
     * @param key      密钥
     */
    public static String decrypt(String original, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(key));//初始化为解密模式的密码器
            // Text that is not hex makes parseInt throw; text that does not fit the key and
            // padding makes doFinal throw. Both end in the catch below and return null.
            byte[] data = cipher.doFinal(fromHex(original));//解密
            return new String(data, Charset.forName("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建密钥
     */
    private static SecretKeySpec deriveKey(String password) {
        try {

            // The key a SHA1PRNG seeded with the password gives (its first output is
            // SHA1(SHA1(seed))); the platform's SHA1PRNG no longer honours a seed.
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // The 20-byte SHA-1 result is cut to its first 16 bytes, which gives an AES-128 key.
            // getBytes here uses the platform's default charset, not UTF-8.
            byte[] enCodeFormat = Arrays.copyOf(sha1.digest(sha1.digest(password.getBytes())), 16);

            return new SecretKeySpec(enCodeFormat, ALGORITHM);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转换为16进制字符串
     */
    private static String toHex(byte b[]) {
        StringBuilder result = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++)
            result.append(HEX_DIGITS[(b[i] >>> 4) & 0xf]).append(HEX_DIGITS[b[i] & 0xf]);
        return result.toString();
    }

    /**
     * 16进制字符串转换为字节数组
     */
    private static byte[] fromHex(String hex) {
        // Two characters make one byte. With an odd length the last character is dropped, so "0A1"
        // gives one byte.
        byte[] binary = new byte[hex.length() / 2];
        for (int i = 0; i < binary.length; i++)
            binary[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return binary;
    }
}
