/*
 * Turns the host address from the launching intent into a QR code and displays it, so another user
 * can scan it to connect to the same host. onCreate reads the address before initData starts.
 * initData shows a progress view and runs setQRCode on a worker thread. setQRCode builds the
 * bitmap, then switches to the UI thread to hide the progress view and show the image. onDestroy
 * recycles the bitmap.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zxing.encoding.EncodingHandler;

import yoni.smarthome.R;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.Log;

/**
 * 分享当前主机，根据主机地址生成二维码，共享人根据二维码与主机连接
 */

public class ShareHostActivity extends BaseActivity implements OnBottomDragListener {
    private static final String TAG = "ShareHostActivity";

    /**
     * onCreate reads the address back under the same "INTENT_ID" key, so the two must match.
     */
    public static Intent createIntent(Context context, String hostAddress) {
        return new Intent(context, ShareHostActivity.class)
                .putExtra("INTENT_ID", hostAddress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_qrcode_activity, this);

        intent = getIntent();
        // Read before initData, because setQRCode encodes this value.
        hostAddress = intent.getStringExtra("INTENT_ID");
        initView();
        initData();
        initEvent();
    }

    private ImageView ivQRCodeHead;
    private TextView tvQRCodeName;
    private ImageView ivQRCodeCode;
    private View ivQRCodeProgress;
    private String hostAddress;

    @Override
    public void initView() {
        autoSetTitle();
        ivQRCodeHead = findView(R.id.ivQRCodeHead);
        tvQRCodeName = findView(R.id.tvQRCodeName);
        ivQRCodeCode = findView(R.id.ivQRCodeCode);
        ivQRCodeProgress = findView(R.id.ivQRCodeProgress);
    }


    @Override
    public void initData() {
        // Stays visible until setQRCode's UI-thread block hides it, whether or not encoding
        // succeeded.
        ivQRCodeProgress.setVisibility(View.VISIBLE);
        runThread(TAG + "initData", () ->{  // 涉及图片等资源加载和绘制耗时，应放到子线程执行
            setQRCode(hostAddress);
        });
    }
    
    /**
     * Written on the worker thread, read in the UI-thread block, and released in onDestroy.
     */
    private Bitmap qRCodeBitmap;
    protected void setQRCode(String hostAddress){
        try {
            // The side length in pixels is twice the qrcode_size dimension, e.g. a 150 px
            // dimension gives a 300 px code.
            qRCodeBitmap = EncodingHandler.createQRCode(hostAddress
                    , (int) (getResources().getDimension(R.dimen.qrcode_size)*2));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initData  try {Bitmap qrcode = EncodingHandler.createQRCode(contactJson" +
                    ", ivQRCodeCode.getWidth()); >> } catch (Exception e) {" + e.getMessage());
        }
        // Views can only be changed on the main thread, so the result is posted there from the
        // worker thread.
        runUiThread(() ->{
            ivQRCodeProgress.setVisibility(View.GONE);
            ivQRCodeCode.setImageBitmap(qRCodeBitmap);
        });
    }
    @Override
    public void initEvent() {
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen.
        if(rightToLeft){
            return ;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ivQRCodeProgress = null;
        ivQRCodeCode = null;
        // Recycling frees the bitmap's pixel memory at once; checking isRecycled first avoids
        // recycling it twice.
        if (qRCodeBitmap != null) {
            if (qRCodeBitmap.isRecycled() == false) {
                qRCodeBitmap.recycle();
            }
            qRCodeBitmap = null;
        }
        if (ivQRCodeCode != null) {
            ivQRCodeCode.setImageBitmap(null);
            ivQRCodeCode = null;
        }
    }

}
