package com.tuya.smart.common;

/**
 * For type 11, msgType is the frame type of the failed send; it is 0 for type 9.
 */
interface CoreEventListener {

    /** type 11: a send failed (code is the error); type 9: a device dropped off the LAN. */
    void onEvent(int type, String devId, int code, int msgType);
}
