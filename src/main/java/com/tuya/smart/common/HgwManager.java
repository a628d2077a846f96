/*
 * Keeps one process-wide table from device id to gateway bean, shared through getInstance. A
 * ConcurrentHashMap lets threads read and write it without extra locking.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The known gateways by device id. */
public class HgwManager {

    private static final HgwManager INSTANCE = new HgwManager();
    private final Map<String, HgwBean> beans = new ConcurrentHashMap<>();

    public static HgwManager getInstance() {
        return INSTANCE;
    }

    public void putHgwBean(String devId, HgwBean hgwBean) {
        // A null id or bean is ignored, since ConcurrentHashMap rejects null keys and values. A
        // repeated id replaces the earlier bean.
        if (devId != null && hgwBean != null) {
            beans.put(devId, hgwBean);
        }
    }

    public void removeHgwBean(String devId) {
        if (devId != null) {
            beans.remove(devId);
        }
    }

    public HgwBean getHgwBean(String devId) {
        return devId == null ? null : beans.get(devId);
    }

    public void clear() {
        beans.clear();
    }
}
