/*
 * First registration step, where the user enters a phone number. The next button is enabled
 * whenever the trimmed number passes StringUtil.isPhone2. A click checks the network and the
 * agreement box, then asks the server whether the number can be used. On success it stores the
 * number in RegisterActivity.phoneNum, sets the static isNeedCode flag, and broadcasts a request
 * to show menu index 2, which the second step relies on. Tapping the protocol label fetches the
 * agreement as HTML and shows it in a nearly full-screen dialog.
 */
package com.synolix.xinyunlian.fragment.register;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.RegisterActivity;
import com.synolix.xinyunlian.base.fragment.BaseFragment;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.ScreenUtils;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.utils.WebUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 第一步，输入号码
 */
public class RegisterFirstFragment extends BaseFragment implements View.OnClickListener {

    private EditText etMInputPhone;
    private CheckBox cbGreen;
    private TextView tvMShowProtocol;
    private Button btShowNext;
    /**
     * Static flag shared with the second step. It is set true when the server accepts the number
     * and false on rejection. The second step clears it after its code request ends and reads it
     * each time it is shown, to decide whether to request a new code.
     */
    public static boolean isNeedCode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(View v) {
        tvMShowProtocol = (TextView) v.findViewById(R.id.tv_register_protocol);
        etMInputPhone = (EditText) v.findViewById(R.id.et_input_phone);
        cbGreen = (CheckBox) v.findViewById(R.id.cb_is_green);
        // Underlines the protocol label so it reads as a link; setFlags replaces the paint's whole
        // flag set with just the underline bit.
        tvMShowProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btShowNext = (Button) v.findViewById(R.id.btn_register_first);
    }

    @Override
    protected void initData() {
        etMInputPhone.requestFocus();
    }

    @Override
    protected void initListener() {
        btShowNext.setOnClickListener(this);
        tvMShowProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAgreement();
            }
        });
        etMInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = etMInputPhone.getText().toString().trim();
                // Re-evaluated after every edit, so deleting a digit from a valid number disables
                // the button again.
                btShowNext.setEnabled(StringUtil.isPhone2(phone));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: network, then agreement. Each failure shows a centered toast and
        // returns before any request is sent.
        if (!WebUtil.isNetworkAvailable(mContext)) {
            toastCenter("无网络，请先连网后再操作");
            return;
        }
        if (!cbGreen.isChecked()) {
            toastCenter("需要同意注册协议");
            return;
        }
        // The server check is what advances the flow; the click itself never moves to the next
        // step.
        checkPhone();
    }


    /**
     * 检查手机号是否可用
     */
    private void checkPhone() {
        // The progress dialog is dismissed in onFinally, so it closes after both success and
        // failure.
        showMyDialog();
        // Sends the untrimmed field text, while the enable check above used the trimmed text.
        RequestParams params = RequestParamsEx.create(etMInputPhone.getText().toString());

        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST
                , "https://api.shop.example/xinyunlian-app-ecom/app/register/checkMobile.jhtml"
                , params
                , new ActionCallBackEx<String>(mContext, String.class) {
                    @Override
                    public void onBizSuccess(String token) {
                        try {
                            // Set before the broadcast so the flag is already true when the second
                            // step is shown and reads it.
                            isNeedCode = true;
                            // Static field that the second step sends as the mobile number, both
                            // when requesting and when checking the code.
                            RegisterActivity.phoneNum = etMInputPhone.getText().toString();
                            Intent intent = new Intent("com.synolix.xinyunlian.SHOW_SELECT_TAB");
                            // Menu index 2 selects the code step; the second step broadcasts index
                            // 3 after the code is accepted.
                            intent.putExtra("nowMenuIndex", 2);
                            mContext.sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                        // Cleared so that showing the second step again does not request a code
                        // for a rejected number.
                        isNeedCode = false;
                        toastCenter(msg);
                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        super.onFinally(isSuccess);
                        dismissMyDialog();
                    }
                });
    }

    //请求注册协议
    private void requestAgreement() {
        showMyDialog();
        // The agreement request carries no payload of its own, so null is passed to create.
        RequestParams params = RequestParamsEx.create(null);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST
                , "http://api.shop.example/xinyunlian-app-ecom/app/register/registAgreement.jhtml"
                , params
                , new ActionCallBackEx<String>(mContext, String.class) {
                    @Override
                    public void onBizSuccess(String agreement) {
                        View view = LayoutInflater.from(mContext)
                                .inflate(R.layout.dialog_agreement, null);
                        // The OK button has a null listener, so it only dismisses the dialog; with
                        // the two calls below, it is also the only way to close it.
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext, android.app.AlertDialog.THEME_HOLO_LIGHT)
                                .setView(view)
                                .setPositiveButton("确定", null)
                                .create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        TextView textView = (TextView) view.findViewById(R.id.tv_agreement);
                        // The response string is rendered as HTML markup in the dialog's text
                        // view.
                        textView.setText(Html.fromHtml(agreement));
                        alertDialog.show();
                        // Size is set after show, because the dialog window applies its default
                        // layout when shown and would override earlier values.
                        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                        int height = ScreenUtils.getScreenHeight(mContext);
                        int width = ScreenUtils.getScreenWidth(mContext);
                        params.width = width;
                        // Full screen width and 90% of screen height; for example, a 1920 px tall
                        // screen gives 1728 px.
                        params.height = (int) (height * 0.9);
                        alertDialog.getWindow().setAttributes(params);

                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        super.onFinally(isSuccess);
                        dismissMyDialog();
                    }
                });
    }
}
