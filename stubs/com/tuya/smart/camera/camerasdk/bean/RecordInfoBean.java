// Stand-in for the Tuya camera SDK's recording-list bean (not served by any registry): parsed by fastjson.
package com.tuya.smart.camera.camerasdk.bean;

import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;

import java.util.List;

import lombok.Data;

@Data
public class RecordInfoBean {
    private int count;
    private List<TimePieceBean> items;
}
