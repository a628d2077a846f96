// Stand-in for the Tuya LAN SDK's gateway socket (the SDK is not served by any registry): no device is reached;
// frames are carried in memory to a gateway that keeps its last status and answers the way a LAN gateway does.
package com.tuya.sdk.hardware;

import com.tuya.sdk.hardware.bean.HResponse;
import com.tuya.sdk.hardware.enums.FrameTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class HgwConnection {

    private final String devId;
    private final String version;
    private byte[] lastStatus;
    private int seq;

    public HgwConnection(String devId, String version) {
        this.devId = devId;
        this.version = version;
    }

    /**Sends one frame and returns the frames the gateway answers with: a control frame is taken as the new
     * state and reported back in a STATUS frame, a query returns the last state (code 1 when there is none),
     * a heartbeat is answered empty, and any other frame is echoed.
     */
    public synchronized List<HResponse> send(int type, byte[] data) {
        List<HResponse> answers = new ArrayList<>();
        FrameTypeEnum frameType = FrameTypeEnum.to(type);
        if (frameType == FrameTypeEnum.CONTROL || frameType == FrameTypeEnum.CONTROL_NEW) {
            lastStatus = data;
            answers.add(frame(FrameTypeEnum.STATUS.getType(), 0, data));
        } else if (frameType == FrameTypeEnum.DP_QUERY || frameType == FrameTypeEnum.DP_QUERY_NEW) {
            answers.add(lastStatus == null ? frame(type, 1, new byte[0]) : frame(type, 0, lastStatus));
        } else if (frameType == FrameTypeEnum.HEART_BEAT) {
            answers.add(frame(type, 0, new byte[0]));
        } else {
            answers.add(frame(type, 0, data));
        }
        return answers;
    }

    private HResponse frame(int type, int code, byte[] data) {
        return new HResponse(devId, type, code, ++seq, version, data);
    }
}
