/*
 * A red rounded TextView that shows a number and attaches itself on top of another view.
 * setTargetView places it in a FrameLayout around the target, creating one if needed.
 * setBadgeCount updates the text and hides the badge at zero.
 */
package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红色圆形数字角标，显示在目标控件的右上角；数量为0时隐藏。
 */
public class MyBadgeView extends TextView {

    public MyBadgeView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // An 8dp radius on a 16dp minimum size makes a single digit a circle; the 4dp side padding
        // stretches longer numbers into a pill.
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
    }

    /**
     * 把角标放到目标控件上：目标的父控件不是 FrameLayout 时，
     * 先用一个 FrameLayout 在原位置包住目标，再把角标叠在其右上角。
     */
    public void setTargetView(View target) {
        // Returning when the badge already shares the target's parent keeps repeated calls from
        // wrapping the target again.
        if (getParent() != null && getParent() == target.getParent()) {
            return;
        }
        // A view can have only one parent, so the badge is detached from its previous target
        // first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container;
        if (parent instanceof FrameLayout) {
            container = (FrameLayout) parent;
        } else {
            // The new frame takes the target's index and layout params, so the parent lays it out
            // exactly where the target was; inside the frame the target keeps only its width and
            // height.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            parent.addView(container, index, params);
        }
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Only exactly zero hides the badge; the text is set either way.
        setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
