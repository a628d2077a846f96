/*
 * Shows the remote-control categories available for a manufacturer in a grid and sends the user to
 * either the brand list or the DIY screen. The launching intent must carry the device id, type
 * number and manufacturer. initData checks these and asks MainDeviceAsyncTask for categories,
 * whose JSON reply the handler turns into grid items through setList. A successful result from
 * either child screen is passed back and this screen closes.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.TransponderRemoterCategoryAdapter;
import yoni.smarthome.model.TransponderRemoterCategoryVO;
import yoni.smarthome.task.MainDeviceAsyncTask;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * 转发器-遥控类型
 */
public class TransponderRemoterCategoryActivity extends BaseListActivity<TransponderRemoterCategoryVO, GridView, TransponderRemoterCategoryAdapter> implements OnBottomDragListener {
    /**
     * Uses the same extra keys as the brand screen, which lets those values be forwarded
     * unchanged.
     */
    public static Intent createIntent(Context context, String mainDeviceId, String mainDeviceTypeNumber, String mainDeviceManufacturer) {
        return new Intent(context, TransponderRemoterCategoryActivity.class)
            .putExtra("MAIN_DEVICE_DETAIL_ID", mainDeviceId)
            .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", mainDeviceTypeNumber)
            .putExtra("MAIN_DEVICE_DETAIL_MANUFACTURER", mainDeviceManufacturer);
    }
    private MainDeviceAsyncTask task;
    private String deviceId, deviceType, manufacturer; private int remoterId;
    /**
     * Acts only on messages whose what is 17, the value passed to showRemoterCategory. A reply for
     * which StringUtil.isEmpty(json, true) holds is dropped without touching the grid.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                String json = (String) msg.obj;
                if (StringUtil.isEmpty(json, true)) {
                    return;
                }
                List<TransponderRemoterCategoryVO> list = JSONArray.parseArray(json, TransponderRemoterCategoryVO.class);
                setList(list);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView, initData and initEvent run in that order once the layout is set.
        setContentView(R.layout.yoni_main_device_transponder_remoter_category_activity, this);
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {//必须调用
    	super.initView();
    }

    @Override
    public void initData() {//必须调用
        deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        manufacturer = intent.getStringExtra("MAIN_DEVICE_DETAIL_MANUFACTURER");
        // Any missing or empty extra closes the screen before a request is sent.
        if (StringUtil.isEmpty(deviceId, true) || StringUtil.isEmpty(deviceType, true) || StringUtil.isEmpty(manufacturer, true)) {
            finish();
            return;
        }
        task = MainDeviceAsyncTask.getInstance();
        // The category list is requested by manufacturer only, since no other filter is applied.
        task.showRemoterCategory(manufacturer, 17, handler);
    }

    @Override
    public void initEvent() {//必须调用
        super.initEvent();
    }

    /**
     * Left empty because the grid is filled only by the handler's reply.
     */
    @Override
    public void getListAsync(int page) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView ivMainDeviceTransponderRemoterCategory = view.findViewById(R.id.iv_main_device_transponder_remoter_category);
        // The category object is taken from the tag on the item's image view.
        TransponderRemoterCategoryVO item = (TransponderRemoterCategoryVO) ivMainDeviceTransponderRemoterCategory.getTag();
        // Category 100 is the DIY remoter, which has no brand list
        if (item.getCategoryId() != 100) {
            // Passes on the three device values plus the chosen category's name and id, which the
            // brand screen requires.
            toActivity(TransponderRemoterBrandActivity.createIntent(context, deviceId, deviceType, manufacturer, item.getCategoryName(), item.getCategoryId()), 17);
        } else {
            // The DIY screen receives the category id but not the category name.
            toActivity(TransponderRemoterDIYActivity.createIntent(context, deviceId, deviceType, manufacturer, item.getCategoryId()), 17);
        }
    }

    @Override
    public void setList(List<TransponderRemoterCategoryVO> list) {
        // The adapter is built by the callback and then refreshed with the parsed categories.
        setList(new AdapterCallBack<TransponderRemoterCategoryAdapter>() {

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

            @Override
            public TransponderRemoterCategoryAdapter createAdapter() {
                return new TransponderRemoterCategoryAdapter(context);
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right bottom drag finishes the screen.
        if (! rightToLeft) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // Both child screens are started with 17, so an OK from either is passed up and this
        // screen closes.
        switch (requestCode) {
            case 17:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears queued replies, and the handler and task are then set to null for this instance.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        super.onDestroy();
    }
}
