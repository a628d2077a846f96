/*
 * Collects a Wi-Fi SSID and password plus a manufacturer and a configuration mode, and the start
 * button then saves the password and opens the matching pairing screen. manufacturerId and
 * configtType, chosen in item dialogs, decide the target: manufacturer 0 with mode 1 opens
 * TuYaQrCodeConfigActivity, manufacturer 0 with any other mode opens FindDeviceActivity, and
 * manufacturer 1 opens AddYingShiDeviceActivity. The SSID field is filled from the connected Wi-Fi
 * on start, on reset, and whenever a connectivity-change broadcast finds Wi-Fi connected. The Tuya
 * home SDK is initialised on create and again when manufacturer 0 is picked.
 */
package yoni.smarthome.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.common.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaActivator;

import java.util.HashMap;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.ui.component.CleanableEditText;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseBroadcastReceiver;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

public class NetworkConfiguratorActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {

	private static final String TAG = "NetworkConfiguratorActivity";

	private static final String NETWORK_TYPE = "networkType";

	public static Intent createIntent(Context context, int networkType) {
		return new Intent(context, NetworkConfiguratorActivity.class)
				.putExtra(NETWORK_TYPE, networkType);
	}

	private TextView tvManufacturerText, tvQrCodeConfigText, tvDeviceConfigType;
	private CleanableEditText etWifiSSID;
	private CleanableEditText etWifiPassword;
	private ImageButton ibResetWifi;
	private int networkType = 0;
	/**
	 * Mode labels keyed by manufacturer id: 0 has two (default, QR code), 1 has only default;
	 * configtType indexes into the chosen array.
	 */
	private Map<Integer,String[]> qrCodeOptions;
	private String[] manufacturerOptions;
	/**
	 * Holds one option, so toSelectConfigType can only pass 0 to initView(int).
	 */
	private String[] deviceOperations = new String[]{"wifi"};

	/**
	 * Ignores intents without an action or arriving after the activity stops being alive; on a
	 * connectivity change with Wi-Fi up it refreshes the SSID field.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent == null ? null : intent.getAction();
			if (isAlive() == false || StringUtil.isNotEmpty(action, true) == false) {
				Log.e(TAG, "receiver.onReceive  isAlive() == false || StringUtil.isNotEmpty(action, true) == false >> return;");
				return;
			}

			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
				if (NetworkUtil.isWifiConnected(context)) {
					initSSID();
				}
			}
		}
	};
	/**
	 * Index into manufacturerOptions and key into qrCodeOptions; the default 0 matches the first
	 * entry of both.
	 */
	private int manufacturerId = 0;
	/**
	 * Index into qrCodeOptions.get(manufacturerId), reset to 0 on every manufacturer change; e.g.
	 * mode 1 under manufacturer 0 would be past the end of manufacturer 1's one-entry array.
	 */
	private int configtType = 0;

