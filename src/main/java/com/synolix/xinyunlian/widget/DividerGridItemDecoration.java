/*
 * Reserves the divider's intrinsic width at each item's right and its intrinsic height at its
 * bottom, then paints the divider into that space for every visible child. The same Drawable
 * serves for both bars by resetting its bounds before each draw.
 */
package com.synolix.xinyunlian.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given divider below and to the right of every item, leaving room for it, so items in
 * a list or grid are separated by lines.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerGridItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            // The bottom bar is extended by the divider width so it also fills the corner under
            // the right bar.
            int right = child.getRight() + lp.rightMargin + mDivider.getIntrinsicWidth();
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // For a 2x2 divider and a child at left 0, top 0, right 100, bottom 50 without
            // margins, the bottom bar covers (0,50)-(102,52) and the right bar covers
            // (100,0)-(102,50).
            mDivider.setBounds(left, bottom, right, bottom + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            mDivider.setBounds(child.getRight() + lp.rightMargin, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
