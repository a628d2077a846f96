/*
 * Makes random tokens from one shared SecureRandom. %08x zero-pads, so every token has eight hex
 * digits.
 */
package com.tuya.smart.common;

import java.security.SecureRandom;

public class RandomUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Eight random hex digits. */
    public static String randomString() {
        return String.format("%08x", RANDOM.nextInt());
    }
}
