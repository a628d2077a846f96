/*
 * Shows one user in a list of account members: avatar, nickname, account name, phone, optional
 * role text and a marker for the logged-in user. bindView compares the shown user's id with the
 * cached login user and writes the result back into the model through setIsCurrentUser. createView
 * must run before bindView, because it looks up every child view.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import yoni.smarthome.R;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.CircleImageView;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class UserInfoView extends BaseView<UserInfo> implements View.OnClickListener {
    private static final String TAG = "UserInfoView";

    private CircleImageView civUserViewAvatar;
    private TextView tvUserViewNickname, tvUserViewUsername, tvUserViewPhone;
    private TextView tvCurrentUserText, tvUserRuleText;
    private LinearLayout llOtherUserText;

    public UserInfoView(Activity context, ViewGroup viewGroup) {
        super(context, R.layout.setting_user_view, viewGroup);
    }

    @Override
    public View createView() {
        civUserViewAvatar = findView(R.id.civUserAvatar, this);
        tvUserViewNickname = findView(R.id.tvUserViewNickname);
        tvUserViewUsername = findView(R.id.tvUserViewUsername);
        tvUserViewPhone = findView(R.id.tvUserViewPhone);
        tvCurrentUserText = findView(R.id.tvCurrentUserText);
        tvUserRuleText = findView(R.id.tvUserRuleText);
        llOtherUserText = findView(R.id.llOtherUserText);
        return super.createView();
    }

    @Override
    public void bindView(final UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (!StringUtil.isEmpty(userInfo.getAvator())) {
            // The avatar loads asynchronously into the image view, replacing any earlier load;
            // without a URL the view is cleared.
            Glide.with(context).asBitmap().load(userInfo.getAvator()).into(civUserViewAvatar);
        } else {
            Glide.with(context).clear(civUserViewAvatar);
        }

        // Only the row at list position 1 shows the other-users block; every other row hides it.
        if (position == 1) {
            llOtherUserText.setVisibility(View.VISIBLE);
        } else {
            llOtherUserText.setVisibility(View.GONE);
        }

        // A cached login user is required here, and the shown user's id must not be null, because
        // equals is called on it.
        UserInfo loginUser = CacheUtil.getLoginUser();
        boolean isCurrentUser = userInfo.getUserId().equals(loginUser.getUserId());
        userInfo.setIsCurrentUser(isCurrentUser);
        tvCurrentUserText.setVisibility(isCurrentUser ? View.VISIBLE : View.GONE);

        String userName = userInfo.getUserName();
        String nickName = userInfo.getNickName();
        // An empty nickname or user name falls back to a fixed placeholder text.
        tvUserViewNickname.setText(StringUtil.isEmpty(nickName) ? "有你物联" : nickName);
        tvUserViewUsername.setText("账户:" + (StringUtil.isEmpty(userName) ? "暂无" : userName));
        tvUserViewPhone.setText("手机:" + StringUtil.getNoBlankString(userInfo.getPhone()));
        String ruleText = userInfo.getRuleText();
        tvUserRuleText.setText(ruleText);
        // The role line is hidden whenever its text is empty.
        tvUserRuleText.setVisibility(StringUtil.isEmpty(ruleText) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (!BaseModel.isCorrect(data)) {
            return;
        }
        // A click on the view with id ivUserAvatar returns without rebinding. Any other click with
        // valid data rebinds the same model, which refreshes every field.
        switch (v.getId()) {
            case R.id.ivUserAvatar:
                return;
        }
        bindView(data);
    }

}
