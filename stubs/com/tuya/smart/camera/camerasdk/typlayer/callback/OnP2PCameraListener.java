// Stand-in for the Tuya camera SDK (not served by any registry): written from the app's call sites.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import java.nio.ByteBuffer;

public interface OnP2PCameraListener {
    void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int frameRate, int isKeyFrame, long timestamp, long progress, long duration, Object camera);

    void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus);

    void receiveFrameDataForMediaCodec(int sessionId, byte[] frameData, int frameLength, int frameType, byte[] extraData, boolean isKeyFrame, int extraLength);

    void onReceiveSpeakerEchoData(ByteBuffer pcm, int sizeRead);
}
