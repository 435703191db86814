/*
 * Builds a request signature by hashing the input three times with MD5, appending a different
 * secret after each round. The secrets come from string resources, with one character replaced and
 * a fixed suffix added.
 */
package com.renvivan.code.scanner.util;

import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

    /**
     * Returns the digest as 32 lowercase hex characters; bytes are shifted to 0..255 and padded,
     * so byte -1 becomes "ff" and byte 10 becomes "0a".
     */
    private static String md5Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] b = md.digest();
            int i;
            StringBuilder buf = new StringBuilder("");
            for (int offset = 0, len = b.length; offset < len; offset++) {
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String sign(String str) {
        // Order of evaluation is md5(md5(md5(str+one)+two)+three); changing the order or any
        // secret changes every signature.
        return md5Hex(md5Hex(md5Hex(str + getSecretPartOne()) + getSecretPartTwo()) + getSecretPartThree());
    }

    private static String getSecretPartOne() {
        // Needs the App instance to exist, since the secrets come from its resources.
        return App.getInstance().getString(R.string.resources1).replace("@", "%")+"YOUR_SIGN_SALT";
    }

    private static String getSecretPartTwo() {
        return App.getInstance().getString(R.string.resources2).replace("%", "&")+"YOUR_SIGN_SALT";
    }

    private static String getSecretPartThree() {
        return App.getInstance().getString(R.string.resources3).replace("%", "#")+"YOUR_SIGN_SALT";
    }
}
