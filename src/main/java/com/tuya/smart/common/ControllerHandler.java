package com.tuya.smart.common;

import java.util.Arrays;

/**
 * Per-controller state of the frame parser: the fragments of a frame that is not yet whole. A
 * dropped frame is logged on the controller.
 */
public class ControllerHandler {

    private final BleControllerV1Plus controller;
    private byte[] pending = new byte[0];

    public ControllerHandler(BleControllerV1Plus controller) {
        this.controller = controller;
    }

    /** Adds a fragment and returns all gathered so far. */
    public synchronized byte[] append(byte[] fragment) {
        // fragment must not be null. Example: pending {1,2} plus {3} gives {1,2,3}.
        byte[] all = Arrays.copyOf(pending, pending.length + fragment.length);
        System.arraycopy(fragment, 0, all, pending.length, fragment.length);
        // The returned array is the stored one. A later append builds a new array, so a caller's
        // copy is never changed.
        pending = all;
        return all;
    }

    /** Forgets the gathered bytes; a reason means they were dropped. */
    public synchronized void clear(String reason) {
        if (reason != null) {
            // Logged before the reset so the dropped bytes appear in the log.
            controller.log("[drop] " + reason + ": " + HexUtils.toHexString(pending));
        }
        pending = new byte[0];
    }
}
