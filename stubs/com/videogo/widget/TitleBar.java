// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A title row: left buttons, then a centred title followed by its title buttons. */
public class TitleBar extends LinearLayout {
    private final LinearLayout left;
    private final LinearLayout center;
    private final TextView title;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER);
        addView(center, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        title = new TextView(context);
        title.setTextSize(18);
        title.setSingleLine(true);
        center.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Title colour, and optional background and title-button backgrounds. */
    public void setStyle(int titleColor, Drawable background, Drawable buttonBackground) {
        title.setTextColor(titleColor);
        if (background != null) {
            setBackground(background);
        }
        if (buttonBackground != null) {
            for (int i = 0; i < left.getChildCount(); i++) {
                left.getChildAt(i).setBackground(buttonBackground.getConstantState().newDrawable());
            }
        }
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public Button addLeftButton(Drawable icon, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setBackground(null);
        if (icon != null && icon.getBounds().isEmpty()) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        button.setCompoundDrawables(icon, null, null, null);
        button.setOnClickListener(listener);
        left.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    public ImageView addTitleButton(int imageRes, View.OnClickListener listener) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(imageRes);
        image.setOnClickListener(listener);
        center.addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return image;
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        title.setOnClickListener(listener);
    }
}
