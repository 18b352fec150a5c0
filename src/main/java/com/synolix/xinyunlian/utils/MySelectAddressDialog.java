/*
 * Wraps a Dialog that shows a picker view supplied by the caller above cancel and confirm buttons.
 * builder() inflates the layout and creates the dialog. It must run before setView, the button
 * setters or show, because they all use the views it finds. Each setter returns this for chaining.
 */
package com.synolix.xinyunlian.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.synolix.xinyunlian.R;

/**
 * 省市区选择对话框：显示传入的滚轮视图，下方取消/确定按钮；
 * 点击按钮先执行其监听，再关闭对话框。
 */
public class MySelectAddressDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout llytContent;
    private Button btnNeg;
    private Button btnPos;

    public MySelectAddressDialog(Context context) {
        this.context = context;
    }

    public MySelectAddressDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_select_address_dialog, null);
        // A minimum width of 85% of the screen keeps the dialog from shrinking to its content; for
        // example, a 1080 px wide screen gives 918 px.
        view.setMinimumWidth((int) (ScreenUtils.getScreenWidth(context) * 0.85));
        llytContent = (LinearLayout) view.findViewById(R.id.llyt_address_content);
        btnNeg = (Button) view.findViewById(R.id.btn_address_neg);
        btnPos = (Button) view.findViewById(R.id.btn_address_pos);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        return this;
    }

    public MySelectAddressDialog setView(View view) {
        // Views are appended, so calling setView twice stacks both pickers in the content area.
        llytContent.addView(view);
        return this;
    }

    public MySelectAddressDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    public MySelectAddressDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, and every configured button closes
                // the dialog, so listeners need not dismiss it themselves.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
