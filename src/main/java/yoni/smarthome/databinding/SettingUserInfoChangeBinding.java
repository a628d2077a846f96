/*
 * Abstract data-binding class for the setting_user_info_change layout. It exposes each view with
 * an id as a public final field and holds the bound UserInfo in mUserInfo, which the concrete
 * subclass updates through setUserInfo. The static inflate methods create the layout and its
 * binding in one step, while the bind methods attach a binding to a view already inflated from
 * that layout. The overloads without a component argument pass DataBindingUtil's default component
 * to the ones that take it.
 */
package yoni.smarthome.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import yoni.smarthome.R;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.CircleImageView;

public abstract class SettingUserInfoChangeBinding extends ViewDataBinding {
    @NonNull
    public final Button btnLogout;
    @NonNull
    public final Button btnSubmitChangeInfo;
    @NonNull
    public final CircleImageView civUserAvatar;
    @NonNull
    public final TextInputEditText etPhone;
    @NonNull
    public final LinearLayout llAvatar;
    @NonNull
    public final LinearLayout llEmail;
    @NonNull
    public final LinearLayout llGoToChangePassword;
    @NonNull
    public final LinearLayout llNickName;
    @NonNull
    public final LinearLayout llPhone;
    @NonNull
    public final LinearLayout llUsername;
    @NonNull
    public final RadioButton rbGenderFemale;
    @NonNull
    public final RadioButton rbGenderMale;
    @NonNull
    public final RadioGroup rgGender;
    @NonNull
    public final TextInputEditText tietEMail;
    @NonNull
    public final TextInputEditText tietNickname;
    @NonNull
    public final TextInputEditText tietUsername;
    /**
     * The current model, which may be null. It is written by the subclass's setUserInfo and read
     * by getUserInfo and by the subclass's binding pass and write-back listeners.
     */
    @Bindable
    protected UserInfo mUserInfo;

    /**
     * Stores views the subclass has already located in the inflated tree. _localFieldCount goes
     * unchanged to ViewDataBinding.
     */
    protected SettingUserInfoChangeBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnLogout, Button btnSubmitChangeInfo, CircleImageView civUserAvatar, TextInputEditText etPhone, LinearLayout llAvatar, LinearLayout llEmail, LinearLayout llGoToChangePassword, LinearLayout llNickName, LinearLayout llPhone, LinearLayout llUsername, RadioButton rbGenderFemale, RadioButton rbGenderMale, RadioGroup rgGender, TextInputEditText tietEMail, TextInputEditText tietNickname, TextInputEditText tietUsername) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogout = btnLogout;
        this.btnSubmitChangeInfo = btnSubmitChangeInfo;
        this.civUserAvatar = civUserAvatar;
        this.etPhone = etPhone;
        this.llAvatar = llAvatar;
        this.llEmail = llEmail;
        this.llGoToChangePassword = llGoToChangePassword;
        this.llNickName = llNickName;
        this.llPhone = llPhone;
        this.llUsername = llUsername;
        this.rbGenderFemale = rbGenderFemale;
        this.rbGenderMale = rbGenderMale;
        this.rgGender = rgGender;
        this.tietEMail = tietEMail;
        this.tietNickname = tietNickname;
        this.tietUsername = tietUsername;
    }

    /**
     * Abstract so the subclass can mark its bindings dirty and schedule a rebind after storing the
     * model.
     */
    public abstract void setUserInfo(@Nullable UserInfo userInfo);

    @Nullable
    public UserInfo getUserInfo() {
        // Returns the last model given to setUserInfo, or null if none has been set.
        return mUserInfo;
    }

    @NonNull
    public static SettingUserInfoChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the inflated layout is added to root or only uses root for
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingUserInfoChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.setting_user_info_change and returns its binding. The cast relies on
        // that layout being bound to this class.
        return ((SettingUserInfoChangeBinding)ViewDataBinding.<SettingUserInfoChangeBinding>inflateInternal(inflater, R.layout.setting_user_info_change, root, attachToRoot, component));
    }

    @NonNull
    public static SettingUserInfoChangeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SettingUserInfoChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // root is null and attachToRoot is false, so the caller must add the returned root view to
        // a view hierarchy itself.
        return ((SettingUserInfoChangeBinding)ViewDataBinding.<SettingUserInfoChangeBinding>inflateInternal(inflater, R.layout.setting_user_info_change, null, false, component));
    }

    public static SettingUserInfoChangeBinding bind(@NonNull View view) {
        // For a view tree that was already inflated from setting_user_info_change, for example by
        // a plain LayoutInflater call.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingUserInfoChangeBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up or creates the binding for the given view by this layout id. The cast assumes
        // the view really came from this layout.
        return (SettingUserInfoChangeBinding)bind(component, view, R.layout.setting_user_info_change);
    }
}
