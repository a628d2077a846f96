package com.tuya.smart.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Derives a 16-byte link key: the MD5 of its input. */
public class SecretDigest {

    public static byte[] digest(byte[] data) {
        try {
            // Every Java platform must provide MD5, so the catch is not expected to run; empty
            // input still gives 16 bytes.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
