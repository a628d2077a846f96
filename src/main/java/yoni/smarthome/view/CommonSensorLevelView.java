/*
 * Edits one LevelData threshold in place: a checkbox enables it, a seek bar sets its value within
 * the model's min and max, and a radio group chooses whether it triggers above or below that
 * value. bindView writes the model into the widgets, then attaches listeners that write every
 * later change straight back into the same LevelData object, so the caller reads the edited values
 * from the model it passed in.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.LevelData;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;

public class CommonSensorLevelView extends BaseView<LevelData> implements View.OnClickListener {
    private static final String TAG = "CommonSensorLevelView";

    public CommonSensorLevelView(Activity context, ViewGroup parentView) {
        super(context, R.layout.common_level_view, parentView);
    }

    private CheckBox cbEnableName;
    private SeekBar sbLevel;
    private TextView tvCurrentLevel;
    private RadioGroup rgHigherOrLower;
    private RadioButton rbLower;
    private RadioButton rbHigher;

    @Override
    public View createView() {
        cbEnableName = findView(R.id.cbEnableName);
        rgHigherOrLower = findView(R.id.rgHigherOrLower);
        rbHigher = findView(R.id.rbHigher);
        rbLower = findView(R.id.rbLower);
        sbLevel = findView(R.id.sbLevel);
        tvCurrentLevel = findView(R.id.tvCurrentLevel);
        return super.createView();
    }

    @Override
    public void bindView(LevelData levelData) {
        super.bindView(levelData);
        // Listeners are cleared first so that setting the radio buttons and progress below cannot
        // run listeners from an earlier binding, which would write into the previously bound
        // LevelData.
        rgHigherOrLower.setOnCheckedChangeListener(null);
        sbLevel.setOnSeekBarChangeListener(null);
        rbLower.setChecked(levelData.isLower());
        rbHigher.setChecked(!levelData.isLower());
        tvCurrentLevel.setText(levelData.getVal() + "");
        // Max is set before progress so the value is not clamped against a previous item's range;
        // below API 26 the minimum stays at 0 because setMin is unavailable.
        sbLevel.setMax(levelData.getMax());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sbLevel.setMin(levelData.getMin());
        }
        sbLevel.setProgress(levelData.getVal());
        sbLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for programmatic as well as user changes, since fromUser is not
                // checked.
                levelData.setVal(progress);
                tvCurrentLevel.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        cbEnableName.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setItemEnable(isChecked);
            levelData.setEnabled(isChecked);
        });
        rgHigherOrLower.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbHigher:
                    levelData.setLower(false);
                    break;
                case R.id.rbLower:
                    levelData.setLower(true);
                    break;
                default:
                    break;
            }
        });
        String name = levelData.getLabel();
        cbEnableName.setText("启用" + name);
        rbHigher.setText( name + "高于");
        rbLower.setText(name + "低于");
        // setChecked fires the listener only when the state actually changes, so setItemEnable is
        // also called directly to bring the other widgets in line.
        cbEnableName.setChecked(levelData.isEnabled());
        setItemEnable(levelData.isEnabled());
    }

    /**
     * Disables the seek bar and both radio buttons; the checkbox stays usable so the level can be
     * enabled again.
     */
    private void setItemEnable(boolean enable) {
        sbLevel.setEnabled(enable);
        rgHigherOrLower.setEnabled(enable);
        rbLower.setEnabled(enable);
        rbHigher.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        // The view is rebound only when the data passes BaseModel.isCorrect; the switch takes no
        // action for any id.
        if (!BaseModel.isCorrect(data)) {
            return;
        }
        switch (v.getId()) {
            case R.id.sbLevel:
                break;
            default:
                break;
        }
        bindView(data);
    }
}
