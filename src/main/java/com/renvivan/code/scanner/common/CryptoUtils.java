package com.renvivan.code.scanner.common;

import com.blankj.utilcode.util.EncryptUtils;

/**
 * The password encoding the sign-in screens send and store, and the CheckSum header of the SMS
 * sign-in service. encrypt is deterministic (MD5 hex): the backend compares the stored string
 * with the one sent at each sign-in, which a randomly padded RSA text (RsaUtils) never matches.
 */
public class CryptoUtils {

    public static String encrypt(String input) {
        return EncryptUtils.encryptMD5ToString(input).toLowerCase();
    }

    /**
     * SHA-1 hex of appSecret + nonce + curTime, as the SMS service checks it.
     */
    public static String getCheckSum(String appSecret, String nonce, String curTime) {
        return EncryptUtils.encryptSHA1ToString(appSecret + nonce + curTime).toLowerCase();
    }
}
