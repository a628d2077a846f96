// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**A dialog with a title (hidden when blank), a message and one or two buttons, built in code.
 * A button click reports (requestCode, isPositive) and dismisses.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    public interface OnDialogButtonListener extends OnDialogButtonClickListener {
    }

    private final String title;
    private final String message;
    private final boolean showNegative;
    private final String positiveText;
    private final String negativeText;
    private final int requestCode;
    private final OnDialogButtonClickListener listener;
    private Button btnPositive;

    public AlertDialog(Context context, String title, String message, boolean showNegative, int requestCode,
                       OnDialogButtonClickListener listener) {
        this(context, title, message, showNegative, null, null, requestCode, listener);
    }

    public AlertDialog(Context context, String title, String message, boolean showNegative, String positiveText,
                       int requestCode, OnDialogButtonClickListener listener) {
        this(context, title, message, showNegative, positiveText, null, requestCode, listener);
    }

    public AlertDialog(Context context, String title, String message, String positiveText, String negativeText,
                       int requestCode, OnDialogButtonClickListener listener) {
        this(context, title, message, true, positiveText, negativeText, requestCode, listener);
    }

    private AlertDialog(Context context, String title, String message, boolean showNegative, String positiveText,
                        String negativeText, int requestCode, OnDialogButtonClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.showNegative = showNegative;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        if (title != null && !title.trim().isEmpty()) {
            TextView tvTitle = new TextView(c);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setPadding(0, 0, 0, pad);
            root.addView(tvTitle);
        }
        TextView tvMessage = new TextView(c);
        tvMessage.setText(message);
        root.addView(tvMessage);
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad, 0, 0);
        if (showNegative) {
            Button btnNegative = new Button(c);
            btnNegative.setText(isBlank(negativeText) ? "取消" : negativeText);
            btnNegative.setOnClickListener(this);
            buttons.addView(btnNegative);
        }
        btnPositive = new Button(c);
        btnPositive.setText(isBlank(positiveText) ? "确定" : positiveText);
        btnPositive.setOnClickListener(this);
        buttons.addView(btnPositive);
        root.addView(buttons);
        setContentView(root);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDialogButtonClick(requestCode, v == btnPositive);
        }
        dismiss();
    }
}
