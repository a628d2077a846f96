// Plain stand-in for the Tuya device SDK's user service (the SDK's sign-in cloud is not to be had
// here): accounts live in memory; the first login with a uid registers it and creates its home.
package com.tuya.smart.android.user.api;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.user.bean.User;

import java.util.HashMap;
import java.util.Map;

public class ITuyaUser {

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Long> homes = new HashMap<>();
    private User user;

    public synchronized void loginOrRegisterWithUid(String countryCode, String uid, String passwd, IUidLoginCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (uid == null || uid.isEmpty()) {
            main.post(() -> callback.onError("USER_ID_EMPTY", "uid is empty"));
            return;
        }
        if (passwords.containsKey(uid) && !passwords.get(uid).equals(passwd)) {
            main.post(() -> callback.onError("USER_PASSWD_WRONG", "wrong password"));
            return;
        }
        passwords.put(uid, passwd);
        if (!homes.containsKey(uid)) {
            homes.put(uid, 1000L + homes.size());
        }
        User signedIn = new User();
        signedIn.setUid(uid);
        user = signedIn;
        long homeId = homes.get(uid);
        main.post(() -> callback.onSuccess(signedIn, homeId));
    }

    /**@return the signed-in user, or null before any login
     */
    public synchronized User getUser() {
        return user;
    }

    /**@return the signed-in user's home, or -1 when nobody is signed in
     */
    public synchronized long getHomeId() {
        return user == null ? -1 : homes.get(user.getUid());
    }
}
