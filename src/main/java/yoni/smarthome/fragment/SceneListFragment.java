/*
 * Shows scenes in a grid with pull-to-refresh, loading them through a shared SceneAsyncTask that
 * posts its results to the handler. Message 17 carries a JSON array that is parsed into SceneVO
 * and shown. Message 16 carries failure text, and message 18 carries success text followed by a
 * reload. Tapping a cell executes the scene over a websocket. A long press opens a bottom menu
 * that leads to the update screen, or to a confirmed deleteScene call. A local broadcast whose
 * extra is "hostChange" reloads the list, and onDestroy releases the handler, the task and the
 * receiver.
 */
package yoni.smarthome.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.activity.scene.UpdateSceneActivity;
import yoni.smarthome.adapter.SceneAdapter;
import yoni.smarthome.model.SceneVO;
import yoni.smarthome.task.SceneAsyncTask;
import yoni.smarthome.ui.BottomMenuWindow;
import yoni.smarthome.util.WebSocketUtils;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

public class SceneListFragment extends BaseListFragment<SceneVO, GridView, SceneAdapter> implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The shared instance from getInstance, set in initData and cleared in onDestroy.
     */
    private SceneAsyncTask task;

    private SwipeRefreshLayout srlSceneSwipe;

    /**
     * Every message that gets past the early return, whatever its what, ends by dismissing the
     * progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    String str = (String) msg.obj;
                    // A blank payload returns here, before the list, the refresh indicator or the
                    // progress dialog are touched.
                    if (StringUtil.isEmpty(str, true)) {
                        return;
                    }
                    List<SceneVO> sceneEntities = JSONObject.parseArray(str, SceneVO.class);
                    setList(sceneEntities);
                    if (srlSceneSwipe.isRefreshing()) {
                        srlSceneSwipe.setRefreshing(false);
                    }
                    break;
                case 16:
                    String fail = (String) msg.obj;
                    if (StringUtil.isNotEmpty(fail, true)) {
                        showShortToast(fail);
                    }
                    break;
                case 18:
                    String success = (String) msg.obj;
                    if (StringUtil.isNotEmpty(success, true)) {
                        showShortToast(success);
                    }
                    // After a success, the list is fetched again through this same handler, so the
                    // next message 17 replaces the grid.
                    if (task != null) {
                        task.showSceneList(handler);
                    }
                    break;
                default:
                    break;
            }
            dismissProgressDialog();
        }
    };

    public static SceneListFragment createInstance() {
        return new SceneListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.scene_tab_list_fragment);
        initView();
        initData();
        initEvent();

        // Loads the list once at creation without the progress dialog that getListAsync shows.
        onRefresh();
        return view;
    }

    @Override
    public void initView() {
        srlSceneSwipe = findView(R.id.srl_scene_swipe);
        // The swipe layout is found before super.initView runs.
        srlSceneSwipe.setColorSchemeColors(Color.parseColor("#33cc99"));
        super.initView();

    }

    @Override
    public void initData() {
        super.initData();
        // initData creates the filter, manager and receiver that initEvent uses, so initData must
        // run first.
        task = SceneAsyncTask.getInstance();
        intentFilter = new IntentFilter();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        changeContentReceiver = new ChangeContentReceiver();
    }

    @Override
    public void setList(List<SceneVO> list) {
        // The adapter is created on first use and refreshed with the new list. The list is
        // captured by the anonymous callback.
        setList(new AdapterCallBack<SceneAdapter>() {

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

            @Override
            public SceneAdapter createAdapter() {
                return new SceneAdapter(context);
            }
        });
    }

    @Override
    public void getListAsync(int page) {
        // The page argument is not used; the whole scene list is always requested.
        showProgressDialog(R.string.loading);
        task.showSceneList(handler);
    }

    private ChangeContentReceiver changeContentReceiver;
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void initEvent() {
        super.initEvent();
        srlSceneSwipe.setOnRefreshListener(this);
        intentFilter.addAction("yoni.smarthome.fragment.sceneListFragment.CHANGE_CONTENT");
        // Registered here and unregistered in onDestroy.
        localBroadcastManager.registerReceiver(changeContentReceiver, intentFilter);
    }

    /**
     * Both the request code for the long-press menu and the item id of its update entry; 18 is the
     * delete entry. These values live apart from the handler's what codes.
     */
    private static final int LONG_CLICK_UPDATE_ID = 17;

    private static final int LONG_CLICK_DELETE_ID = 18;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The SceneVO is read from the icon view's tag, so the adapter has to store it there.
        ImageView child = (ImageView) view.findViewById(R.id.iv_scene_icon);
        SceneVO d = (SceneVO) child.getTag();
        Map<String, String> param = new HashMap<>();
        param.put("id", String.valueOf(d.getSceneId()));
        // Sends the scene id under "id" with the action "executeScene". The toast is shown right
        // away, without waiting for any reply.
        WebSocketUtils.defaultWebSocketSend(context, param, "executeScene", "tuya");
        showShortToast("执行:" + d.getName());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView child = (ImageView) view.findViewById(R.id.iv_scene_icon);
        SceneVO d = (SceneVO) child.getTag();
        // The ids come back as RESULT_ITEM_ID: 17 for update and 18 for delete. The scene id
        // travels as the result string and the name as an extra.
        int[] ids = new int[]{LONG_CLICK_UPDATE_ID, LONG_CLICK_DELETE_ID};
        selectType(ids, String.valueOf(d.getSceneId()), d.getName());
        return true;
    }


    public void selectType(int[] ids, String result, String name) {
        Intent intent = BottomMenuWindow.createIntent(context, new String[]{"修改", "删除"}, ids, result);
        intent.putExtra("INTENT_ITEM_NAME", name);
        // Uses request code 17, so onActivityResult routes the menu's answer to its first case.
        toActivity(intent, LONG_CLICK_UPDATE_ID, false);
    }

    @Override
    public void onRefresh() {
        task.showSceneList(handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case LONG_CLICK_UPDATE_ID:
                if (data != null) {
                    // A missing item id gives -1, which matches neither case. Integer.parseInt
                    // throws NumberFormatException if the id string is not numeric.
                    int result = data.getIntExtra("RESULT_ITEM_ID", -1);
                    String id = data.getStringExtra("RESULT_DATA");
                    String name = data.getStringExtra("RESULT_NAME");
                    switch (result) {
                        case LONG_CLICK_UPDATE_ID:
                            Intent intent = UpdateSceneActivity.createIntent(context, Integer.parseInt(id), name);
                            toActivity(intent, 19, false);
                            break;
                        case LONG_CLICK_DELETE_ID:
                            // Only a positive answer submits the delete. Its reply reaches the
                            // handler, where a success message reloads the list.
                            new AlertDialog(context, "提示", "确定删除场景" + name + "?", true, 0, (requestCode1, isPositive) -> {
                                if (isPositive) {
                                    context.showProgressDialog("数据正在提交");
                                    task.deleteScene(Integer.parseInt(id), handler);
                                }
                            }).show();
                            break;
                    }
                }
                break;
            // returning from the scene update screen
            case 19:
                // Reloads after the update screen returns OK.
                task.showSceneList(handler);
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Dropping queued messages before nulling the handler keeps late task results from
            // reaching this fragment's views.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        localBroadcastManager.unregisterReceiver(changeContentReceiver);
        localBroadcastManager = null;
        changeContentReceiver = null;
        super.onDestroy();
    }

    public class ChangeContentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "hostChange" triggers a reload; a blank extra or any other value is ignored.
            String itemsToDo = intent.getStringExtra("INTENT_ITEMS_TO_DO");
            if (StringUtil.isEmpty(itemsToDo, true)) {
                return;
            }
            switch (itemsToDo) {
                case "hostChange":
                    task.showSceneList(handler);
                    break;
            }
        }
    }
}
