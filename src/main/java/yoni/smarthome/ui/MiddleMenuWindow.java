/*
 * Shows a bottom-window menu whose layout, item class and adapter class all come from the
 * launching Intent, and returns the picked item's position to the caller. onCreate sets the
 * layout, then initView binds a ListView or GridView, initData parses the JSON items into the
 * named class and builds the named adapter by reflection, and initEvent wires the clicks. In
 * room-picture mode it also shows album and camera buttons, whose results travel through request
 * codes 17, 18 and 19 into onActivityResult, which returns a file path instead of a position.
 * Exits store their result in the shared intent field and then finish.
 */
package yoni.smarthome.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.LayoutRes;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.util.ImagePicker;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.util.StringUtil;

public class MiddleMenuWindow extends BaseBottomWindow
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String INTENT_IS_LIST = "INTENT_IS_LIST";
    private static final String INTENT_LAYOUT_ID = "INTENT_LAYOUT_ID";
    private static final String INTENT_IS_ROOM_PICTURE = "INTENT_IS_ROOM_PICTURE";
    private static final String INTENT_CLASS_TYPE = "INTENT_CLASS_TYPE";
    private static final String INTENT_ADAPTER_CLASS_TYPE = "INTENT_ADAPTER_CLASS_TYPE";


    /**
     * itemsJson must be a JSON array that fastjson can map onto classType, and adapterClassType
     * must name a BaseAdapter subclass with a public (Activity, List) constructor, or initData
     * closes the window. The title is read from "INTENT_TITLE", which neither factory sets, so a
     * caller that wants one adds it to the returned Intent.
     */
    public static Intent createIntent(Context context
            , @LayoutRes int layoutResId, Boolean isList, String itemsJson, String classType, String adapterClassType) {
        return new Intent(context, MiddleMenuWindow.class)
                .putExtra(INTENT_IS_LIST, isList)
                .putExtra(INTENT_LAYOUT_ID, layoutResId)
                .putExtra("INTENT_ITEMS", itemsJson)
                .putExtra(INTENT_CLASS_TYPE, classType)
                .putExtra(INTENT_ADAPTER_CLASS_TYPE, adapterClassType);
    }

    /**
     * Same extras as createIntent plus the room-picture flag, which makes initView show the album
     * and camera buttons and moves the title into tvRoomTitle.
     */
    public static Intent createRoomPictureIntent(Context context
            , @LayoutRes int layoutResId, Boolean isList, String itemsJson, String classType, String adapterClassType) {
        return new Intent(context, MiddleMenuWindow.class)
                .putExtra(INTENT_IS_LIST, isList)
                .putExtra(INTENT_LAYOUT_ID, layoutResId)
                .putExtra("INTENT_ITEMS", itemsJson)
                .putExtra(INTENT_CLASS_TYPE, classType)
                .putExtra(INTENT_IS_ROOM_PICTURE, new Boolean(true))
                .putExtra(INTENT_ADAPTER_CLASS_TYPE, adapterClassType);
    }

    private ListView middleMenuList;
    private GridView middleMenuGrid;

    private String title;
    private BaseAdapter adapter;

    private boolean isList;

    private boolean isRoomPicture;
    private LinearLayout llRoomPictureSelectionButtonArea;
    private TextView tvAlbum;
    private TextView tvRoomTitle;
    private TextView tvCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();

        int layoutId = intent.getIntExtra(INTENT_LAYOUT_ID, -1);
        // -1 is the default for a missing extra, so a caller that gave no layout gets an immediate
        // finish, before any view lookup that would otherwise fail.
        if (layoutId == -1) {
            finish();
            return;
        }

        setContentView(layoutId);

        // The order matters: initData fills views found in initView, and initEvent attaches a
        // listener to the adapter only if initData created one.
        initView();
        initData();
        initEvent();
    }


    /**
     * 注意,只能对控件赋值,而不能执行其它操作如 请求
     */
    @Override
    public void initView() {//必须调用
        super.initView();

        super.setStatusBarColor(R.color.topbar_bg_pop_device_item);
        isList = intent.getBooleanExtra(INTENT_IS_LIST, false);
        // Both branches look up the same id, so the view with that id must be a ListView when
        // isList is true and a GridView otherwise.
        if (isList) {
            middleMenuList = findView(R.id.middleMenuList);
        } else {
            middleMenuGrid = findView(R.id.middleMenuList);
        }

        isRoomPicture = intent.getBooleanExtra(INTENT_IS_ROOM_PICTURE, false);
        if (isRoomPicture) {
            llRoomPictureSelectionButtonArea =findView(R.id.ll_room_picture_selection_button_area);
            llRoomPictureSelectionButtonArea.setVisibility(View.VISIBLE);

            tvAlbum=findView(R.id.tv_album);
            tvRoomTitle=findView(R.id.tv_room_title);
            tvCamera=findView(R.id.tv_camera);
            if (Build.VERSION.SDK_INT >=23){
                // Replaces the VM policy with an empty one, so none of the StrictMode VM checks,
                // such as file URI exposure, are active while the album and camera intents run.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
        }
    }

    @Override
    public void initData() {//必须调用
        super.initData();

        title = intent.getStringExtra("INTENT_TITLE");
        // In room-picture mode the base title stays hidden and the text goes into tvRoomTitle
        // instead; a null or blank title there becomes "".
        if (StringUtil.isNotEmpty(title, true) && !isRoomPicture) {
            tvBaseTitle.setVisibility(View.VISIBLE);
            tvBaseTitle.setText(StringUtil.getCurrentString());
        } else {
            tvBaseTitle.setVisibility(View.GONE);
        }
        if (isRoomPicture) {
            if (StringUtil.isNotEmpty(title, true)) {
                tvRoomTitle.setText(title);
            } else {
                tvRoomTitle.setText("");
            }
        }

        String itemsString = intent.getStringExtra("INTENT_ITEMS");
        String classType = intent.getStringExtra(INTENT_CLASS_TYPE);
        String adapterClassType = intent.getStringExtra(INTENT_ADAPTER_CLASS_TYPE);
        // Null or blank item JSON closes the window without a message, as does a list that parses
        // to null or to no items.
        if (StringUtil.isNotEmpty(itemsString, true) == false) {
            finish();
            return;
        }

        try {
            // A null or unknown class name makes forName throw, and that is caught below, so the
            // window finishes and shows the failure toast.
            Class cls = Class.forName(classType);
            List<?> items = (List) JSONObject.parseArray(itemsString, cls);
            if (items == null || items.isEmpty()) {
                finish();
                return;
            }

            Class<?> c = Class.forName(adapterClassType);
            // The adapter is found by its (Activity, List) signature; a class with no such public
            // constructor throws NoSuchMethodException into the same catch.
            Constructor<?> cons = c.getConstructor(Activity.class, List.class);
            adapter = (BaseAdapter) cons.newInstance(this, items);
            if (isList) {
                middleMenuList.setAdapter(adapter);
            } else {
                middleMenuGrid.setAdapter(adapter);
            }
        } catch (Exception e) {
            finish();
            showShortToast("数据显示失败");
        }

    }

    @Override
    public void initEvent() {//必须调用
        super.initEvent();

        if (isList) {
            middleMenuList.setOnItemClickListener(this);
        } else {
            middleMenuGrid.setOnItemClickListener(this);
        }
        if (isRoomPicture) {
            tvAlbum.setOnClickListener(this);
            tvCamera.setOnClickListener(this);
            tvRoomTitle.setOnClickListener(this);
        }

        View topMenuBar = findView(R.id.topMenuBar);
        if (topMenuBar != null) {
            topMenuBar.setOnClickListener(this);
        }

        View completeTitle = findView(R.id.completeBaseTitle);
        if (completeTitle != null) {
            completeTitle.setOnClickListener(this);
        }

        // adapter is null when initData failed, so the listener is only attached when items were
        // actually loaded.
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
        }

        if (tvBaseTitle != null) {
            tvBaseTitle.setOnClickListener(this);
        }

        // Any touch that reaches the root view closes the window with no result set, so the caller
        // sees a cancel.
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }


    /**
     * 列表项点击事件，为item设置事件监听后才会调用
     *
     * @param adapterView
     * @param view
     * @param position    点击的列表项的位置，从0开始
     * @param id          id是当前点击的列表项在列表中的位置（position同）
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The result is the zero-based position only, for example 2 for the third item; the caller
        // maps it back onto its own item list.
        intent = new Intent().putExtra("RESULT_ITEM_ID", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void setResult() {

    }

    /**
     * A方法回调,必须有,否则收不到消息
     *
     * @param v
     */
    @Override
    public void onClick(View v) {//这里的v是被点击的View
        switch (v.getId()) {
            case R.id.completeBaseTitle:
                // Unless an earlier path replaced it, intent still holds the launch Intent here,
                // so the caller gets its own extras back with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.tvBaseTitle:
                finish();
                break;


            case R.id.tv_album:
                // 调用ImagePicker的方法创建一个Intent，未来只需将此Intent传递给startActivityForResult
                Intent intentToPickPic = ImagePicker.toPicture();
                startActivityForResult(intentToPickPic, 17);
                break;
            case R.id.tv_camera:
                int REQUEST_CODE_CONTACT = 19;
                // All three permissions are requested, but only the camera permission (index 2)
                // decides whether to ask again or open the camera.
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                //验证是否许可权限
                if (!ImagePicker.verifyPermissions(this, permissions[2])) {
                    //申请权限
                    showShortToast("提示是否要授权");
                    // Code 19 reaches onRequestPermissionsResult, which opens the camera once granted.
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
                    break;
                }
                Intent intentToPickCam = ImagePicker.toCamera();
                startActivityForResult(intentToPickCam, 18);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The check reads the camera permission's current state again rather than grantResults;
        // once it is granted, the camera opens with code 18 as if the button had been pressed
        // again.
        if (requestCode == 19 && ImagePicker.verifyPermissions(this, Manifest.permission.CAMERA)) {
            startActivityForResult(ImagePicker.toCamera(), 18);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pick and capture results leave this window open, so the user can
        // choose again.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 17:
                Uri uri = data.getData();// content://media/external/images/media/16349
                uri.getPath(); // /external/images/media/16349
                // The content URI from the album picker is turned into a File so the caller
                // receives a plain filesystem path under "RESULT_ITEM_FILE_PATH".
                File fileImg = ImagePicker.uriToFile(uri, this);
                intent = new Intent().putExtra("RESULT_ITEM_FILE_PATH", fileImg.getPath());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 18:
                // The camera result ignores data and returns a fixed file, fileImg.jpg at the root
                // of external storage, so the photo is only found if the capture was written to
                // that file.
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "fileImg.jpg");
                intent = new Intent().putExtra("RESULT_ITEM_FILE_PATH", mediaStorageDir.getPath());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 19://REQUEST_CODE_CONTACT
                // Code 19 arriving here launches the camera capture, the same as a granted
                // permission does in onRequestPermissionsResult.
                startActivityForResult(ImagePicker.toCamera(), 18);
                break;
            case 0:
                break;
        }
    }

}
