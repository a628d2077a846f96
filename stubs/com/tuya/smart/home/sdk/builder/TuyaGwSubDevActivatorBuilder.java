// Stand-in for the Tuya home SDK's activator builder (not served by any registry): chained setters.
package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class TuyaGwSubDevActivatorBuilder {
    private String devId;
    /**Seconds.
     */
    private int timeOut;
    private ITuyaSmartActivatorListener listener;
}
