/*
 * Converts between a string value and the checked button of a RadioGroup. Both lookups walk the
 * children in order and count only RadioButtons, so other views between them do not shift the
 * index-based values.
 */
package yoni.smarthome.util;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 单选组与取值 "0", "1", "2"... 互转: 按钮的 tag 为其值, 没有 tag 时为它在组中的序号
 */
public class RadioGroupUtils {

    public static void setCheckedRadioGroup(String value, RadioGroup group) {
        int index = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                // The first button whose value matches is checked; with no match the group is left
                // as it was.
                if (valueOf((RadioButton) child, index).equals(value)) {
                    group.check(child.getId());
                    return;
                }
                index++;
            }
        }
    }

    /**
     * @return 选中按钮的值, 没有选中时为 ""
     */
    public static String getCheckedRadioGroupValue(RadioGroup group) {
        int index = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                if (((RadioButton) child).isChecked()) {
                    return valueOf((RadioButton) child, index);
                }
                index++;
            }
        }
        return "";
    }

    /**
     * In a group of a TextView followed by two buttons, the second button, if it has no tag, has
     * the value "1".
     */
    private static String valueOf(RadioButton button, int index) {
        Object tag = button.getTag();
        return tag != null ? tag.toString() : String.valueOf(index);
    }
}
