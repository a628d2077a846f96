// Plain stand-in for the Tuya device SDK's user service (the SDK's sign-in cloud is not to be had
// here): accounts live in memory; the first login with a uid registers it and creates its home.
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

import java.util.HashMap;
import java.util.Map;

public class ITuyaUser {

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Long> homes = new HashMap<>();

    public synchronized void loginOrRegisterWithUid(String countryCode, String uid, String passwd, IUidLoginCallback callback) {
        if (uid == null || uid.isEmpty()) {
            callback.onError("USER_ID_EMPTY", "uid is empty");
            return;
        }
        if (passwords.containsKey(uid) && !passwords.get(uid).equals(passwd)) {
            callback.onError("USER_PASSWD_WRONG", "wrong password");
            return;
        }
        passwords.put(uid, passwd);
        if (!homes.containsKey(uid)) {
            homes.put(uid, 1000L + homes.size());
        }
        User user = new User();
        user.setUid(uid);
        callback.onSuccess(user, homes.get(uid));
    }
}
