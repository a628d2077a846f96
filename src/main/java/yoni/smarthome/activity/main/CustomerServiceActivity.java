/*
 * Shows customer-service contact details. The advisor name comes straight from the local cache,
 * while the company phone and logo are fetched from the bound host. onCreate runs initView,
 * initData and initEvent in turn. initData starts the request, and its callback fills in the phone
 * text and loads the logo bitmap with Glide into ivCompanyLogo.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import yoni.smarthome.R;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class CustomerServiceActivity extends BaseActivity implements OnBottomDragListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, CustomerServiceActivity.class);
    }

    private TextView tvYniotServant;
    private TextView tvCompanyPhone;
    ImageView ivCompanyLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_customer_service, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvYniotServant = findView(R.id.tvYniotServant);
        tvCompanyPhone = findView(R.id.tvCompanyPhone);
        ivCompanyLogo = findView(R.id.ivCompanyLogo);
        // When no name is cached, the advisor line keeps the text from the layout.
        if (!StringUtil.isEmpty(CacheUtil.getCustomerService())) {
            tvYniotServant.setText(String.format("智家顾问：%s", CacheUtil.getCustomerService()));
        }
    }

    /**
     * Skips the request with a toast when no host is bound. The reply is used only when it parses
     * and has a content key. In that case a non-empty telephone fills the phone line, and an empty
     * logo ends the callback before any image load.
     */
    private void initAboutUsText() {
        String url = CacheUtil.getCurrentHostAddress();
        if (StringUtil.isEmpty(CacheUtil.getCurrentHostAddress())) {
            showShortToast("请先绑定主机!");
        } else {
            HttpRequestYniot.aboutUs(url, 0, (responseCode, response, e) -> {
                JSONObject json = JSONObject.parseObject(response);
                if (json != null && json.containsKey("content")) {
                    String logo = json.getString("logo");
                    String phone = json.getString("telephone");
                    if (!StringUtil.isEmpty(phone)) {
                        tvCompanyPhone.setText(String.format("公司电话：%s", phone));
                    }
                    if (StringUtil.isEmpty(logo)) return;
                    // Glide decodes the logo URL to a Bitmap, and the target sets it on the view
                    // once it is ready; if loading fails, nothing is set here.
                    Glide.with(context)
                            .asBitmap()
                            .load(logo)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    ivCompanyLogo.setImageBitmap(resource);
                                }
                            });
                }
            });
        }
    }

    @Override
    public void initData() {
        initAboutUsText();
    }

    @Override
    public void initEvent() {

    }

    /**
     * A drag in either direction closes the screen.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

}
