package yoni.smarthome.util.TYCamera.interfaces;

import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;

import java.util.List;

/**
 * Receives the recorded pieces of the queried day from TYCameraReplayManager.
 */
public interface TYCameraPlayBackListCallback {
    void showPlayBackList(List<TimePieceBean> timePieceBeans);
}
