/*
 * Third registration step: it collects a new password twice and forwards the phone number and
 * password to RegisterFourthActivity. Errors appear as two TextView labels. Focus listeners set
 * them when a field loses focus and hide them when it regains focus. The confirm button first
 * clears focus to force those checks, then refuses to go on while either label is visible. It then
 * rejects empty or mismatched input itself before starting the next screen. Two CheckBoxes switch
 * each field between masked and plain display.
 */
package com.synolix.xinyunlian.activity;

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
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.widget.DrawableCenterTextView;

/**
 * Third registration step: the user enters a new password twice, and a match moves on to
 * RegisterFourthActivity with the phone number and the password. Both fields start masked; each
 * field's CheckBox toggles between masked and plain text.
 */
public class RegisterThirdActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,CompoundButton.OnCheckedChangeListener {

    private EditText mEdtNewPsw;
    private EditText mEdtConfirmPsw;
    /**
     * Despite its name, this CheckBox toggles password visibility for the new-password field and
     * does not signal an error.
     */
    private CheckBox mIvNewPswError;
    private CheckBox mIvConfirmPswError;
    private TextView mTvNewPsw;
    private TextView mTvConfirmPsw;
    private Button mBtnConfirmPassword;

    private DrawableCenterTextView tvMThird;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_third;
    }

    @Override
    protected void initView() {
        tvMThird = (DrawableCenterTextView) findViewById(R.id.tv_third_step);
        mBtnConfirmPassword = (Button) findViewById(R.id.btn_pwd_confirm);
        mEdtConfirmPsw = (EditText) findViewById(R.id.edt_setting_confirm_password);
        mEdtNewPsw = (EditText) findViewById(R.id.edt_setting_new_password);
        mIvNewPswError = (CheckBox) findViewById(R.id.iv_new_password_error);
        mIvConfirmPswError = (CheckBox) findViewById(R.id.iv_confirm_password_error);
        mTvNewPsw = (TextView) findViewById(R.id.tv_modify_password_new);
        mTvConfirmPsw = (TextView) findViewById(R.id.tv_modify_password_again);
    }

    @Override
    protected void initData() {
        // Registers this screen through ApplicationUtil before any other setup.
        ApplicationUtil.addRegisterActivity(this);
        setTitle("注册");
        setTitleLeftButton("");
        tvMThird.setTextColor(getResources().getColor(R.color.top_menu_title_color));
        // Both fields start masked, and only onCheckedChanged changes that afterwards.
        mEdtNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEdtConfirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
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
        // The network check runs before the switch, so every click is blocked while offline.
        if (!netWorkState) {
            toastCenter("无网络，请先连接网络后再重试");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_pwd_confirm:
                // Clearing focus triggers onFocusChange for the field that had focus, so its check
                // updates the labels before the visibility test that follows.
                mEdtNewPsw.clearFocus();
                mEdtConfirmPsw.clearFocus();
                // Any visible label stops the submit. The label stays up until its field regains
                // focus, which hides it in onFocusChange.
                if (mTvNewPsw.getVisibility() != View.GONE || mTvConfirmPsw.getVisibility() != View.GONE) {
                    return;
                }

                String newPassword = mEdtNewPsw.getText().toString().trim();
                String newConfirmPassword = mEdtConfirmPsw.getText().toString().trim();

                try {
                    // The checks run in order: empty new, then empty confirm, then mismatch.
                    // Example: "abcd" and "abce" reach the third branch and show the mismatch
                    // text.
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
                        // The two arguments are read from the fields again rather than reused from
                        // the locals.
                        doConfirmPassword(mEdtNewPsw.getText().toString().trim(), mEdtConfirmPsw.getText().toString().trim());
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, so a failure leaves the user on this
                    // screen with no message.
                    e.printStackTrace();
                }
                break;
        }
    }

    private void doConfirmPassword(String newPassword, String newConfirmPassword) {
        Intent intent = new Intent(getApplicationContext(), RegisterFourthActivity.class);
        // The phone number is taken from this activity's own incoming intent, as
        // RegisterSecondActivity put it there.
        intent.putExtra("phoneNum", getIntent().getStringExtra("phoneNum"));
        intent.putExtra("password", newPassword);
        startActivity(intent);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_setting_new_password:
                String newPsw = mEdtNewPsw.getText().toString().trim();
                // Lengths 4 to 16 inclusive pass. Example: "abc" (3) shows the error and "abcd"
                // (4) clears it.
                int num = newPsw.length();
                if (!hasFocus) {
                    // An empty field hides the error instead of flagging it; empty input is
                    // rejected later by the click handler.
                    if ("".equals(mEdtNewPsw.getText().toString().trim())) {
                        mTvNewPsw.setVisibility(View.GONE);
                    } else if (num < 4 || num > 16) {
                        mTvNewPsw.setVisibility(View.VISIBLE);
                        mTvNewPsw.setText("新密码不符合要求");
                    } else {
                        mTvNewPsw.setVisibility(View.GONE);
                    }
                } else {
                    // Gaining focus hides the label, so errors show only after the user leaves the
                    // field.
                    mTvNewPsw.setVisibility(View.GONE);
                }
                break;
            case R.id.edt_setting_confirm_password:
                if (!hasFocus) {
                    String newPassword = mEdtNewPsw.getText().toString().trim();
                    String newConfirmPassword = mEdtConfirmPsw.getText().toString().trim();
                    // An empty confirm field is not flagged here; the click handler catches it.
                    if ("".equals(newConfirmPassword)) {
                        mTvConfirmPsw.setVisibility(View.GONE);
                    } else if ("".equals(newPassword)) {
                        mTvConfirmPsw.setVisibility(View.VISIBLE);
                        mTvConfirmPsw.setText("请输入新密码");
                        mTvNewPsw.requestFocus();
                        mEdtConfirmPsw.setText("");
                        mEdtConfirmPsw.clearFocus();
                    } else if (!newPassword.equals(newConfirmPassword)) {
                        mTvConfirmPsw.setVisibility(View.VISIBLE);
                        mTvConfirmPsw.setText("两次密码不一致");
                    } else {
                        mTvConfirmPsw.setVisibility(View.GONE);
                    }
                } else {
                    // As with the new-password field, refocusing hides the label so the user can
                    // retype.
                    mTvConfirmPsw.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.iv_new_password_error:
                if (isChecked) {
                    // The plain (unmasked) mode is shown while the box is checked.
                    mEdtNewPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEdtNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The cursor is placed after the last character once the display mode changes, so
                // typing continues at the end.
                mEdtNewPsw.setSelection(mEdtNewPsw.getText().toString().length());
                break;
            case R.id.iv_confirm_password_error:
                if (isChecked) {
                    mEdtConfirmPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEdtConfirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The same cursor placement is applied to the confirm field.
                mEdtConfirmPsw.setSelection(mEdtConfirmPsw.getText().toString().length());
                break;
        }
    }
}
