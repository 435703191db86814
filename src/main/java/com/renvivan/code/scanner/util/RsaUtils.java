/*
 * RSA-encrypts text with an X.509 public key given in Base64. The key is parsed, a PKCS#1 v1.5
 * cipher encrypts the UTF-8 bytes, and the ciphertext comes back as single-line Base64. Any
 * failure gives null.
 */
package com.renvivan.code.scanner.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    public static String encryptWithDefaultKey(String input) {
        // Uses a public key embedded in the code.
        return encryptWithKey(input, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuoOMKpKwpcx/BEDrILmGFNFb0fJReSOe50gXA/2fkuR+0tJu/9Z2F8RowwFNrD9Ls0HXNSvJHIILS3DPKHBFcL0cp/u0RHSebdntaMqLmj/gQYtvDV8KLww6xuqbN0wHasU/ZBVThqwmA27J5CxRsTZE22GCqDR4CqRFeVOCLtyHbN+hbCnk68wS9newti0i9IvcQQZPEzqFdL3qm2Ge0rJEbKz0+GLfYYo15DbsluXbviA5uTovf8uufPhxq6LL9nFSYTbtPsg5cmpLmwqW9rXEW7NF0d1EBVPHjQvJrih5D+fIB7JOQb/1Xn9Muh2Ai3pawSEaRE0Whm5SpBowjQIDAQAB");
    }

    public static String encryptWithKey(String input, String key) {
        try {
            String PUBLIC_KEY = key; //public key
            // The key string must be Base64 of the DER-encoded SubjectPublicKeyInfo structure that
            // X509EncodedKeySpec expects.
            byte[] publicKeyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            //构建密钥规范 ，指定编码格式
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);
            //创建Cipher对象,指定加密算法
            Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            //初始化Cipher对象,设置公钥加密模式及密钥
            cp.init(Cipher.ENCRYPT_MODE, pubKey);
            //传入加密数据,然后调用加密方法进行加密
            byte[] encryptResult = cp.doFinal(input.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line so it can be sent as a request value.
            return new String(Base64.encode(encryptResult, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
