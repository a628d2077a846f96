/*
 * A row for a security device inside a SwipeLayout: name, type image, an enable switch and a
 * delete button. The switch writes the new value straight into the bound SecurityDevice object; no
 * request is sent from here. The delete button hands the id saved at bind time to
 * OnDeleteClickListener and then toggles the swipe layout with animation.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import yoni.smarthome.R;
import yoni.smarthome.model.SecurityDevice;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseView;

public class SecurityDeviceView extends BaseView<SecurityDevice> implements View.OnClickListener{
    private static final String TAG = "SecurityDeviceView";
    public SecurityDeviceView(Activity context,
                              ViewGroup parent,
                              OnDeleteClickListener listener) {
        super(context, R.layout.security_device_view, parent);
        this.onDeleteClickListener = listener;
    }


    private TextView tvDeviceName;
    private SwitchView swDeviceOn;
    private ImageView ivDeviceImage;
    private ImageView ivBtnDeleteDevice;
    private SwipeLayout slDeviceItemContainer;

    private OnDeleteClickListener onDeleteClickListener;

    /**
     * Saved at bind time because bindView does not call super.bindView; the delete click reads it
     * from here.
     */
    private int deviceId;

    @Override
    public View createView() {

        tvDeviceName = (TextView)findView(R.id.tvDeviceName);
        ivDeviceImage = (ImageView)findView(R.id.ivDeviceImage);
        swDeviceOn = (SwitchView)findView(R.id.swDeviceOn);
        ivBtnDeleteDevice = (ImageView)findView(R.id.ivBtnDeleteDevice, this);
        slDeviceItemContainer = (SwipeLayout)findView(R.id.slDeviceItemContainer);

        return super.createView();
    }

    @Override
    public void bindView(SecurityDevice security) {
        tvDeviceName.setText(security.getName());
        deviceId = security.getDeviceId();
        // The device type is a string parsed to int, so a non-numeric type throws.
        ivDeviceImage.
                setBackgroundResource(Dictionary.getInstance().
                        getDeviceImageResId(Integer.parseInt(security.getDeviceType()), true));

        // Only enabled == 1 shows the switch on; any other value shows it off.
        swDeviceOn.toggleSwitch(security.getEnabled() == 1);
        // A new listener is set on every bind, replacing the last one, so it always changes the
        // device currently bound.
        swDeviceOn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(SwitchView view) {
                security.setEnabled(1);
                // toggleSwitch is called after the model update so the switch and the enabled
                // value agree.
                view.toggleSwitch(true);
            }
            @Override
            public void toggleToOff(SwitchView view) {
                security.setEnabled(0);
                view.toggleSwitch(false);
            }

        });

        // Set again on each bind; findView in createView already registered the same listener.
        ivBtnDeleteDevice.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivBtnDeleteDevice:
                // The constructor's listener must not be null, or this click throws.
                onDeleteClickListener.onDelete(deviceId);
                slDeviceItemContainer.toggle(true);
                break;
            default:
                bindView(data);
                break;

        }
    }

    public interface OnDeleteClickListener {
        void onDelete(int deviceId);
    }
}
