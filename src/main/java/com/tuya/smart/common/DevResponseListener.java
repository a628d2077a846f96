/*
 * Receives on the main Looper each answer a device returned to DeviceCoreManager.send, after that
 * send's callback has succeeded.
 */
package com.tuya.smart.common;

import com.tuya.sdk.hardware.bean.HResponse;

interface DevResponseListener {

    void onDevResponse(HResponse hResponse);
}
