/*
 * Runs the first registration step. It collects a phone number, and the next button is enabled
 * only while StringUtil.isPhone2 accepts the trimmed input. A click also needs the netWorkState
 * flag and the agreement checkbox before the number is posted to the checkMobile endpoint. When
 * that request succeeds, RegisterSecondActivity is opened with the entered number. Tapping the
 * underlined protocol text fetches the agreement HTML and shows it in a dialog that can't be
 * cancelled. Both requests show the progress dialog before sending and dismiss it in onFinally.
 */
package com.synolix.xinyunlian.activity;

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
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.ScreenUtils;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.widget.DrawableCenterTextView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * The activity itself is the click listener for the next button only; the protocol text gets its
 * own anonymous listener.
 */
public class RegisterFirstActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 第一步
     */
    private DrawableCenterTextView tvMFirst;
    private TextView tvMShowProtocol;
    private EditText etMInputPhone;
    private CheckBox cbGreen;
    private Button btShowNext;

    /**
     * 获取布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        tvMFirst = (DrawableCenterTextView) findViewById(R.id.tv_first_step);
        tvMShowProtocol = (TextView) findViewById(R.id.tv_register_protocol);
        etMInputPhone = (EditText) findViewById(R.id.et_input_phone);
        cbGreen = (CheckBox) findViewById(R.id.cb_is_green);

        tvMFirst.setTextColor(getResources().getColor(R.color.top_menu_title_color));
        // setFlags replaces the paint's whole flag set with the underline flag.
        tvMShowProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        btShowNext = (Button) findViewById(R.id.btn_register_first);
    }

    /**
     * 获取数据
     */
    @Override
    protected void initData() {
        ApplicationUtil.addRegisterActivity(this);
        setTitleLeftButton("");
        setTitle("注册");
    }

    /**
     * 事件监听
     */
    @Override
    protected void initListener() {
        btShowNext.setOnClickListener(this);
        tvMShowProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAgreement();
            }
        });

        etMInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means spaces around the number don't change whether the button is
                // enabled.
                String phone = etMInputPhone.getText().toString().trim();
                boolean phoneBoolean = StringUtil.isPhone2(phone);

                // The button is re-evaluated on every edit, so it follows validity as the user
                // types. Before the first edit it keeps whatever state the layout gives it.
                btShowNext.setEnabled(phoneBoolean);

            }
        });
    }

    /**
     * The checks run in order: no network stops the click before the agreement checkbox is even
     * read.
     */
    @Override
    public void onClick(View v) {

        /**
         * 检测网络状态
         */
        if (!netWorkState) {
            toastCenter("无网络，请先连网后再操作");
            return;
        }

        // The checkbox is read only at click time; ticking it does not start anything by itself.
        if (cbGreen.isChecked()) {
            checkPhone();
        } else {
            toastCenter("需要同意注册协议");
        }
    }

    /*检测电话是否注册过*/
    private void checkPhone() {
        // The progress dialog opened here is closed in onFinally, whether the request succeeds or
        // fails.
        showMyDialog();

        RequestParams params = RequestParamsEx.create(etMInputPhone.getText().toString());
        HttpUtilsEx httpUtils = HttpUtilsEx.newInstance();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app-host.example/app-ecom/app/register/checkMobile.jhtml", params, new ActionCallBackEx<String>(this, String.class, getWindow().getDecorView()) {

            @Override
            public void onBizSuccess(String token) {

                try {
                    Intent intent = new Intent(getApplicationContext(), RegisterSecondActivity.class);
                    // The untrimmed field text is passed on under the key "phoneNum".
                    intent.putExtra("phoneNum", etMInputPhone.getText().toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBizFailure(Exception e, String msg) {
                super.onBizFailure(e, msg);
                // After the base failure handling, the message from the failure callback is
                // toasted in the centre of the screen.
                toastCenter(msg);
            }

            @Override
            public void onFinally(boolean isSuccess) {
                super.onFinally(isSuccess);
                dismissMyDialog();
            }
        });
    }


    /*显示注册协议*/
    private void requestAgreement() {
        showMyDialog();

        // The agreement request sends no parameters of its own, so null is passed to create.
        RequestParams params = RequestParamsEx.create(null);
        HttpUtilsEx httpUtils = HttpUtilsEx.newInstance();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app-host.example/app-ecom/app/register/registAgreement.jhtml", params, new ActionCallBackEx<String>(this, String.class) {
            @Override
            public void onBizSuccess(String agreement) {
                //协议弹窗
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_agreement, null);
                // With a null listener, the "确定" button just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setView(view).setPositiveButton("确定", null);

                AlertDialog alertDialog = builder.create();
                // Together with the next line, this means the positive button is the only way to
                // close the dialog.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                TextView textView = (TextView) view.findViewById(R.id.tv_agreement);

                // The agreement arrives as HTML, so Html.fromHtml turns its markup into styled
                // text.
                textView.setText(Html.fromHtml(agreement));
                alertDialog.show();

                // 设置弹窗高度
                WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                int h = ScreenUtils.getScreenHeight(mContext);
                int w = ScreenUtils.getScreenWidth(mContext);
                p.width = w;
                p.height = (int) (h * 0.9);
                alertDialog.getWindow().setAttributes(p);     //设置生效

            }

            @Override
            public void onBizFailure(Exception e, String msg) {
                // Unlike checkPhone, a failure here adds no toast of its own; only the base
                // handling runs.
                super.onBizFailure(e, msg);
            }

            @Override
            public void onFinally(boolean isSuccess) {
                super.onFinally(isSuccess);
                // The dialog is dismissed here so the progress indicator closes even when the
                // agreement fails to load.
                dismissMyDialog();
            }
        });
    }

}
