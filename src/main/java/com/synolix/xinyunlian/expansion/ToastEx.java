/*
 * getInstance creates the wrapper and its single Toast on first use, and again only when called
 * with a different application context; setText, setGravity and show all act on that one Toast, so
 * a new text replaces the old one instead of queuing. showOrderToast builds its own centered
 * Toast, leaving the shared one's position as it was set.
 */
package com.synolix.xinyunlian.expansion;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 全局唯一的 Toast：连续提示时替换文字而不是排队；位置设置后一直保留。
 */
public class ToastEx {
    private static ToastEx instance;
    private Context appContext;
    private Toast toast;

    private ToastEx(Context appContext) {
        this.appContext = appContext;
        // Created once with empty text and short duration; later messages only change the text of
        // this object.
        toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
    }

    public static ToastEx getInstance(Context context) {
        // 每个 Application 一个实例
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ToastEx(context.getApplicationContext());
        }
        return instance;
    }

    public void setText(String text) {
        toast.setText(text);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }

    /**
     * 加入购物车成功提示（居中，不改变全局 Toast 的位置）
     */
    public static void showOrderToast(Context context) {
        Toast orderToast = Toast.makeText(context.getApplicationContext(), "已成功加入购物车", Toast.LENGTH_SHORT);
        orderToast.setGravity(Gravity.CENTER, 0, 0);
        orderToast.show();
    }
}
