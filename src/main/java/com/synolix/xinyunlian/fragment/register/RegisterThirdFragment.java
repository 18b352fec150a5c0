/*
 * Collects a new password in two masked fields during registration. Each field is checked when it
 * loses focus and shows its message in the text view below it; the confirm button first clears
 * both fields' focus so those checks run, refuses to go on while either message is visible, then
 * checks for empty and mismatched input. On success the trimmed password goes into a static field
 * of RegisterActivity and a broadcast asks for step index 4. Each checkbox toggles its own field
 * between masked and plain text.
 */
package com.synolix.xinyunlian.fragment.register;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.RegisterActivity;
import com.synolix.xinyunlian.base.fragment.BaseFragment;
import com.synolix.xinyunlian.utils.WebUtil;

/**
 * 第三步，设置密码（与 RegisterThirdActivity 相同的校验：4-16位，两次一致）。
 * 通过后保存到 RegisterActivity.password 并切换到第四步。
 */
public class RegisterThirdFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    private EditText mEdtNewPsw;
    private EditText mEdtConfirmPsw;
    private CheckBox mIvNewPswError;
    private CheckBox mIvConfirmPswError;
    private TextView mTvNewPsw;
    private TextView mTvConfirmPsw;
    private Button mBtnConfirmPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_third;
    }

    @Override
    protected void initView(View v) {
        mBtnConfirmPassword = (Button) v.findViewById(R.id.btn_pwd_confirm);
        mEdtConfirmPsw = (EditText) v.findViewById(R.id.edt_setting_confirm_password);
        mEdtNewPsw = (EditText) v.findViewById(R.id.edt_setting_new_password);
        mIvNewPswError = (CheckBox) v.findViewById(R.id.iv_new_password_error);
        mIvConfirmPswError = (CheckBox) v.findViewById(R.id.iv_confirm_password_error);
        mTvNewPsw = (TextView) v.findViewById(R.id.tv_modify_password_new);
        mTvConfirmPsw = (TextView) v.findViewById(R.id.tv_modify_password_again);
    }

    @Override
    protected void initData() {
        mEdtNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEdtConfirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEdtNewPsw.requestFocus();
    }

    @Override
    protected void initListener() {
        mEdtNewPsw.setOnFocusChangeListener(this);
        mEdtConfirmPsw.setOnFocusChangeListener(this);
        mBtnConfirmPassword.setOnClickListener(this);
        mIvNewPswError.setOnCheckedChangeListener(this);
        mIvConfirmPswError.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The network check comes before the id switch, so offline any click only shows the toast
        // and nothing is validated or stored.
        if (!WebUtil.isNetworkAvailable(mContext)) {
            toastCenter("无网络，请先连接网络后再重试");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_pwd_confirm:
                // 失去焦点时才做校验，先清除焦点，仍有错误提示则不提交
                mEdtNewPsw.clearFocus();
                mEdtConfirmPsw.clearFocus();
                // A message left by an earlier attempt also blocks submitting; it goes away only
                // when its field gains focus again, because gaining focus hides it in
                // onFocusChange.
                if (mTvNewPsw.getVisibility() != View.GONE || mTvConfirmPsw.getVisibility() != View.GONE) {
                    return;
                }
                String newPassword = mEdtNewPsw.getText().toString().trim();
                String newConfirmPassword = mEdtConfirmPsw.getText().toString().trim();
                // Checked in this order, so only the first problem is shown: empty new password,
                // then empty confirmation, then a mismatch.
                if (TextUtils.isEmpty(newPassword)) {
                    mTvNewPsw.setVisibility(View.VISIBLE);
                    mTvNewPsw.setText("新密码不能为空");
                } else if (TextUtils.isEmpty(newConfirmPassword)) {
                    mTvConfirmPsw.setVisibility(View.VISIBLE);
                    mTvConfirmPsw.setText("确认密码不能为空");
                } else if (!newPassword.equals(newConfirmPassword)) {
                    mTvConfirmPsw.setVisibility(View.VISIBLE);
                    mTvConfirmPsw.setText("两次密码不一致");
                } else {
                    // Both values were trimmed before comparing, so surrounding spaces are neither
                    // compared nor stored.
                    RegisterActivity.password = newPassword;
                    Intent intent = new Intent("com.synolix.xinyunlian.SHOW_SELECT_TAB");
                    intent.putExtra("nowMenuIndex", 4);
                    mContext.sendBroadcast(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_setting_new_password:
                int num = mEdtNewPsw.getText().toString().trim().length();
                // Trimmed length must be 4 to 16 once the field loses focus: "abc" (3) or 17
                // characters show the message, while an empty field shows none, as empty input is
                // reported only on submit.
                if (!hasFocus && num > 0 && (num < 4 || num > 16)) {
                    mTvNewPsw.setVisibility(View.VISIBLE);
                    mTvNewPsw.setText("新密码不符合要求");
                } else {
                    mTvNewPsw.setVisibility(View.GONE);
                }
                break;
            case R.id.edt_setting_confirm_password:
                if (!hasFocus) {
                    String newPassword = mEdtNewPsw.getText().toString().trim();
                    String newConfirmPassword = mEdtConfirmPsw.getText().toString().trim();
                    // An empty confirmation shows nothing on focus loss; it is reported on submit.
                    if ("".equals(newConfirmPassword)) {
                        mTvConfirmPsw.setVisibility(View.GONE);
                    } else if ("".equals(newPassword)) {
                        mTvConfirmPsw.setVisibility(View.VISIBLE);
                        mTvConfirmPsw.setText("请输入新密码");
                        mEdtNewPsw.requestFocus();
                        mEdtConfirmPsw.setText("");
                        mEdtConfirmPsw.clearFocus();
                    } else if (!newPassword.equals(newConfirmPassword)) {
                        mTvConfirmPsw.setVisibility(View.VISIBLE);
                        mTvConfirmPsw.setText("两次密码不一致");
                    } else {
                        mTvConfirmPsw.setVisibility(View.GONE);
                    }
                } else {
                    // Gaining focus hides the confirmation message so the user can retype.
                    mTvConfirmPsw.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 勾选显示明文，否则显示密码，光标移到末尾
        EditText edt = buttonView.getId() == R.id.iv_new_password_error ? mEdtNewPsw : mEdtConfirmPsw;
        edt.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        edt.setSelection(edt.getText().length());
    }
}
