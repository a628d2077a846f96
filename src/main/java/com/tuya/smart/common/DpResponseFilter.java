/*
 * Decides for DpResponseParser whether a frame is delivered: DP frames by device, protocol and
 * code, and raw frames by their type string and code.
 */
package com.tuya.smart.common;

public interface DpResponseFilter {

    boolean accept(String devId, int type, int code);

    boolean accept(String type, int code);
}
