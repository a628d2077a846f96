/*
 * Dialog that reuses the library AlertDialog's constructors but shows its own layout with an
 * EditText, and passes that EditText to an OnEditDialogButtonClickListener when a button is
 * pressed. The first two constructors copy their values into this class's own fields. onCreate
 * reads those fields to fill the title, hint and text, and onClick calls the stored edit listener
 * with the request code and then dismisses the dialog.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import yoni.smarthome.R;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

public class EditAlertDialog extends AlertDialog{


	public EditAlertDialog(Context context, String title, String message, boolean showNegativeButton, int requestCode,
                           OnDialogButtonClickListener listener, OnEditDialogButtonClickListener listener1) {
		// The plain dialog listener goes only to the super constructor. listener1 is kept here,
		// and it is the one onClick calls.
		super(context, title, message, showNegativeButton, requestCode, listener);
		this.context = context;
		this.title = title;
		this.message = message;
		this.showNegativeButton = showNegativeButton;
		this.requestCode = requestCode;
		this.listener = listener1;
	}

	public EditAlertDialog(Context context, String title, String message, String hint, boolean showNegativeButton, int requestCode,
                           OnDialogButtonClickListener listener, OnEditDialogButtonClickListener listener1) {
		super(context, title, message, showNegativeButton, requestCode, listener);
		this.context = context;
		this.title = title;
		this.message = message;
		// Same as the first constructor, plus a hint that shows while the EditText is empty.
		this.hint = hint;
		this.showNegativeButton = showNegativeButton;
		this.requestCode = requestCode;
		this.listener = listener1;
	}

	public EditAlertDialog(Context context, String title, String message, boolean showNegativeButton, String positiveText,
                           int requestCode, OnDialogButtonClickListener listener) {
		super(context, title, message, showNegativeButton, positiveText, requestCode, listener);
	}

	public EditAlertDialog(Context context, String title, String message, String positiveText, String negativeText, int requestCode,
                           OnDialogButtonClickListener listener) {
		super(context, title, message, positiveText, negativeText, requestCode, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yoni_edit_alert_dialog);
		// Tapping outside the dialog cancels it without calling the listener.
		setCanceledOnTouchOutside(true);
        tvTitle = (TextView) findViewById(R.id.tvAlertDialogTitle);
        etMessage = (EditText) findViewById(R.id.etAlertDialogMessage);
        btnPositive = (Button) findViewById(R.id.btnAlertDialogPositive);
        btnNegative = (Button) findViewById(R.id.btnAlertDialogNegative);
        
        tvTitle.setVisibility(StringUtil.isNotEmpty(title, true) ? View.VISIBLE : View.GONE);
        // The text comes from StringUtil.getCurrentString() after the isNotEmpty check on the
        // title above, so these two lines keep this order.
        tvTitle.setText("" + StringUtil.getCurrentString());

        if (StringUtil.isNotEmpty(strPositive, true)) {
        	btnPositive.setText(StringUtil.getCurrentString());
        }
        btnPositive.setOnClickListener(this);
        // When showNegativeButton is false, the negative button is hidden and gets no listener.
        if (showNegativeButton) {
	        if (StringUtil.isNotEmpty(strNegative, true)) {
	        	btnNegative.setText(StringUtil.getCurrentString());
	        }
	        btnNegative.setOnClickListener(this);
        } else {
        	btnNegative.setVisibility(View.GONE);
        }

        if (StringUtil.isNotEmpty(hint, true)) {
        	etMessage.setHint(hint);
        }
        if (StringUtil.isNotEmpty(message, true)) {
        	// The message is trimmed and placed in the EditText as editable starting text.
        	etMessage.setText(StringUtil.getTrimedString(message));
        }
	}

	private String title;
    private String message;
    private String hint;
    private String strPositive;
    private String strNegative;
    private int requestCode;
    private boolean showNegativeButton = true;
    private OnEditDialogButtonClickListener listener;
    private Context context;
    //界面 <<
    private TextView tvTitle;
    private EditText etMessage;
    private Button btnPositive, btnNegative;

    /**
     * 绑定点击事件
     */
    @Override
    public void onClick(View v) {
        // The listener receives the EditText itself, so it can read the current input, and the
        // requestCode lets one listener tell dialogs apart. Every click handled here ends in
        // dismiss.
        if (v.getId() == R.id.btnAlertDialogPositive) {
            listener.onDialogButtonClick(requestCode, true, etMessage);
        } else if (v.getId() == R.id.btnAlertDialogNegative) {
            listener.onDialogButtonClick(requestCode, false, etMessage);
        }
        dismiss();
    }
    
    public interface OnEditDialogButtonClickListener {
    	/**
    	 * 点击按钮事件
    	 */
		void onDialogButtonClick(int requestCode, boolean isPositive, EditText etMessage);
	}

}
