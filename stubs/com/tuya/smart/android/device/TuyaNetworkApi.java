// Stand-in for the Tuya device SDK's LAN crypto (not served by any registry): AES-128/ECB with the local key.
package com.tuya.smart.android.device;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TuyaNetworkApi {

    public static byte[] encryptAesData(String data, String localKey) {
        return aes(Cipher.ENCRYPT_MODE, data == null ? null : data.getBytes(StandardCharsets.UTF_8), localKey);
    }

    public static byte[] parseAesData(byte[] data, String localKey) {
        return aes(Cipher.DECRYPT_MODE, data, localKey);
    }

    /**@return null when the data or key is missing or the data does not decrypt
     */
    private static byte[] aes(int mode, byte[] data, String localKey) {
        if (data == null || localKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = Arrays.copyOf(localKey.getBytes(StandardCharsets.UTF_8), 16);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
