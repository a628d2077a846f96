// Stand-in for the Tuya camera SDK's recording-days bean (not served by any registry): parsed by fastjson.
package com.tuya.smart.camera.ipccamerasdk.bean;

import java.util.List;

import lombok.Data;

@Data
public class MonthDays {
    /**Days of the month that hold recordings, as "01".."31".
     */
    private List<String> dataDays;
}
