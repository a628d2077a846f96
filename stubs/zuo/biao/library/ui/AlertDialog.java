// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**A dialog with a title, a message and one or two buttons, built in code.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    private final String title;
    private final String message;
    private final boolean showNegative;
    private final int requestCode;
    private final OnDialogButtonClickListener listener;
    private Button btnPositive;

    public AlertDialog(Context context, String title, String message, boolean showNegative, int requestCode,
                       OnDialogButtonClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.showNegative = showNegative;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (title == null || title.trim().isEmpty()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            setTitle(title);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 32, 48, 32);
        TextView tvMessage = new TextView(getContext());
        tvMessage.setText(message);
        root.addView(tvMessage);
        LinearLayout buttons = new LinearLayout(getContext());
        if (showNegative) {
            Button btnNegative = new Button(getContext());
            btnNegative.setText("取消");
            btnNegative.setOnClickListener(this);
            buttons.addView(btnNegative);
        }
        btnPositive = new Button(getContext());
        btnPositive.setText("确定");
        btnPositive.setOnClickListener(this);
        buttons.addView(btnPositive);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDialogButtonClick(requestCode, v == btnPositive);
        }
        dismiss();
    }
}
