// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**A dialog listing items; a tap reports (requestCode, position, item) and dismisses.
 */
public class ItemDialog extends Dialog {

    public interface OnDialogItemClickListener {
        void onDialogItemClick(int requestCode, int position, String item);
    }

    private final String[] items;
    private final String title;
    private final int requestCode;
    private final OnDialogItemClickListener listener;

    public ItemDialog(Activity context, String[] items, String title, int requestCode, OnDialogItemClickListener listener) {
        super(context);
        this.items = items == null ? new String[0] : items;
        this.title = title;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (title != null && !title.isEmpty()) {
            TextView tvTitle = new TextView(getContext());
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setPadding(pad, pad, pad, pad);
            root.addView(tvTitle);
        }
        ListView lvItems = new ListView(getContext());
        lvItems.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        lvItems.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onDialogItemClick(requestCode, position, items[position]);
            }
            dismiss();
        });
        root.addView(lvItems);
        setContentView(root);
    }
}
