// Stand-in for the Tuya home SDK's activator builder (not served by any registry): chained setters.
package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class TuyaGwActivatorBuilder {
    private String token;
    /**Seconds.
     */
    private int timeOut;
    private Context context;
    private ITuyaSmartActivatorListener listener;
}
