// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** A text button with a checked state and no check mark; a click flips the state before listeners run. */
public class CheckTextButton extends CompoundButton {
    public CheckTextButton(Context context) {
        super(context);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
