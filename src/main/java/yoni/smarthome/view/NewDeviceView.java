/*
 * Shows a device found during network configuration as its name and a type image looked up in
 * Dictionary. When onClick is invoked, every branch only rebinds the current data.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.NewDevice;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;

public class NewDeviceView extends BaseView<NewDevice> implements View.OnClickListener {
    private static final String TAG = "NewDeviceView";

    public NewDeviceView(Activity context, ViewGroup parent) {
        super(context, R.layout.network_config_device_view, parent);
    }

    private TextView tvDeviceName;
    private ImageView ivDeviceImage;

    @Override
    public View createView() {
        tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
        ivDeviceImage = (ImageView) findViewById(R.id.ivDeviceImage);

        return super.createView();
    }

    @Override
    public void bindView(NewDevice data) {
        // The argument is used directly, so a null device throws here.
        tvDeviceName.setText(data.getDeviceName());
        // The image is set as the background, with the flag true passed to the Dictionary lookup.
        ivDeviceImage.setBackgroundResource(Dictionary.getInstance().getDeviceImageResId(data.getDeviceType(), true));
    }

    @Override
    public void onClick(View v) {
        if (BaseModel.isCorrect(data) == false) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvDeviceName:
            case R.id.ivDeviceImage:
            default:
                bindView(data);
                break;
        }
    }
}
