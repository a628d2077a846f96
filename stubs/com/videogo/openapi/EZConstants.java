// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi;

public class EZConstants {
    public static final int PTZ_SPEED_SLOW = 0;
    public static final int PTZ_SPEED_DEFAULT = 1;
    public static final int PTZ_SPEED_FAST = 2;

    /** Message codes an EZPlayer sends to the Handler given to setHandler; obj is an ErrorInfo on failures. */
    public static class EZRealPlayConstants {
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_REALPLAY_STOP_SUCCESS = 104;
        public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
        public static final int MSG_SET_VEDIOMODE_FAIL = 106;
        public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
        public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
        public static final int MSG_REALPLAY_VOICETALK_STOP = 115;
        public static final int MSG_VIDEO_SIZE_CHANGED = 134;
        public static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
        public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
        public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
        public static final int MSG_REMOTEPLAYBACK_STOP_SUCCESS = 207;
    }

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2), VIDEO_LEVEL_SUPERCLEAR(3);

        public final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }

        public static EZVideoLevel getVideoLevel(int level) {
            for (EZVideoLevel l : values()) {
                if (l.videoLevel == level) {
                    return l;
                }
            }
            return VIDEO_LEVEL_BALANCED;
        }
    }

    public enum EZTalkbackCapability {
        EZTalkbackNoSupport(0), EZTalkbackFullDuplex(1), EZTalkbackHalfDuplex(3);

        private final int capability;

        EZTalkbackCapability(int capability) {
            this.capability = capability;
        }

        public int getCapability() {
            return capability;
        }
    }

    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandZoomIn, EZPTZCommandZoomOut
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    public enum EZPTZDisplayCommand {
        EZPTZDisplayCommandFlip, EZPTZDisplayCommandCenter
    }
}
