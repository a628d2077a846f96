/*
 * Concrete binding for the user-info settings layout that keeps text fields and gender radio
 * buttons in step with a UserInfo model in both directions. setUserInfo stores the model, sets a
 * dirty bit and requests a rebind. executeBindings later reads the model's phone, sex, user name,
 * nick name and email and pushes them into the views. Listeners attached on the full binding pass
 * copy text typed into each field back to the matching UserInfo setter. Dirty state lives in
 * mDirtyFlags, guarded by synchronizing on this: bit 0x1 means the model changed and bit 0x2 means
 * everything must be rebound.
 */
package yoni.smarthome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.CircleImageView;

public class SettingUserInfoChangeBindingImpl extends SettingUserInfoChangeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps id-carrying views that have no binding expression to their slots (11 to 20) in the
     * bindings array. The bound views take slots 0 to 10 and are not listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.llAvatar, 11);
        sViewsWithIds.put(R.id.civUserAvatar, 12);
        sViewsWithIds.put(R.id.llUsername, 13);
        sViewsWithIds.put(R.id.llPhone, 14);
        sViewsWithIds.put(R.id.llNickName, 15);
        sViewsWithIds.put(R.id.llEmail, 16);
        sViewsWithIds.put(R.id.llGoToChangePassword, 17);
        sViewsWithIds.put(R.id.rgGender, 18);
        sViewsWithIds.put(R.id.btnSubmitChangeInfo, 19);
        sViewsWithIds.put(R.id.btnLogout, 20);
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x2 for the
     * first pass.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * The plain TextViews at slots 2, 4, 6 and 8 mirror user name, phone, nick name and email,
     * next to the edit fields at slots 1, 3, 5 and 7.
     */
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView8;
    // Inverse Binding Event Handlers
    private InverseBindingListener etPhoneandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write back to UserInfo.phone
            String text = TextViewBindingAdapter.getTextString(etPhone);
            // The model is read when the text changes, not when the listener is made, so text
            // typed while no model is set is simply dropped.
            UserInfo userInfo = mUserInfo;
            if (userInfo != null) {
                userInfo.setPhone(text);
            }
        }
    };
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write back to UserInfo.userName
            String text = TextViewBindingAdapter.getTextString(mboundView2);
            UserInfo userInfo = mUserInfo;
            if (userInfo != null) {
                userInfo.setUserName(text);
            }
        }
    };
    /**
     * Phone is written back from both this view and etPhone, so whichever changes last wins. The
     * user name, nick name and email pairs behave the same way.
     */
    private InverseBindingListener mboundView4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write back to UserInfo.phone
            String text = TextViewBindingAdapter.getTextString(mboundView4);
            UserInfo userInfo = mUserInfo;
            if (userInfo != null) {
                userInfo.setPhone(text);
            }
        }
    };
    private InverseBindingListener mboundView6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write back to UserInfo.nickName
            String text = TextViewBindingAdapter.getTextString(mboundView6);
            UserInfo userInfo = mUserInfo;
            if (userInfo != null) {
                userInfo.setNickName(text);
            }
        }
    };
    private InverseBindingListener mboundView8androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write back to UserInfo.email
            String text = TextViewBindingAdapter.getTextString(mboundView8);
            UserInfo userInfo = mUserInfo;
            if (userInfo != null) {
                userInfo.setEmail(text);
            }
        }
    };
    private InverseBindingListener tietEMailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write back to UserInfo.email
            String text = TextViewBindingAdapter.getTextString(tietEMail);
            UserInfo userInfo = mUserInfo;
            if (userInfo != null) {
                userInfo.setEmail(text);
            }
        }
    };
    private InverseBindingListener tietNicknameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write back to UserInfo.nickName
            String text = TextViewBindingAdapter.getTextString(tietNickname);
            UserInfo userInfo = mUserInfo;
            if (userInfo != null) {
                userInfo.setNickName(text);
            }
        }
    };
    private InverseBindingListener tietUsernameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write back to UserInfo.userName
            String text = TextViewBindingAdapter.getTextString(tietUsername);
            UserInfo userInfo = mUserInfo;
            if (userInfo != null) {
                userInfo.setUserName(text);
            }
        }
    };

    public SettingUserInfoChangeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 21 views, slots 0 to 20, from the inflated tree. It uses
        // sViewsWithIds for the views found only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private SettingUserInfoChangeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order here must match the parameter order of the base constructor. The local
        // field count is 0 because no observable fields are tracked.
        super(bindingComponent, root, 0
            , (Button) bindings[20]
            , (Button) bindings[19]
            , (CircleImageView) bindings[12]
            , (TextInputEditText) bindings[3]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[13]
            , (RadioButton) bindings[10]
            , (RadioButton) bindings[9]
            , (RadioGroup) bindings[18]
            , (TextInputEditText) bindings[7]
            , (TextInputEditText) bindings[5]
            , (TextInputEditText) bindings[1]
            );
        // Clears the tags these views carried for lookup now that they are held in fields.
        this.etPhone.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.rbGenderFemale.setTag(null);
        this.rbGenderMale.setTag(null);
        this.tietEMail.setTag(null);
        this.tietNickname.setTag(null);
        this.tietUsername.setTag(null);
        // Ties this binding to the root view, so a later bind on the same view can find it.
        setRootTag(root);
        // Requests a full pass so the first executeBindings sets the values and also attaches the
        // text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x2 alone already makes executeBindings run both the
                // value branch (mask 0x3) and the watcher branch.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, such as 0x1 after setUserInfo, means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the userInfo variable
        if (1 == variableId) {
            setUserInfo((UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserInfo(@Nullable UserInfo userInfo) {
        this.mUserInfo = userInfo;
        synchronized(this) {
            // Sets only the model bit, so the next pass refreshes values but does not attach the
            // watchers again.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that property 1 changed before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Always false because no fields are observed. Changes made directly to the UserInfo do not
     * refresh the views until setUserInfo or invalidateAll runs again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a setUserInfo arriving during this
            // pass sets a bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String userInfoPhone = null;
        int userInfoSexUnboxed = 0;
        String userInfoUserName = null;
        boolean javaLangIntegerUserInfoSex2 = false;
        String userInfoNickName = null;
        String userInfoEmail = null;
        boolean javaLangIntegerUserInfoSex1 = false;
        UserInfo userInfo = mUserInfo;
        Integer userInfoSex = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves every string null and the sex at 0, so all fields are
                // cleared and both radio buttons unchecked.
                if (userInfo != null) {
                    // read UserInfo.phone
                    userInfoPhone = userInfo.getPhone();
                    // read UserInfo.sex
                    userInfoSex = userInfo.getSex();
                    // read UserInfo.userName
                    userInfoUserName = userInfo.getUserName();
                    // read UserInfo.nickName
                    userInfoNickName = userInfo.getNickName();
                    // read UserInfo.email
                    userInfoEmail = userInfo.getEmail();
                }


                // read ViewDataBinding.safeUnbox(UserInfo.sex)
                userInfoSexUnboxed = ViewDataBinding.safeUnbox(userInfoSex);
                // read (ViewDataBinding.safeUnbox(UserInfo.sex)) == (2)
                javaLangIntegerUserInfoSex2 = (userInfoSexUnboxed) == (2);
                // read (ViewDataBinding.safeUnbox(UserInfo.sex)) == (1)
                javaLangIntegerUserInfoSex1 = (userInfoSexUnboxed) == (1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Each value goes into both its edit field and its twin TextView. Text typed into one
            // shows in the other only after a later rebind.
            TextViewBindingAdapter.setText(this.etPhone, userInfoPhone);
            TextViewBindingAdapter.setText(this.mboundView2, userInfoUserName);
            TextViewBindingAdapter.setText(this.mboundView4, userInfoPhone);
            TextViewBindingAdapter.setText(this.mboundView6, userInfoNickName);
            TextViewBindingAdapter.setText(this.mboundView8, userInfoEmail);
            // Example: sex 2 checks the female button and unchecks the male one, and sex 1 does
            // the reverse. Null or any other value leaves both unchecked.
            CompoundButtonBindingAdapter.setChecked(this.rbGenderFemale, javaLangIntegerUserInfoSex2);
            CompoundButtonBindingAdapter.setChecked(this.rbGenderMale, javaLangIntegerUserInfoSex1);
            TextViewBindingAdapter.setText(this.tietEMail, userInfoEmail);
            TextViewBindingAdapter.setText(this.tietNickname, userInfoNickName);
            TextViewBindingAdapter.setText(this.tietUsername, userInfoUserName);
        }
        // Runs only when 0x2 is set, which happens after invalidateAll, so each listener is
        // installed on a full rebind and not on every model change.
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.etPhone, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etPhoneandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView4, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView4androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView6, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView6androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView8, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView8androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.tietEMail, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, tietEMailandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.tietNickname, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, tietNicknameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.tietUsername, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, tietUsernameandroidTextAttrChanged);
        }
    }
}
