/*
 * Defines a service that does nothing and refuses binding, because onBind returns null.
 */
package yoni.smarthome.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class YNMessageService extends Service {
    public YNMessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
