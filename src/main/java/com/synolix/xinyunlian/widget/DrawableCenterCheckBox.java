package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

/**
 * CheckBox (used with no button image) whose compound drawable and text are drawn centred
 * together, as DrawableCenterTextView does.
 */
public class DrawableCenterCheckBox extends CheckBox {

    public DrawableCenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left gravity is required because centre shifts the canvas from the left edge. Any other
        // gravity would shift the content twice.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DrawableCenterTextView.centre(this, canvas);
        super.onDraw(canvas);
    }
}
