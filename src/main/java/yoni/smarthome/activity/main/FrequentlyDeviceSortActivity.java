/*
 * Lets the user reorder frequently used devices by dragging them in a HandyGridView, then saves
 * the new order. The device list is read from the cache key "mainFrequentlyDeviceData". When that
 * value is blank or "[]", showDeviceList is requested and handler code 17 reads the same cache
 * again. Once loaded, the drag adapter is bound and setMode switches the grid and the adapter's
 * edit flag together. Tapping complete sends each device's frequentlyId with a 1-based sort in the
 * adapter's current order. Reply code 18 shows the message, sets RESULT_OK and closes the screen.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.huxq17.handygridview.HandyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.DeviceDragAdapter;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**常用设备列表排序activity
 */

public class FrequentlyDeviceSortActivity extends BaseActivity implements OnBottomDragListener,View.OnClickListener{

    //启动方法

    public static Intent createIntent(Context context) {
        return new Intent(context, FrequentlyDeviceSortActivity.class);
    }

    private TextView tvMainFrequentlyDeviceComplete;//完成

    private DeviceDragAdapter adapter;
    private HandyGridView diyHandyGrid;
    private List<MainDeviceVO> list;//列表数据

    private MainDeviceAsyncTask task;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    //请求失败，显示提示信息
                    String toastStatus = (String) msg.obj;
                    if (StringUtil.isNotEmpty(toastStatus, true)) {
                        showShortToast(toastStatus);
                    }
                    dismissProgressDialog();
                    break;
                case 17:
                    // The data is taken from the cache, not from msg.obj, so this case only finds
                    // devices if the task has filled the cache.
                    String dataStr = CacheUtil.getCacheValue("mainFrequentlyDeviceData",true,false);
                    if(StringUtil.isNotEmpty(dataStr,true)&&!"[]".equals(dataStr)){
                        list = JSONObject.parseArray(dataStr,MainDeviceVO.class);
                        adapter = new DeviceDragAdapter(FrequentlyDeviceSortActivity.this.context, list);
                        diyHandyGrid.setAdapter(adapter);
                        setMode(HandyGridView.MODE.get(1));
                        Toast.makeText(context, "请长按图标拖动进行排序",Toast.LENGTH_LONG).show();
                    }else{
                        // With no data the adapter stays null, so the complete button does
                        // nothing.
                        showShortToast("请先添加常用设备");
                    }
                    break;
                case 18:
                    String toastMsg = (String) msg.obj;
                    // A blank reply leaves the screen open without setting a result.
                    if(StringUtil.isNotEmpty(toastMsg,true)){
                        showShortToast(toastMsg);
                        setResult(RESULT_OK);
                        FrequentlyDeviceSortActivity.this.finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载视图
        setContentView(R.layout.yoni_main_frequently_device_sort_activity, this);

        intent = getIntent();
        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {
        tvMainFrequentlyDeviceComplete = (TextView) findView(R.id.tv_main_frequently_device_complete);
        diyHandyGrid = (HandyGridView) findView(R.id.diy_handy_grid);
    }

    @Override
    public void initData() {
        String dataStr = CacheUtil.getCacheValue("mainFrequentlyDeviceData",true,false);
        task = MainDeviceAsyncTask.getInstance();
        if(StringUtil.isNotEmpty(dataStr,true)&&!"[]".equals(dataStr)){
            list = JSONObject.parseArray(dataStr,MainDeviceVO.class);
            adapter = new DeviceDragAdapter(context, list);
            diyHandyGrid.setAdapter(adapter);
            setMode(HandyGridView.MODE.get(1));
            Toast.makeText(context, "请长按图标拖动进行排序",Toast.LENGTH_LONG).show();
        }else{
            task.showDeviceList(handler);
        }


    }


    private void setMode(HandyGridView.MODE mode) {
        diyHandyGrid.setMode(mode);
        // Edit mode is on only when the mode is TOUCH. This needs a non-null adapter, so setMode
        // is only called right after the adapter is created.
        adapter.setInEditMode(mode == HandyGridView.MODE.TOUCH);
    }

    @Override
    public void initEvent() {
        tvMainFrequentlyDeviceComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_main_frequently_device_complete:
                // A null adapter means nothing was loaded, so nothing is submitted.
                if(adapter!=null){
                    List<Map<String,Object>> mapList = new ArrayList<>();

                    for(int index = 0; index < adapter.getData().size(); index++){
                        MainDeviceVO mainDeviceVO = (MainDeviceVO) adapter.getData().get(index);
                        Map<String,Object> map = new HashMap<>();
                        map.put("frequentlyId",String.valueOf(mainDeviceVO.getFrequentlyId()));
                        // The sort is the 1-based position after dragging; for example, the tile
                        // now third is sent with sort 3.
                        map.put("sort",index+1);
                        mapList.add(map);
                    }

                    if(!mapList.isEmpty()){
                        // Reply code 18 routes the server message to the handler, which closes the
                        // screen on success.
                        task.submitFrequentlyDeviceSort(mapList,2,18,handler);
                    }
                }
                break;
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) {
            return;
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        // Pending messages are dropped and the handler and task are cleared, so no late reply
        // touches the destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        task = null;
        handler = null;
        super.onDestroy();
    }
}
