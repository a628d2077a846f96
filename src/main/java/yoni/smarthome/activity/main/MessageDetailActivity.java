/*
 * Shows one message taken from the local cache by the id passed in INTENT_ID, and marks it read on
 * the server if it is still unread. The cache lookup runs on a worker thread and the views are
 * filled on the UI thread. A message absent from the cache ends the screen with an error. finish
 * reports through KEY_REFRESH_FLAG whether a read mark was sent, so the list can reload.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.Message;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.TimeUtil;

public class MessageDetailActivity extends BaseActivity {

    public static final String TAG = "MessageDetailActivityActivity";

    public static Intent createIntent(Context context, long messageId) {
        return new Intent(context, MessageDetailActivity.class)
                .putExtra("INTENT_ID", messageId);
    }

    private Message message;
    private TextView tvMessageContent;
    private TextView tvMessageTime;


    // Intent data
    private long messageId = 0;

    /**
     * Set by the read-mark callback and returned as KEY_REFRESH_FLAG in finish.
     */
    private boolean isModified = false;

    private static final int REQUEST_TO_BOTTOM_MENU = 1;
    private static final int REQUEST_TO_EDIT_TEXT_INFO = 2;


    @Override
    public void initView() {//必须调用
        tvMessageContent = (TextView) findView(R.id.tvMessageContent);
        tvMessageTime = (TextView) findView(R.id.tvMessageTime);
    }

    /**
     * Called from the worker thread in initData, which is why views are only touched inside
     * runUiThread.
     */
    private void setMessage(final Message m) {
        message = m;
        if (message != null) {
            runUiThread(() -> {
                tvMessageContent.setText(StringUtil.getTrimedString(message.getContent()));
                tvMessageTime.setText("已读 " + TimeUtil.getWholeTime(message.getTime()));

                // Only an isRead of 0 triggers the request; any other value sends nothing.
                if (m.getIsRead() == 0) {
                    setMessageRead(m.getMessageId());
                }

            });
        } else {
            finishWithError("消息不存在！");
        }
    }

    private void setMessageRead(int messageId) {
        HttpRequestYniot.readMessage(messageId, 0, (requestCode, resultJson, exception) -> {
            Log.i(TAG, "标记消息为已读,id:" + messageId);
            // Set whatever the reply was, since the callback does not inspect resultJson or
            // exception.
            isModified = true;
        });
    }

    @Override
    public void initData() {//必须调用
        runThread(TAG + "initData", () -> {
                    Log.i(TAG, "messageId:" + messageId);
                    // MessageListActivity.parseArray caches messages under their id. A miss yields
                    // null, and setMessage then closes the screen.
                    setMessage(CacheManager.getInstance().get(Message.class, messageId, true));
                }
        );
    }

    @Override
    public void initEvent() {//必须调用
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_activity);
        setStatusBarColor(R.color.yn_main_color);

        intent = getIntent();
        // Stays 0 when the extra is missing.
        messageId = intent.getLongExtra("INTENT_ID", messageId);

        initView();
        initData();
        initEvent();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_TO_BOTTOM_MENU:
                break;

            case REQUEST_TO_EDIT_TEXT_INFO:
                // Redraws the message already held, which sends a read mark again if that message
                // is still flagged unread.
                setMessage(message);
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // MessageListActivity.onActivityResult reloads its data when it finds this flag true under
        // request code 1.
        setResult(RESULT_OK, new Intent().putExtra("KEY_REFRESH_FLAG", isModified));
        super.finish();
    }
}
