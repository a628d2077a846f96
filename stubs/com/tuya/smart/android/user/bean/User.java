// Plain stand-in for the Tuya device SDK's user bean (the SDK is not served by any registry).
package com.tuya.smart.android.user.bean;

public class User {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
