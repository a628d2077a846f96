// Stand-in for the Tuya home SDK's home bean (not served by any registry).
package com.tuya.smart.home.sdk.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class HomeBean {
    private long homeId;
}
