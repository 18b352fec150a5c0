package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.xinyunlian.R;

/**
 * Small white label for a promotion type. It has 5px margins on every side and wrap_content in
 * both directions.
 */
public class Promotion extends TextView {
    public Promotion(Context context, String type) {
        super(context);
        setText(type);
        setTextColor(Color.WHITE);
        setTextSize(14);
        setBackgroundResource(R.drawable.bg_good_sales_shape);
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margins.setMargins(5, 5, 5, 5);
        setLayoutParams(margins);
    }
}
