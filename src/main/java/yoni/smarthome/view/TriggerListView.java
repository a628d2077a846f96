/*
 * Shows one automation trigger as a swipeable list row with an icon, a name, an on/off switch and
 * a delete button, and sends switch and delete actions to the current host over HTTP. bindView
 * fills the row and registers this object as the listener for both the switch and the delete
 * button. Those callbacks read the bound data, so they depend on bindView having run. A confirmed
 * delete that gets an answer is reported to the OnItemDeleteListener.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.swipe.SwipeLayout;

import yoni.smarthome.R;
import yoni.smarthome.interfaces.OnItemDeleteListener;
import yoni.smarthome.model.TriggerVO;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

public class TriggerListView extends BaseView<TriggerVO> implements View.OnClickListener, SwitchView.OnStateChangedListener {

    /**
     * Icon drawables indexed by the model's icon number; the entry at index 12 is also used for
     * any larger number.
     */
    private static int[] images = {R.drawable.scene1, R.drawable.scene1, R.drawable.scene2, R.drawable.scene3,
            R.drawable.scene4, R.drawable.scene5, R.drawable.scene6,
            R.drawable.scene7, R.drawable.scene8, R.drawable.scene9,
            R.drawable.scene10, R.drawable.scene11, R.drawable.scene12};
    private ImageView img, ivBtnDeleteTrigger;
    private TextView tvTriggerName;
    private SwitchView swTriggerStatus;
    private SwipeLayout slTriggerItemContainer;
    /**
     * Receives the deleted trigger's id and this row's position.
     */
    private OnItemDeleteListener onItemDeleteListener;

    public TriggerListView(Activity context, ViewGroup viewGroup,OnItemDeleteListener onItemDeleteListener) {
        super(context, R.layout.item_trigger_list, viewGroup);
        this.onItemDeleteListener = onItemDeleteListener;
    }

    @Override
    public View createView() {
        img = findView(R.id.img_icon, this);
        tvTriggerName = findView(R.id.tvTriggerName);
        swTriggerStatus = findView(R.id.swTriggerStatus);
        ivBtnDeleteTrigger = (ImageView) findView(R.id.ivBtnDeleteTrigger);
        slTriggerItemContainer = findView(R.id.slTriggerItemContainer);
        return super.createView();
    }

    @Override
    public void bindView(TriggerVO triggerVO) {
        // A null model is replaced with an empty one, so later reads of data never dereference
        // null.
        if (triggerVO == null) {
            triggerVO = new TriggerVO();
        }
        super.bindView(triggerVO);

        // Only a non-empty icon sets the background, and it must parse as an integer. Values of 13
        // or more are clamped to images.length - 1, so "20" shows the drawable at index 12.
        if (!StringUtil.isEmpty(data.getIcon())) {
            img.setBackgroundResource(images[StringUtil.isEmpty(triggerVO.getIcon()) ?
                    Integer.valueOf("1") :
                    Integer.valueOf(triggerVO.getIcon()) >= images.length ?
                            images.length - 1 :
                            Integer.valueOf(triggerVO.getIcon())]);
        }
        tvTriggerName.setText(StringUtil.getTrimedString(data.getName()));
        swTriggerStatus.setOnStateChangedListener(this);
        // The switch shows on only when isEnabled is exactly 1.
        swTriggerStatus.setOpened(data.getIsEnabled() == 1);
        ivBtnDeleteTrigger.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (data == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivBtnDeleteTrigger:
                deleteTrigger(data.getTriggerId());
                break;
        }
    }

    /**
     * Posts the enabled flag, 1 or 0, for this trigger to the cached host address. A response with
     * a "tips" field shows that text; an unparsable or tips-less response shows a network-error
     * toast.
     */
    private void switchTrigger(int isEnable, int triggerId) {
        HttpRequestYniot.setTriggerStatus(CacheUtil.getCurrentHostAddress(), triggerId, isEnable, 0, (code, response, error) -> {

            JSONObject jsonObject = JSONObject.parseObject(response);

            if (jsonObject != null && jsonObject.containsKey("tips")) {
                showShortToast(jsonObject.getString("tips"));
            } else {
                showShortToast("网络错误,请稍后重试!");
            }

        });
    }

    private void deleteTrigger(int triggerId) {
        // Deletion waits for confirmation, and cancelling sends nothing.
        new AlertDialog(context, "删除联动", "确定删除吗?", true, 0, (requestCode, isOk) -> {
            if (isOk) {
                HttpRequestYniot.deleteTrigger(CacheUtil.getCurrentHostAddress(), triggerId, 0, (code, response, error) -> {

                    JSONObject jsonObject = JSONObject.parseObject(response);

                    // Success is judged only by the presence of "tips"; only then is the listener
                    // told.
                    if (jsonObject != null && jsonObject.containsKey("tips")) {
                        showShortToast(jsonObject.getString("tips"));
                        onItemDeleteListener.onItemDeleted(triggerId, position);
                    } else {
                        showShortToast("网络错误,请稍后重试!");
                    }

                });
            }
        }).show();
    }


    @Override
    public void toggleToOn(SwitchView v) {
        switchTrigger(1, data.getTriggerId());
        // The switch is flipped at once, before the server answers, and it stays flipped even if
        // the request fails.
        v.toggleSwitch(true);
    }

    @Override
    public void toggleToOff(SwitchView v) {
        switchTrigger(0, data.getTriggerId());
        v.toggleSwitch(false);
    }
}
