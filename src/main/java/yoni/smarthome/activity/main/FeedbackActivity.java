/*
 * Collects a feedback type, content, phone and contact name, and posts them through
 * HttpRequestYniot.suggest. Each radio change sets suggestType, which starts as "account". The
 * submit button checks that every field is filled before sending. If the response carries "tips",
 * that text is shown and the screen closes through onDragBottom.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**意见反馈Activity
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,OnBottomDragListener,RadioGroup.OnCheckedChangeListener{

    /**
     * 启动方法
     */

    public static Intent createIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }


    private RadioGroup rgSuggestType;//反馈问题类型选择Group
    private EditText etFeedbackContent;//反馈内容
    private EditText etFeedbackPhone;//反馈问题联系电话
    private EditText etFeedbackContact;//反馈问题联系人
    private Button btnSubmitFeedback;//提交按钮

    /**
     * The default matches the account option, so a submit without touching the radio group still
     * sends a type.
     */
    private String suggestType = "account";//反馈问题类型，默认账户类型

    //onCreate方法，Activitiy生命周期开始
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载视图
        setContentView(R.layout.setting_feedback, this);

        initView();

        initData();

        initEvent();
    }


    /**
     * 初始化布局
     */
    @Override
    public void initView() {
        rgSuggestType = (RadioGroup) findView(R.id.rgSuggestType);
        
        etFeedbackContent = (EditText) findView(R.id.etFeedbackContent);
        etFeedbackPhone = (EditText) findView(R.id.etFeedbackPhone);
        etFeedbackContact = (EditText) findView(R.id.etFeedbackContact);
        
        btnSubmitFeedback = (Button) findView(R.id.btnSubmitFeedback);
    }


    @Override
    public void initData() {

    }



    @Override
    public void initEvent() {
        //全局监听
        rgSuggestType.setOnCheckedChangeListener(this);
        btnSubmitFeedback.setOnClickListener(this);
    }



    //Activity拖拽事件
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Unlike the other screens, a drag in either direction closes this one.
        finish();
    }

    /**
     * 提交反馈
     */

    private void submitFeedback(){
        /*组装参数*/
        String suggestPhone = etFeedbackPhone.getText().toString();
        String suggestLinker = etFeedbackContact.getText().toString();
        String suggestContent = etFeedbackContent.getText().toString();

        if(StringUtil.isEmpty(suggestType)){
            showShortToast("请选择反馈类型!");
            return;
        }
        // isAllValid covers all four values, so any blank field stops the submission.
        if(!StringUtil.isAllValid(suggestType,suggestPhone,suggestLinker,suggestContent)){
            showShortToast("请填写完整!");
            return;
        }
        // The callback parses the body with parseResult. A null result, or one without "tips",
        // leaves the screen open with no message.
        HttpRequestYniot.suggest(suggestType,suggestContent,suggestPhone,suggestLinker,0,(statusCode, responseBodyString, tr) -> {
            /*数据加载完成*/
            JSONObject dataResponse = parseResult(responseBodyString);
            if (dataResponse != null && dataResponse.containsKey("tips")) {
                showShortToast(dataResponse.getString("tips"));
                onDragBottom(false);
            }
        });

    }




    //Event事件区

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmitFeedback:
                //提交按钮点击事件
                submitFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId){
            case R.id.rbAccount:
                suggestType = "account";
                break;
            case R.id.rbDevice:
                suggestType = "device";
                break;
            case R.id.rbSoftware:
                suggestType = "software";
                break;
            default:
                // An unknown checked id falls back to the account type.
                suggestType = "account";
                break;
        }
    }

}
