// Stand-in for the Tuya LAN SDK's frame types (the SDK is not served by any registry): the LAN protocol's command numbers.
package com.tuya.sdk.hardware.enums;

public enum FrameTypeEnum {
    CONTROL(7), STATUS(8), HEART_BEAT(9), DP_QUERY(10), CONTROL_NEW(13), DP_QUERY_NEW(16);

    private final int type;

    FrameTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**Null for a number that is no known frame type.
     */
    public static FrameTypeEnum to(int type) {
        for (FrameTypeEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }
}
