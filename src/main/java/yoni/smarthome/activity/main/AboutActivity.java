/*
 * Shows an about-us title and text fetched from the currently bound host. On create, the cached
 * login user supplies the host address, and the reply fills the two labels.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class AboutActivity extends BaseActivity implements OnBottomDragListener {

    private TextView tvAboutUs;
    private TextView tvAboutUsTitle;

    private UserInfo userInfo;

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    // life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_aboutus, this);
        initView();
        initData();
        initEvent();
    }

    // findViewById
    @Override
    public void initView() {
        tvAboutUs = findView(R.id.tvAboutUs);
        tvAboutUsTitle = findView(R.id.tvAboutUsTitle);
    }

    // about data
    @Override
    public void initData() {
        // Read once per create from the cache; initAboutUsText depends on it being non-null.
        userInfo = CacheUtil.getLoginUser();
        initAboutUsText();
    }


    private void initAboutUsText() {
        // With no bound host address no request is made, so both labels keep their layout defaults
        // and only a toast is shown.
        if (StringUtil.isEmpty(userInfo.getCurrHostAddress())) {
            showShortToast("请先绑定主机!");
            return;
        }
        // The host address selects which host answers; the labels are set inside the callback, not
        // when this call returns.
        HttpRequestYniot.aboutUs(userInfo.getCurrHostAddress(), 0,
                (code, response, error) -> {
                    // The labels change only when the response parses to an object and the
                    // reply carries a "content" key.
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    if (jsonObject != null && jsonObject.containsKey("content")) {
                        String content = jsonObject.getString("content");
                        String title = jsonObject.getString("title");
                        tvAboutUsTitle.setText(title);
                        // The body may carry HTML non-breaking-space entities, which are turned
                        // into plain spaces here, e.g. "A&nbsp;B" becomes "A B".
                        tvAboutUs.setText(content.replaceAll("&nbsp;", " "));
                    }
                });
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Unlike the other screens, a drag in either direction closes this one.
        finish();
    }

}
