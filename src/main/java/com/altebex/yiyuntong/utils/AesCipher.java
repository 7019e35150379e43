package com.altebex.yiyuntong.utils;

/**
 * Encrypts the data of the app's own QR codes (group invitations) and decrypts them when scanned,
 * with AesHexCipher (AES/ECB, hex text) under the app's QR key.
 */
public class AesCipher {

    private static final String QR_KEY = "yiyuntong-qrcode";
    private static final AesCipher instance = new AesCipher();

    public static AesCipher getInstance() {
        return instance;
    }

    public String encrypt(String text) {
        return AesHexCipher.encrypt(text, QR_KEY);
    }

    public String decrypt(String text) {
        return AesHexCipher.decrypt(text, QR_KEY);
    }
}
