/*
 * Second registration step: it sends an SMS code to the phone number passed in the intent and
 * checks the code the user types. On entry, initData reads the number, starts a 60-second
 * countdown that locks the resend button, and fires the first send request. A text watcher enables
 * the Next button only while the trimmed input passes StringUtil.isCode. Next posts the number and
 * code to the check endpoint, and a business success opens RegisterThirdActivity with the same
 * number.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.net.PhoneCodeRequest;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.StringUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Second registration step: sends an SMS code to phoneNum (the "phoneNum" extra put by
 * RegisterFirstActivity) and checks the code the user enters.
 */
public class RegisterSecondActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "phoneNum" extra in initData and reused by both requests and the next screen's
     * intent, so initData must run before either request.
     */
    public String phoneNum;

    private Button btnSendCode;
    private EditText etInputMsgCode;
    private Button mBtnNext;

    /**
     * Replaced by a new timer on each resend click.
     */
    private TimeCount timeCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_second;
    }

    @Override
    protected void initView() {
        btnSendCode = (Button) findViewById(R.id.btn_send_code);
        etInputMsgCode = (EditText) findViewById(R.id.et_input_msg_code);
        mBtnNext = (Button) findViewById(R.id.btn_register_second);
    }


    @Override
    protected void initData() {
        // Must be set before getCode below, because the request params are built from this field.
        phoneNum = getIntent().getStringExtra("phoneNum");
        // The timer starts before the request is sent, so the button is locked even while the
        // first send is still in flight.
        timeCount = new TimeCount();// 构造CountDownTimer对象
        timeCount.start();// 开始计时

        getCode();
    }

    @Override
    protected void initListener() {
        mBtnNext.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        etInputMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //这里每次进来都会去判断
                String code = etInputMsgCode.getText().toString().trim();

                // The button is re-evaluated on every edit, so deleting characters can disable it
                // again after it was enabled.
                mBtnNext.setEnabled(StringUtil.isCode(code));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send_code:
                // Resend is only reachable after onFinish re-enables the button, so each countdown
                // runs its full 60 seconds before another code can be requested.
                timeCount = new TimeCount();// 构造CountDownTimer对象
                timeCount.start();// 开始计时
                getCode();
                break;
            case R.id.btn_register_second:
                checkCode();
                break;
            default:
                break;
        }
    }

    private void getCode() {
        // The phone number alone is turned into the request params.
        RequestParams params = RequestParamsEx.create(phoneNum);

        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/xinyunlian-app-ecom/app/register/sendMessage.jhtml", params, new ActionCallBackEx<String>(this, String.class, getWindow().getDecorView()) {
            @Override
            public void onBizSuccess(String token) {

            }

            @Override
            public void onBizFailure(Exception e, String errMsg) {
                super.onBizFailure(e, errMsg);
                toastCenter(errMsg);
            }

            @Override
            public void onFinally(boolean isSuccess) {
                super.onFinally(isSuccess);
            }
        });
    }

    private void checkCode() {
        // The dialog is closed in onFinally, so it goes away after both success and failure.
        showMyDialog();
        PhoneCodeRequest phoneCodeRequest = new PhoneCodeRequest();
        phoneCodeRequest.setMobile(phoneNum);
        String code = etInputMsgCode.getText().toString();
        phoneCodeRequest.setSecurity(code);

        RequestParams params = RequestParamsEx.create(phoneCodeRequest);

        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/xinyunlian-app-ecom/app/register/checkSecurity.jhtml", params, new ActionCallBackEx<String>(this, String.class, getWindow().getDecorView()) {
            @Override
            public void onBizSuccess(String token) {
                try {
                    Intent intent = new Intent(getApplicationContext(), RegisterThirdActivity.class);
                    intent.putExtra("phoneNum", phoneNum);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBizFailure(Exception e, String errMsg) {
                super.onBizFailure(e, errMsg);
                toastCenter(errMsg);
            }

            @Override
            public void onFinally(boolean isSuccess) {
                super.onFinally(isSuccess);
                dismissMyDialog();
            }
        });
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        public TimeCount() {
            // Example: with 59,400 ms left, onTick shows 59, because integer division by 1000
            // drops the remainder.
            super(60000, 1000);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnSendCode.setText("获取验证码");
            // Re-enabling here is the only point that ends the lock set by onTick.
            btnSendCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is disabled on every tick and is re-enabled only in onFinish.
            btnSendCode.setEnabled(false);
            btnSendCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }
}
