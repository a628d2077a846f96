/*
 * Shows a searchable list of remote-control brands for one category and passes the chosen brand on
 * to the code screen. The caller hands over the device id, type number, manufacturer, category
 * name and category id as extras, which initData reads and checks before asking
 * MainDeviceAsyncTask for brands. Replies reach the handler as JSON text, which setList turns into
 * adapter rows. Typing in the title field restarts an 800 ms timer that runs a new keyword search.
 * A successful result from the code screen is passed back up and this screen closes.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.TransponderRemoterBrandAdapter;
import yoni.smarthome.model.TransponderRemoterBrandVO;
import yoni.smarthome.task.MainDeviceAsyncTask;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * 转发器-品牌列表Activity
 */
public class TransponderRemoterBrandActivity extends BaseListActivity<TransponderRemoterBrandVO, ListView, TransponderRemoterBrandAdapter> implements OnBottomDragListener
{
    /**
     * The extra keys written here must match the strings initData reads, or the new screen finds a
     * missing value and closes at once.
     */
    public static Intent createIntent(Context context, String mainDeviceId, String mainDeviceTypeNumber, String mainDeviceManufacturer, String transponderRemoterCategoryName, int transponderRemoterCategoryId) {
        return new Intent(context, TransponderRemoterBrandActivity.class)
            .putExtra("MAIN_DEVICE_DETAIL_ID", mainDeviceId)
            .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", mainDeviceTypeNumber)
            .putExtra("MAIN_DEVICE_DETAIL_MANUFACTURER", mainDeviceManufacturer)
            .putExtra("MAIN_DEVICE_DETAIL_CATEGORY_NAME", transponderRemoterCategoryName)
            .putExtra("MAIN_DEVICE_DETAIL_CATEGORY_ID", transponderRemoterCategoryId);
    }
    private MainDeviceAsyncTask task;
    /**
     * Filled from the launching intent in initData and forwarded unchanged to
     * TransponderRemoterCodeActivity when a brand is picked.
     */
    private String deviceId, deviceType, manufacturer, categoryName; private int categoryId;
    private EditText etMainDeviceTransponderRemoterBrandTitle;
    /**
     * Only messages whose what is 17 are handled, the same value passed to both showRemoterBrand
     * calls. A reply for which StringUtil.isEmpty(json, true) holds is dropped, so the list
     * already shown stays.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                String json = (String) msg.obj;
                if (StringUtil.isEmpty(json, true)) {
                    return;
                }
                List<TransponderRemoterBrandVO> list = JSONArray.parseArray(json, TransponderRemoterBrandVO.class);
                setList(list);
            }
        }
    };
    // Searches brands by the text typed into the title field
    private Runnable mRunnable = () -> task.showRemoterBrand(categoryId, etMainDeviceTransponderRemoterBrandTitle.getText().toString(), 17, handler);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initData, because initData sets the hint on the edit text that
        // initView looks up.
        setContentView(R.layout.yoni_main_device_transponder_remoter_brand_activity, this);
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {//必须调用
    	super.initView();

        etMainDeviceTransponderRemoterBrandTitle = findView(R.id.et_main_device_transponder_remoter_brand_title);
    }

    @Override
    public void initData() {//必须调用
        deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        manufacturer = intent.getStringExtra("MAIN_DEVICE_DETAIL_MANUFACTURER");
        categoryName = intent.getStringExtra("MAIN_DEVICE_DETAIL_CATEGORY_NAME");
        // -1 marks a missing category id, and the check below treats it like a missing string.
        categoryId = intent.getIntExtra("MAIN_DEVICE_DETAIL_CATEGORY_ID", -1);
        // If any extra is absent or empty, the screen closes before any request is sent.
        if (StringUtil.isEmpty(deviceId, true) || StringUtil.isEmpty(deviceType, true) || StringUtil.isEmpty(categoryName, true) || StringUtil.isEmpty(manufacturer, true) || categoryId == -1) {
            finish();
            return;
        }

        task = MainDeviceAsyncTask.getInstance();
        // The first load passes a null keyword, meaning no search text.
        task.showRemoterBrand(categoryId, null, 17, handler);
        // The hint is the category name followed by a fixed suffix.
        etMainDeviceTransponderRemoterBrandTitle.setHint(String.format("%s品牌名称",categoryName));
    }

    @Override
    public void initEvent() {//必须调用
		etMainDeviceTransponderRemoterBrandTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit cancels the pending search, and afterTextChanged schedules a new one.
                // Typing "a", then "b" 300 ms later, therefore sends one search for "ab" 800 ms
                // after the "b".
                handler.removeCallbacks(mRunnable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                handler.postDelayed(mRunnable, 800);
            }
        });
        super.initEvent();
    }

    /**
     * Left empty because rows come only through the handler, not through the base class's paging.
     */
    @Override
    public void getListAsync(int page) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tvMainDeviceTransponderRemoterBrand = view.findViewById(R.id.tv_main_device_transponder_remoter_brand);
        // The brand object is read from the tag of the row's text view, not from the position.
        TransponderRemoterBrandVO item = (TransponderRemoterBrandVO) tvMainDeviceTransponderRemoterBrand.getTag();
        // Request code 17 lets onActivityResult recognise the return from the code screen.
        toActivity(TransponderRemoterCodeActivity.createIntent(context, deviceId, deviceType, manufacturer, categoryName, categoryId, item.getBrandName(), item.getBrandId()), 17);
    }

    @Override
    public void setList(List<TransponderRemoterBrandVO> list) {
        // The base class receives a callback that creates the adapter and refreshes it with the
        // new list.
        setList(new AdapterCallBack<TransponderRemoterBrandAdapter>() {

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

            @Override
            public TransponderRemoterBrandAdapter createAdapter() {
                return new TransponderRemoterBrandAdapter(context);
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen.
        if (! rightToLeft) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 17:
                // Passing RESULT_OK up lets the category screen close as well, so a finished pick
                // unwinds the whole chain.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes both a pending search runnable and any queued reply, so neither runs on a
            // destroyed screen.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        super.onDestroy();
    }
}
