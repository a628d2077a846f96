/*
 * Defines a bound service whose binder hands each client this service instance, so callers in the
 * same process can call its methods directly.
 */
package yoni.smarthome.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class YNWebSocketClientService extends Service {

    private YNWebSocketClientBinder mBinder = new YNWebSocketClientBinder();

    public YNWebSocketClientService() {}

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    class YNWebSocketClientBinder extends Binder{

        public YNWebSocketClientService getService(){
            return YNWebSocketClientService.this;
        }
    }
}
