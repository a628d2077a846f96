// Stand-in for the Tuya home SDK's activator builder (not served by any registry): chained setters.
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class TuyaCameraActivatorBuilder {
    private String ssid;
    private Context context;
    private String password;
    /**Seconds.
     */
    private int timeOut;
    private String token;
    private ITuyaSmartCameraActivatorListener listener;
}
