/*
 * Shows a paged list of log entries from an endpoint chosen by the caller, so one screen can serve
 * several kinds of log. createIntent packs the title, URL, request parameters and the JSON keys to
 * read, and onCreate unpacks them, sets up the view and starts a refresh. The base list class asks
 * getListAsync for each page, and the reply is passed back to it. parseArray turns that reply into
 * CommonLog items and records totalPage, so later requests past the end stop locally. Each item's
 * title and time are read with the caller's keys, and an optional second title is appended.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.CommonLogAdapter;
import yoni.smarthome.model.CommonLog;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseHttpListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class CommonLogListActivity extends BaseHttpListActivity<CommonLog, ListView, CommonLogAdapter> implements OnBottomDragListener {

    public static final String TAG = "CommonLogListActivity";

    /**
     * titleKey and timeKey name the JSON fields read for each entry. titleKey2 names an optional
     * field appended after titleSeparator, which falls back to "-" when empty. data must not be
     * null, because it is copied into a HashMap, which is Serializable and so can go into the
     * extras.
     */
    public static Intent createIntent(Context context, String title, String url, String titleKey,
                                      String titleKey2, String titleSeparator, String timeKey, Map<String, ?> data) {
        Intent intent = new Intent(context, CommonLogListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("data", new HashMap<String, Object>(data));
        intent.putExtra("KEY_COMMON_LOG_TITLE", titleKey);
        intent.putExtra("KEY_COMMON_LOG_SECOND_TITLE", titleKey2);
        intent.putExtra("KEY_COMMON_LOG_TITLE_SEPARATOR", titleSeparator);
        intent.putExtra("KEY_COMMON_LOG_TIME", timeKey);
        return intent;
    }

    private TextView tvTitle;
    /**
     * Page bound: it starts very large so that no page is refused before the first reply, and each
     * parsed totalPage then overwrites it.
     */
    private int totalPage = 9999999;
    private String title;
    private String url;
    private String logTitleKey;
    private String logSecondTitleKey;
    private String titleSeparator;
    private String logTimeKey;
    /**
     * Request parameters passed along unchanged with every page request.
     */
    private HashMap<String, Object> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_log_list_activity, this);

        intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        logTitleKey = intent.getStringExtra("KEY_COMMON_LOG_TITLE");
        logSecondTitleKey = intent.getStringExtra("KEY_COMMON_LOG_SECOND_TITLE");
        titleSeparator = intent.getStringExtra("KEY_COMMON_LOG_TITLE_SEPARATOR");
        logTimeKey = intent.getStringExtra("KEY_COMMON_LOG_TIME");
        // The unchecked cast matches what createIntent stores under this key when the screen is
        // launched through it.
        data = (HashMap<String, Object>) intent.getSerializableExtra("data");

        initView();
        initData();
        initEvent();
        // Called last, once the title and views are in place, to begin loading the first page.
        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = findView(R.id.tvTitle);
    }

    @Override
    public void setList(final List<CommonLog> list) {
        // createAdapter supplies a CommonLogAdapter, and refreshAdapter hands it the list passed
        // in here.
        super.setList(new AdapterCallBack<CommonLogAdapter>() {

            @Override
            public CommonLogAdapter createAdapter() {
                return new CommonLogAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        tvTitle.setText(title);
    }

    @Override
    public void getListAsync(final int page) {
        // A page at or past the known total ends loading with an all-loaded toast and no request.
        // For example, with totalPage 3, a request for page 3 stops here.
        if (page >= totalPage) {
            showShortToast("已全部加载!");
            stopLoadData(page);
            return;
        }

        // Without a bound host address only a toast is shown and no request is sent.
        if (StringUtil.isEmpty(CacheUtil.getLoginUser().getCurrHostAddress())) {
            showShortToast("请先绑定主机!");
        } else {
            // the negated page is passed on as the request code
            HttpRequestYniot.getCommonListData(url, data, page, (responseCode, response, e) -> onHttpResponse(-page, response, e));
        }
    }

    /**
     * Empty input gives an empty list. A reply with errCode shows errDesc, or a generic error, and
     * returns null. Otherwise totalPage is updated before the list field is converted, so the next
     * getListAsync call checks against the new bound.
     */
    @Override
    public List<CommonLog> parseArray(String json) {
        if (StringUtil.isEmpty(json)) {
            return new ArrayList<>();
        }
        JSONObject result = JSONObject.parseObject(json);

        if (result.containsKey("errCode")) {
            showShortToast(result.containsKey("errDesc") ? result.getString("errDesc") : "未知错误!");
            return null;
        }
        totalPage = result.getInteger("totalPage");
        return parseToCommonLogList(result.getJSONArray("list"));
    }

    /**
     * Builds one CommonLog per element in array order; a missing list gives an empty result.
     */
    private List<CommonLog> parseToCommonLogList(JSONArray array) {
        List<CommonLog> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            CommonLog commonLog = new CommonLog();
            String title = item.getString(logTitleKey);
            String time = item.getString(logTimeKey);
            String secondTitle = item.getString(logSecondTitleKey);
            // Example: title "Door" and second title "Open" with no separator read "Door-Open";
            // with separator " / " they read "Door / Open"; an empty second title leaves "Door".
            if (!StringUtil.isEmpty(secondTitle)) {
                title += (StringUtil.isEmpty(titleSeparator) ? "-" : titleSeparator) + secondTitle;
            }
            commonLog.setTitle(title);
            commonLog.setTime(time);
            list.add(commonLog);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen; the other direction is ignored.
        if (rightToLeft) {
            return;
        }

        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
