/*
 * Scans a QR code either live through the camera, using the inherited CaptureActivity machinery,
 * or from an image the user picks from the gallery. onCreate inflates the layout and hands its
 * surface and viewfinder views to init before the click listeners are attached. The album button
 * launches a picker. Its reply arrives in onActivityResult, which resolves the image to a file
 * path, decodes it with QRCodeUtils and stores the text as the activity result before finishing.
 */
package yoni.smarthome.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zxing.activity.CaptureActivity;
import com.zxing.util.QRCodeUtils;

import java.io.File;

import yoni.smarthome.R;

import zuo.biao.library.interfaces.ActivityPresenter;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.StringUtil;

public class HostQRcodeScanActivity extends CaptureActivity implements ActivityPresenter, View.OnClickListener {
	public static final String TAG = "HostQRcodeScanActivity";

	public static Intent createIntent(Context context) {
		return new Intent(context, HostQRcodeScanActivity.class);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_scan_activity);
		// Must follow setContentView, because both views are looked up in the layout it inflates.
		init(this,
				(android.view.SurfaceView) findViewById(R.id.svCameraScan),
				(com.zxing.view.ViewfinderView) findViewById(R.id.vfvCameraScan));
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initEvent() {
		findViewById(R.id.ivCameraScanLight).setOnClickListener(this);
		findViewById(R.id.ivFromAlbum).setOnClickListener(this);
	}

	@Override
	public void onReturnClick(View v) {
		finish();
	}

	@Override
	public void onForwardClick(View v) {
		// Opens QRCodeActivity with argument 1 instead of scanning here.
		CommonUtil.toActivity(context, QRCodeActivity.createIntent(context, 1));
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean isAlive() {
		return false;
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	private static final int SELECT_PICTURE_FROM_ALBUM = 2;

	public void selectPicFromLocal() {
		Intent intentFromGallery = null;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
			intentFromGallery.setType("image/*"); // 设置文件类型
		} else {
			intentFromGallery = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		// The request code lets onActivityResult recognise the reply that comes from this picker.
		CommonUtil.toActivity(context, intentFromGallery, SELECT_PICTURE_FROM_ALBUM, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivCameraScanLight:
				break;
			case R.id.ivFromAlbum:
				selectPicFromLocal();
				break;
			default:
				break;
		}
	}


	/**
	 * Resolves a picked image to a file path. A content URI is queried and the DATA column of its
	 * first row is read. When the resolver returns no cursor, the URI path is treated as a file,
	 * and a missing file gives a centred toast and null.
	 */
	private String getPicByUri(Uri selectedImage) {
		Cursor cursor = getContentResolver().query(selectedImage,
				null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			return path;
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(HostQRcodeScanActivity.this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return null;
			}
			return file.getAbsolutePath();
		}
	}

	private void setPicture(Intent data) {
		// 取消选择时 data 为 null
		Uri selectedImage = data == null ? null : data.getData();

		String imagePath = null;
		if (selectedImage != null) {
			imagePath = getPicByUri(selectedImage);
		}

		// A path that StringUtil.isFilePath rejects ends here without any result being set.
		if (StringUtil.isFilePath(imagePath) == false) {
			Log.e(TAG, "setPicture  StringUtil.isFilePath(path) == false >> showShortToast(找不到图片);return;");
			return;
		}

		String result = QRCodeUtils.scan(BitmapFactory.decodeFile(imagePath));
		Intent intent = new Intent();
		intent.putExtra("hostAddress", result);
		intent.putExtra("KEY_QRCODE_SCAN_CONTENT", result);
		// Both extras carry the same scanned text. The result code is 1, not RESULT_OK, so callers
		// must test for 1.
		setResult(1, intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_PICTURE_FROM_ALBUM) {
			setPicture(data);
		}
		// Finishes after every reply, whatever the request code, including a cancelled pick, so
		// the scanner closes once the album has been used.
		finish();
	}
}
