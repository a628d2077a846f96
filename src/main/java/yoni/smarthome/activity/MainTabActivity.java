package yoni.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import yoni.smarthome.R;
import yoni.smarthome.activity.main.YNBaseActivity;

/**
 * 主页: 首页、情景、安防、设置四个标签
 */
public class MainTabActivity extends YNBaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MainTabActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);
        initView();
        initData();
        initEvent();
    }
}
