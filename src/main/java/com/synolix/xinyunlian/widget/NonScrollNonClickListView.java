package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Full-height list nested in a row of another list (my orders): it takes no touches at all, so a
 * tap on it falls through to the row that holds it.
 */
public class NonScrollNonClickListView extends NonScrollListView {

    public NonScrollNonClickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Rejecting even ACTION_DOWN sends every touch to the parent row. Rows inside this list
        // never receive taps.
        return false;
    }
}
