/*
 * Checks whether the device can use fingerprint authentication and prepares the Cipher it needs.
 * initKey creates an AES key in the Android keystore that can only be used after the user
 * authenticates, and initCipher loads that key into an encrypting Cipher that getCipher hands out.
 * They must run in that order on one instance, because keyStore is assigned only by initKey.
 * supportFingerprint and isEnabled only read system services.
 */
package yoni.smarthome.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 指纹验证: 设备支持检查, 以及 FingerprintManager.authenticate 所需的密钥和 Cipher
 */
@SuppressWarnings("deprecation")
public class FingerprintUtils {

    /**
     * initKey generates the key under this alias and initCipher reads it back, so both must use
     * the same name.
     */
    private static final String KEY_NAME = "yoni_fingerprint_key";
    private static final String KEY_STORE = "AndroidKeyStore";
    /**
     * Must agree with the block mode and padding the key is created with in initKey, or
     * cipher.init rejects the key.
     */
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private final Context context;
    private final FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private Cipher cipher;

    public FingerprintUtils(Context context) {
        this.context = context;
        // getSystemService may return null where the feature is absent; both checks below treat
        // null as missing hardware.
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    /**
     * @param showTip 不支持时提示原因
     * @return 有指纹硬件, 已设锁屏密码并已录入指纹
     */
    public boolean supportFingerprint(boolean showTip) {
        // The checks run in order and the first failure sets the reason, so a phone with no sensor
        // reports only that, whatever else is missing.
        String reason = null;
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            reason = "您的手机不支持指纹功能";
        } else if (!context.getSystemService(KeyguardManager.class).isKeyguardSecure()) {
            reason = "您还未设置锁屏，请先设置锁屏并添加一个指纹";
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            reason = "您至少需要在系统设置中添加一个指纹";
        }
        if (reason != null && showTip) {
            Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
        }
        return reason == null;
    }

    /**
     * @return 有指纹硬件 (但可能还不能用)
     */
    public boolean isEnabled() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * 在 Android 密钥库中生成需要指纹验证的密钥
     */
    public void initKey() {
        try {
            keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            generator.generateKey();
        } catch (GeneralSecurityException | java.io.IOException e) {
            // Checked keystore failures come back unchecked, so callers need no throws clause but
            // should expect the exception.
            throw new IllegalStateException("fingerprint key: " + e.getMessage(), e);
        }
    }

    public void initCipher() {
        try {
            // Android keystore keys have no password, hence null.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("fingerprint cipher: " + e.getMessage(), e);
        }
    }

    /**
     * Null until initCipher has succeeded.
     */
    public Cipher getCipher() {
        return cipher;
    }
}
