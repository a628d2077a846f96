// Stand-in for the app's absent com.zxing scan module (on zxing core): written from the app's call sites.
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.zxing.view.ViewfinderView;

/**Base of the scan screen. No camera is opened here: the preview stays empty under the viewfinder, and
 * codes come from pictures the subclass lets the user pick and decodes with QRCodeUtils.
 */
public class CaptureActivity extends Activity {

    protected Activity context;
    protected SurfaceView surfaceView;
    protected ViewfinderView viewfinderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    protected void init(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.context = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
    }
}
