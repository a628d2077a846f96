/*
 * Shows one message row: an icon and a status prefix that follow the read flag, the message
 * content, and its time. A click on the content either opens a confirm dialog for an unread type-1
 * message, whose answer goes to HttpRequestYniot.verifyApplication, or opens
 * MessageDetailActivity. After the verify call gets a non-null JSON reply, readMessage marks the
 * message read on the server. When that second reply carries "tips", the optional
 * OnDataChangedListener is told so the owner can reload.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import yoni.smarthome.R;
import yoni.smarthome.activity.main.MessageDetailActivity;
import yoni.smarthome.model.Message;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.TimeUtil;

public class MessageView extends BaseView<Message> implements View.OnClickListener {
    private static final String TAG = "MessageView";

    public MessageView(Activity context, ViewGroup parent) {
        super(context, R.layout.message_view, parent);
    }

    /**
     * Only this constructor sets onDataChangedListener; with the other one, readMessage finishes
     * without notifying anyone.
     */
    public MessageView(Activity context, ViewGroup parent, BaseView.OnDataChangedListener onDataChangedListener) {
        super(context, R.layout.message_view, parent);
        this.onDataChangedListener = onDataChangedListener;
    }

    private ImageView ivMessageAvator;
    private TextView tvMessageContent;
    private TextView tvMessageTime;

    @Override
    public View createView() {
        // Content and time are looked up with this view as their click listener; the avatar gets
        // none.
        ivMessageAvator = findView(R.id.ivMessageAvator);
        tvMessageContent = findView(R.id.tvMessageContent, this);
        tvMessageTime = findView(R.id.tvMessageTime, this);

        return super.createView();
    }

    @Override
    public void bindView(Message data) {
        // A null argument is replaced by an empty Message, so the getters below always run on a
        // bound object in this.data.
        super.bindView(data == null ? new Message() : data);
        // Any positive isRead counts as read; zero or a negative value shows the unread icon and
        // prefix.
        boolean flag = this.data.getIsRead() > 0;
        ivMessageAvator.setImageResource(flag ? R.drawable.icon_message_read : R.drawable.icon_message_unread);
        tvMessageContent.setText(this.data.getContent());
        // The prefix is chosen by the same flag as the icon, so text and picture cannot disagree.
        tvMessageTime.setText((flag ? "已读 " : "未读 ") + TimeUtil.getWholeTime(this.data.getTime()));
    }

    /**
     * Success is judged only by a "tips" key in the reply; a reply that parses to null or lacks
     * that key is dropped without a message.
     */
    private void readMessage(int messageId) {
        HttpRequestYniot.readMessage(messageId, 0, (i, resultContent, e) -> {
            JSONObject jsonObject = JSONObject.parseObject(resultContent);
            if (jsonObject != null && jsonObject.containsKey("tips")) {
                if (onDataChangedListener != null) {
                    onDataChangedListener.onDataChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when BaseModel.isCorrect rejects the bound data.
        if (BaseModel.isCorrect(data) == false) {
            return;
        }

        switch (v.getId()) {
            case R.id.tvMessageContent:

                // Only unread messages of type 1 get the dialog; read ones and every other type
                // open the detail page.
                if (data.getMessageType() == 1 && data.getIsRead() == 0) {
                    AlertDialog dialog = new AlertDialog(context, "主机加入申请", "确定同意申请吗?", "同意", "拒绝", 0, (whichBtn, verify) -> {

                        boolean isVerify = verify;

                        // The dialog's verify flag is passed on as the answer, and the message's
                        // target id names the application being answered.
                        HttpRequestYniot.verifyApplication(isVerify, data.getTargetId(), 0, (i, resultContent, e) -> {

                            JSONObject jsonObject = JSONObject.parseObject(resultContent);
                            if (jsonObject == null) {
                                showShortToast("获取数据失败,请稍后重试!");
                                return;
                            } else {
                                // 错误描述处理
                                if (jsonObject.containsKey("errCode")) {
                                    Log.i(TAG, jsonObject.getString("errCode"));
                                    showShortToast(jsonObject.containsKey("errDesc") ? jsonObject.getString("errDesc") : "未知错误!");
                                }
                                // 提示信息处理
                                if (jsonObject.containsKey("tips")) {
                                    showShortToast(jsonObject.getString("tips"));
                                }

                                // Runs for every non-null reply, including one with errCode, so
                                // the message is marked read even when the server reported an
                                // error.
                                readMessage(data.getMessageId());
                            }
                        });

                    });

                    dialog.show();
                } else {
                    // Started with request code 1 so the caller can react when the detail page
                    // returns.
                    toActivity(MessageDetailActivity.createIntent(context, data.getMessageId()), 1);
                }

                break;

            default:
                // Any other clicked view, such as the time text, just rebinds the same data to
                // refresh the row.
                bindView(data);
                break;

        }
    }
}
