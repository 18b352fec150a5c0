package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose left (or right) compound drawable and text are drawn together in the middle of
 * the view instead of the drawable sitting at the edge.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centre(this, canvas);
        super.onDraw(canvas);
    }

    /**
     * Moves the canvas so that drawable + padding + text sit in the middle; a right drawable is
     * first pulled next to the text by padding the right side. The view's gravity must be left.
     */
    static void centre(TextView view, Canvas canvas) {
        Drawable[] drawables = view.getCompoundDrawables();
        Drawable drawable = drawables[0] != null ? drawables[0] : drawables[2];
        if (drawable == null) {
            return;
        }
        // For example, text 60px, drawable 20px and padding 4px give a body of 84. In a 200px
        // view, the canvas then moves (200 - 84) / 2 = 58px.
        float body = view.getPaint().measureText(view.getText().toString())
                + drawable.getIntrinsicWidth() + view.getCompoundDrawablePadding();
        if (drawables[0] == null) {
            // This applies to a right drawable only. A right padding of width - body puts the
            // drawable just after the text before the shift.
            view.setPadding(0, view.getPaddingTop(), (int) (view.getWidth() - body), view.getPaddingBottom());
        }
        canvas.translate((view.getWidth() - body) / 2, 0);
    }
}
