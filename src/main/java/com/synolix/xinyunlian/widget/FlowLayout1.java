package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * FlowLayout for the dealer's promotion strip (mini-site): its labels come without margins, so it
 * puts a fixed 8dp gap between them.
 */
public class FlowLayout1 extends FlowLayout {

    public FlowLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 8dp in pixels, for example 24px at density 3.
        mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }
}
