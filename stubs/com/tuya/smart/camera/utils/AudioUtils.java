// Stand-in for the Tuya camera SDK's audio helper (not served by any registry).
package com.tuya.smart.camera.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtils {

    /**@return the current audio mode (AudioManager.MODE_*)
     */
    public static int getModel(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? AudioManager.MODE_NORMAL : am.getMode();
    }
}
