// Stand-in for the Tuya camera SDK's camera factory (not served by any registry).
package com.tuya.smart.camera.middleware.p2p;

import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;

import java.util.ArrayList;
import java.util.List;

public class TuyaSmartCameraP2PFactory {

    private static final List<ICameraP2P> cameras = new ArrayList<>();

    /**@param sdkProvider the P2P flavour; the stand-in has one for every value
     */
    public static synchronized ICameraP2P generateTuyaSmartCamera(int sdkProvider) {
        ICameraP2P camera = new ICameraP2P();
        cameras.add(camera);
        return camera;
    }

    /**Releases every camera made so far.
     */
    public static synchronized void onDestroyTuyaSmartCamera() {
        for (ICameraP2P camera : cameras) {
            camera.destroyP2P();
        }
        cameras.clear();
    }
}
