/*
 * Second registration step, where the user enters the SMS code. A code is requested when the view
 * is first set up, and again each time the fragment is shown while
 * RegisterFirstFragment.isNeedCode is true. Each request starts a 60-second TimeCount that keeps
 * the resend button disabled and shows the seconds left. The next button is enabled while the
 * trimmed input passes StringUtil.isCode. A click sends the code and RegisterActivity.phoneNum to
 * the server; on acceptance the countdown stops and a broadcast asks for menu index 3.
 */
package com.synolix.xinyunlian.fragment.register;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.RegisterActivity;
import com.synolix.xinyunlian.base.fragment.BaseFragment;
import com.synolix.xinyunlian.been.net.PhoneCodeRequest;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.StringUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class RegisterSecondFragment extends BaseFragment implements View.OnClickListener {
    private Button btnSendCode;
    private EditText etInputMsgCode;
    private Button mBtnNext;
    /**
     * Current countdown. A new one replaces it on each code request, and it is cancelled when the
     * fragment is shown again or when the code is accepted.
     */
    private TimeCount timeCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_second;
    }

    @Override
    protected void initView(View v) {
        btnSendCode = (Button) v.findViewById(R.id.btn_send_code);
        etInputMsgCode = (EditText) v.findViewById(R.id.et_input_msg_code);
        mBtnNext = (Button) v.findViewById(R.id.btn_register_second);
    }

    @Override
    protected void initData() {
        etInputMsgCode.requestFocus();
        // Starts the countdown and the first code request as soon as the view is ready, using the
        // number stored by the first step.
        timeCount = new TimeCount();
        timeCount.start();
        getCode();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again after being hidden. It cancels the running
        // countdown first so the old timer stops updating the button.
        if (!hidden) {//当显示时执行
            if (timeCount != null)
                timeCount.cancel();
            // True only when the first step has just accepted a number and no code request has
            // finished since. Otherwise no request is sent, and the resend button is enabled for a
            // manual request.
            if (RegisterFirstFragment.isNeedCode) {
                timeCount = new TimeCount();
                timeCount.start();
                getCode();
            } else {
                btnSendCode.setText("重获验证码");
                btnSendCode.setEnabled(true);
            }
        }
    }

    @Override
    protected void initListener() {
        mBtnNext.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        etInputMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = etInputMsgCode.getText().toString().trim();
                // Re-checked after each edit, so the next button follows whether the trimmed text
                // passes StringUtil.isCode.
                mBtnNext.setEnabled(StringUtil.isCode(code));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_code:
                // The resend button is disabled while a countdown ticks, so this normally runs
                // after the previous timer finished or was cancelled.
                timeCount = new TimeCount();
                timeCount.start();
                getCode();
                break;
            case R.id.btn_register_second:
                // Guards against an empty field even though the next button is enabled only by
                // StringUtil.isCode.
                if (TextUtils.isEmpty(etInputMsgCode.getText())) {
                    toastCenter("验证码不能为空");
                    return;
                }
                // Advancing happens only in the success callback of checkCode, not here.
                checkCode();//验证码由服务器核对，通过后进入下一步
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Sends the number saved by the first step; a successful response body is not used.
        RequestParams params = RequestParamsEx.create(RegisterActivity.phoneNum);

        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST
                , "https://api.shop.example/xinyunlian-app-ecom/app/register/sendMessage.jhtml"
                , params
                , new ActionCallBackEx<String>(mContext, String.class, getView()) {
                    @Override
                    public void onBizSuccess(String token) {
                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                        toastCenter(msg);
                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        super.onFinally(isSuccess);
                        // Cleared after both success and failure, so the next showing of this step
                        // does not send another code unless the first step accepts a number again.
                        RegisterFirstFragment.isNeedCode = false;
                    }
                });
    }

    /**
     * 验证验证码
     */
    private void checkCode() {
        showMyDialog();
        PhoneCodeRequest phoneCodeRequest = new PhoneCodeRequest();
        phoneCodeRequest.setMobile(RegisterActivity.phoneNum);
        phoneCodeRequest.setSecurity(etInputMsgCode.getText().toString());
        RequestParams params = RequestParamsEx.create(phoneCodeRequest);

        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST
                , "https://api.shop.example/xinyunlian-app-ecom/app/register/checkSecurity.jhtml"
                , params
                , new ActionCallBackEx<String>(mContext, String.class, getView()) {
                    @Override
                    public void onBizSuccess(String token) {
                        try {
                            // Stops the countdown and re-enables resend, since cancel prevents
                            // onFinish from resetting the button.
                            if (timeCount != null) {
                                timeCount.cancel();
                                btnSendCode.setText("重获验证码");
                                btnSendCode.setEnabled(true);
                            }

                            Intent intent = new Intent("com.synolix.xinyunlian.SHOW_SELECT_TAB");
                            // Menu index 3 follows the first step's index 2.
                            intent.putExtra("nowMenuIndex", 3);
                            mContext.sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                        toastCenter(msg);
                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        super.onFinally(isSuccess);
                        dismissMyDialog();
                    }
                });
    }

    /**
     * Countdown of 60 seconds in 1-second ticks. Each tick disables the resend button and shows
     * the seconds left; on finish the button is re-enabled with its resend label.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount() {
            super(60000, 1000);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnSendCode.setText("重获验证码");
            btnSendCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnSendCode.setEnabled(false);
            // Integer division truncates, so 59,400 ms left shows 59.
            btnSendCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");

        }
    }
}
