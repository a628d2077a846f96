/*
 * Lists the users bound to the logged-in user's current host and lets that user manage them.
 * onCreate reads the cached login user; initData resolves the host from the cache and, if there is
 * one, loads the list. getListAsync fetches users, parseArray moves the logged-in user to the
 * front, and setList refreshes the adapter; a swipe reloads page 0. Tapping your own row opens
 * UserActivity, while another row opens a menu to change that user's role, delete them or hand
 * over the host. Each action asks for confirmation, calls the server and then reloads the list.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.UserInfoAdapter;
import yoni.smarthome.model.Host;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;
import zuo.biao.library.util.StringUtil;

/**用户管理界面(显示,修改)
 * */
public class UserInfoListActivity extends BaseListActivity<UserInfo, ListView, UserInfoAdapter>
        implements OnBottomDragListener, View.OnClickListener, ItemDialog.OnDialogItemClickListener
        , SwipeRefreshLayout.OnRefreshListener{

    private static final int REQUEST_TO_BOTTOM_MENU = 1;
    private static final int REQUEST_TO_EDIT_TEXT_INFO = 2;

    public static Intent createIntent(Context context, int fromWhere) {
        return new Intent(context, UserInfoListActivity.class)
                .putExtra("INTENT_USER_ID", fromWhere);
    }

    //对用户的操作选项
    private String[] items = {"设为管理员","设为普通用户","删除用户","移交当前主机给该用户"};

    private SwipeRefreshLayout swipeRefreshLayout;
    private UserInfo userInfo;
    /**
     * Set only after a successful deletion; onDragBottom then returns RESULT_OK to the caller.
     */
    private boolean dataModified = false;

    // 显示当前主机的名字
    private TextView tvCurrentHostName;

    // 当前配置命令的主机
    private Host currentHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_user_list, this);
        ///初始化
        intent = getIntent();
        userInfo = CacheUtil.getLoginUser();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored; only a left-to-right drag leaves the screen.
        if (rightToLeft) {
            return;
        }
        if(dataModified){
            setResult(RESULT_OK);//数据被修改，tell parent activity
        }
        finish();
    }

    /**显示主机界面的控件，初始化显示以及各种gui效果
     */
    @Override
    public void initView() {
        super.initView();

        tvCurrentHostName = findView(R.id.tvCurrentHostName);
        // Must be set before getListAsync callbacks and initEvent use it.
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.srlUserList);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads page 0; the request callback stops the spinner.
        getListAsync(0, false);
    }

    @Override
    public void setList(final List<UserInfo> list) {
        super.setList(new AdapterCallBack<UserInfoAdapter>() {
            @Override
            public UserInfoAdapter createAdapter() {
                return new UserInfoAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // Replaces the adapter's contents with the parsed list on each response.
                adapter.refresh(list);///通过list读入数据, 清除数据并替代
            }
        });
    }

    /**请在这里请求网络数据，并显示
     */
    @Override
    public void initData() {
        super.initData();
        // 获取当前主机curHostAddress, 然后与缓存进行匹配，获取host的对象
        currentHost = CacheUtil.getMyTargetHost(userInfo.getCurrHostAddress());
        // Without a cached host matching the user's current address, no list request is made.
        if (currentHost==null){
            tvCurrentHostName.setText("(该账户没有绑定主机)");
            showShortToast("该账户没有绑定主机,请先绑定主机");
            return;
        }
        // Both requests are sent at once and each non-empty reply replaces the list, so the list
        // shown comes from whichever reply arrives last.
        getListAsync(0, true);
        getListAsync(0, false);
        tvCurrentHostName.setText("("+currentHost.getName()+")主机下的用户");
    }

    @Override
    public void getListAsync(int page) {
    }

    //获取用户列表(对内/外代码)
    public void getListAsync(int page, boolean isFirst) {
        // This guard also covers refreshes and reloads after actions, not just the first load.
        if (StringUtil.isEmpty(userInfo.getCurrHostAddress())){
            showShortToast("请先绑定主机!");
            return;
        }
        HttpRequestYniot.getUserList(userInfo.getUserId(), userInfo.getCurrHostAddress(), page, isFirst, (int requestCode, String result, Exception e) -> {
            if (!StringUtil.isEmpty(result)) {
                setList(parseArray(result));//对json数据进行处理, 转化为列表初始化
            }
            // The spinner is stopped even when the reply is empty and the list is kept.
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            return;
        }
    }

    public List<UserInfo> parseArray(String result){
        JSONObject jsonObject = JSONObject.parseObject(result);
        // A reply without a "userInfo" key yields null.
        if (jsonObject.containsKey("userInfo")){
            List<UserInfo> comList = new ArrayList<>();
            List<UserInfo> list = JSONArray.parseArray(jsonObject.getString("userInfo"), UserInfo.class);
            // Only the first entry whose id equals the login user's is moved to the front; the
            // rest keep their order. Ids [5, 3, 7] with own id 3 become [3, 5, 7]. Removing inside
            // the loop is fine because the loop breaks at once.
            for (int i = 0; i < list.size() ; i++) { //找到id为自己的用户，直接把自己放在第一个
                UserInfo userInfo1 = list.get(i);
                if (userInfo1.getUserId().equals(userInfo.getUserId())){
                    comList.add(userInfo1);
                    list.remove(i);
                    break;
                }
            }
            comList.addAll(list);
            return comList;
        }
        return null;
    }

    @Override
    public void initEvent() {
        super.initEvent();

        swipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
    }

    //弹出对该用户的操作列表
    private void showItemDialog(int position){
        //悬浮窗口列表
        new ItemDialog(context, items, null, position, this).show();
    }

    //单击其他用户弹出操作列表，单击自己进入用户编辑界面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id supplied by the adapter is compared with the login user's id. A match opens
        // the profile editor; any other row opens the action menu for that position.
        if (userInfo.getUserId() != id){
            showItemDialog(position);
        }else{
            toActivity(UserActivity.createIntent(context, userInfo.getUserId()));
        }
    }

    /**
     * Rule 2 makes a user an administrator and 3 makes them a normal user, going by the calling
     * confirm dialogs. On success the server's "tips" text is shown and the list is reloaded.
     */
    private void setUserRule(int userId, int rule, String currHostAddress){
        HttpRequestYniot.setUserRule(userId, rule, currHostAddress, 0, (int requestCode, String result, Exception e) -> {
            JSONObject jo= super.parseResult(result);
            if (jo != null){
                showShortToast(jo.getString("tips"));
                getListAsync(0, false);
            }
        });
    }

    @Override
    public void onDialogItemClick(int parentPosition, int position, String item) {
        if (position < 0) {
            showShortToast("请选择正确的主机");
        }
        // parentPosition is the row index given to ItemDialog in showItemDialog, so it selects the
        // target user.
        UserInfo userInfo1 = adapter.getItem(parentPosition);
        if (StringUtil.isEmpty(userInfo.getCurrHostAddress())){
            showShortToast("请先绑定主机!");
            return;
        }
        // The cases match the indexes of items: 0 admin, 1 normal user, 2 delete, 3 transfer host.
        switch (position){
            case 0:
                new AlertDialog(context, "提示", "确定将该用户设为管理员吗", true, 0, (requestCode, which) -> {
                    if (which) {//设为管理员
                        setUserRule(userInfo1.getUserId(), 2, userInfo.getCurrHostAddress());
                    }
                }).show();
                break;
            case 1:
                new AlertDialog(context, "提示", "确定将该用户设为普通用户", true, 0, (requestCode, which) -> {
                    if (which) {//设为普通用户
                        setUserRule(userInfo1.getUserId(), 3, userInfo.getCurrHostAddress());
                    }
                }).show();
                break;
            case 2:
                new AlertDialog(context, "提示", "确定删除该用户吗", true, 0, (requestCode, which) -> {
                    if (which) {//删除用户
                        // The inner parameter is named requestCode1 because Java does not allow a
                        // lambda parameter to reuse the enclosing lambda's requestCode.
                        HttpRequestYniot.delUser(userInfo1.getUserId(), userInfo.getCurrHostAddress(), 0, (int requestCode1, String result, Exception e) -> {
                            JSONObject jo= super.parseResult(result);
                            if (jo != null){
                                getListAsync(0, false);
                                showShortToast(jo.getString("tips"));
                                dataModified = true;///修改完后
                            }
                        });
                    }
                }).show();
                break;
            case 3:
                new AlertDialog(context, "提示", "确定移交当前主机给该用户吗", true, 0, (requestCode, which) -> {
                    if (which) {//移交主机
                        // Handing over the host reloads the list but, unlike deletion, does not
                        // set dataModified.
                        HttpRequestYniot.changeAdmin(userInfo1.getUserId(), userInfo.getCurrHostAddress(), 0, (int requestCode1, String result, Exception e) -> {
                            JSONObject jo= super.parseResult(result);
                            if (jo != null){
                                getListAsync(0, false);
                                showShortToast(jo.getString("tips"));
                            }
                        });
                    }
                }).show();
                break;
        }
    }
}