	/**
	 * Stopped and destroyed before finishing on a bottom drag when non-null.
	 */
	protected ITuyaActivator mTuyaActivator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.network_config_activity, this);

		intent = getIntent();
		networkType = intent.getIntExtra(NETWORK_TYPE, 0);


		initView();
		initData();
		initEvent();
		// Registered after initView because the receiver's initSSID writes to etWifiSSID.
		BaseBroadcastReceiver.register(context, receiver, "android.net.conn.CONNECTIVITY_CHANGE");

		TuyaHomeSdk.init(getApplication());
	}

	@Override
	public void initView() {
		tvManufacturerText = findView(R.id.tvManufacturerText);
		tvQrCodeConfigText = findView(R.id.tvQrCodeConfigText);
		etWifiSSID =  findViewById(R.id.etWifiSSID);
		etWifiPassword = findViewById(R.id.etWifiPassword);
		tvDeviceConfigType = findViewById(R.id.tvDeviceConfigType);
		ibResetWifi = findViewById(R.id.ib_reset_wifi);
	}

	@Override
	public void initData() {
		initSSID();
		// Pre-fills the password that onClick saved on the last start.
		etWifiPassword.setText(CacheUtil.getLastInputWifiPassword());
		manufacturerOptions = new String[]{context.getResources().getString(R.string.device_brand_name_default),
				context.getResources().getString(R.string.device_brand_name_yingshi)};
		Map<Integer,String[]> map = new HashMap<>();
		map.put(0, new String[]{"默认","二维码"});
		map.put(1, new String[]{"默认"});
		qrCodeOptions = map;
	}


	private void initSSID() {
		// Without Wi-Fi the field is cleared so the SSID can be typed by hand.
		if (!NetworkUtil.isWifiConnected(context)) {
			etWifiSSID.setText("");
			return;
		}
		String name = WiFiUtil.getCurrentSSID(context);
		if (StringUtil.isEmpty(name)) {
			showShortToast("获取wifi名称失败,请手动输入!");
			etWifiSSID.setText("");
		}
		etWifiSSID.setText(name);
	}

	@Override
	public void initEvent() {
		findView(R.id.btn_start_config_network).setOnClickListener(this);
		findView(R.id.ib_reset_wifi).setOnClickListener(this);
		findView(R.id.llConfigType).setOnClickListener(this);

		findView(R.id.llManufacturer).setOnClickListener(this);
		findView(R.id.llQrCodeConfig).setOnClickListener(this);

		findView(R.id.tvQrCodeConfigText).setOnClickListener(this);
		findView(R.id.tvManufacturerText).setOnClickListener(this);
	}

	private void toSelectConfigType() {
		new ItemDialog(context, deviceOperations, null, 0,
				(currentPosition, position, content) -> {
					if (position < 0) {
						showShortToast("请选择正确的选项");
					}
					tvDeviceConfigType.setText(deviceOperations[position]);
					initView(position);
				}
		).show();
	}

	private void toSelectManufacturer(){
		new ItemDialog(context, manufacturerOptions,"选择方式",0,
				(currentPosition, position, content) -> {
					manufacturerId = position;
					initSDK(position);
					tvManufacturerText.setHint(content);
					configtType = 0;
					// The hint shows the new manufacturer's first mode, matching configtType being
					// reset to 0.
					tvQrCodeConfigText.setHint(qrCodeOptions.get(manufacturerId)[0]);
				}
		).show();

	}

	private void toSelectIsQrCodeType(){
		// The options depend on the current manufacturerId: two entries for 0, one for 1.
		new ItemDialog(context, qrCodeOptions.get(manufacturerId),"选择方式",0,
				(currentPosition, position, content) -> {
					configtType = position;
					tvQrCodeConfigText.setHint(content);
				}
		).show();
	}

	private void initSDK(int position) {
		switch(position){
			default:
				TuyaHomeSdk.init(this.getApplication());
				break;
			case 0:
				TuyaHomeSdk.init(getApplication());
				break;
			case 1:
				break;
		}
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		if (mTuyaActivator != null) {
			mTuyaActivator.stop();
			mTuyaActivator.onDestroy();
		}
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != receiver) {
			unregisterReceiver(receiver);
		}
	}

	 @Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_start_config_network:
				String ssid = etWifiSSID.getText().toString();
				String password = etWifiPassword.getText().toString();
				// Saved before launching so that initData can restore it next time.
				CacheUtil.saveLastInputWifiPassword(password);
				switch (manufacturerId){
					case 0:
						if (configtType == 1){
							toActivity(TuYaQrCodeConfigActivity.createIntent(context, ssid, password,manufacturerId));
						}else {
							toActivity(FindDeviceActivity.createIntent(context, ssid, password,manufacturerId));
						}
						break;
					case 1:
						toActivity(AddYingShiDeviceActivity.createIntent(context, ssid, password));
						break;
				}
				break;
			case R.id.ib_reset_wifi:
				// Reruns initData, which re-reads the SSID, restores the saved password and
				// rebuilds both option tables, but leaves manufacturerId and configtType
				// unchanged.
				initData();
				break;
			case R.id.llConfigType:
				toSelectConfigType();
				break;
			case R.id.llManufacturer:
				toSelectManufacturer();
				break;
			case R.id.llQrCodeConfig:
				toSelectIsQrCodeType();
				break;
			case R.id.tvQrCodeConfigText:
				toSelectIsQrCodeType();
				break;
			case R.id.tvManufacturerText:
				toSelectManufacturer();
				break;
		}
	}
	/**
	 * Mode 0 shows SSID, password and the reset button and refills the SSID; 1 shows and clears
	 * both fields; 2 and 3 hide all three; other values change nothing.
	 */
	public void initView(int position) {
		switch (position){
			case 0:
				etWifiPassword.setVisibility(View.VISIBLE);
				etWifiSSID.setVisibility(View.VISIBLE);
				ibResetWifi.setVisibility(View.VISIBLE);
				initSSID();
				showShortToast("请输入wifi密码");
				break;
			case 1:
				etWifiPassword.setVisibility(View.VISIBLE);
				etWifiSSID.setVisibility(View.VISIBLE);
				etWifiPassword.setText("");
				etWifiSSID.setText("");
				showShortToast("请连上需要配网的设备的热点");
				break;
			case 2:
				etWifiPassword.setVisibility(View.INVISIBLE);
				etWifiSSID.setVisibility(View.INVISIBLE);
				ibResetWifi.setVisibility(View.INVISIBLE);
				break;
			case 3:
				etWifiPassword.setVisibility(View.INVISIBLE);
				etWifiSSID.setVisibility(View.INVISIBLE);
				ibResetWifi.setVisibility(View.INVISIBLE);
				break;
		}
	}

}
