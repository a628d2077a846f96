package yoni.smarthome.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密请求数据
 */
public class EncryptUtils {

    /**
     * AES of the text with a key made from the server's keyCode (its MD5), as Base64.
     */
    public static String encrypt(String key, String data) throws Exception {
        // MD5 always gives 16 bytes, so the key is AES-128 whatever the keyCode's length.
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
        // NO_WRAP keeps the output on one line, so the text can go into a request field without
        // line breaks.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
