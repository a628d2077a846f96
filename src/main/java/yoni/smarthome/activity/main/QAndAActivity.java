/*
 * Shows a help page inside a WebView. onCreate inflates the layout, and initView does all the work
 * by loading a remote page whose query string carries the logged-in user's id and current host
 * address. initData and initEvent are empty, and a bottom drag closes the screen.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import yoni.smarthome.R;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

public class QAndAActivity extends BaseActivity implements OnBottomDragListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, QAndAActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_q_and_a,this);
        //init
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        // Finds the WebView through the inherited view field, so this relies on setContentView
        // having run first in onCreate.
        WebView webView = (WebView) view.findViewById(R.id.llQAWebView);
        UserInfo userInfo = CacheUtil.getLoginUser();
        // Both values are inserted with %s, so a user id of 42 yields user_id=42, while the
        // category is fixed at 1.
        webView.loadUrl(String.format("https://portal.example/index/help?user_id=%s&host_address=%s&category_id=1",userInfo.getUserId(),userInfo.getCurrHostAddress()));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        //启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
    }



    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    /**
     * Closes the page regardless of drag direction.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }


}
