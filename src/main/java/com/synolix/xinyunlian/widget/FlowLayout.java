/*
 * Measures all visible children with their margins, then runs one placement pass twice. The first
 * run, during measuring, gets the height and the widest line; the second, during layout, positions
 * each child. Both runs use the same wrapping rule, so children land where measuring assumed. The
 * layout-params overrides give every child MarginLayoutParams, which both measureChildWithMargins
 * and the cast in place require.
 */
package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right and starts a new line when the next one does not fit. Child
 * margins are kept (callers add views with LinearLayout.LayoutParams margins).
 */
public class FlowLayout extends ViewGroup {

    /** Extra gap between children, across and down; none here (the children carry margins). */
    protected int mSpacing;
    /**
     * Holds the widest line end plus right padding; each place call writes it, and onMeasure reads
     * it right after.
     */
    private int mContentWidth;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // An unspecified width becomes unlimited, so every child fits on a single line.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = place(width, false);
        // resolveSize lets an exact or at-most spec override or cap the content size.
        setMeasuredDimension(resolveSize(mContentWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Walks the children line by line within width; lays them out if asked; returns the height. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line's first child is never wrapped, because x must be past the left padding, even
            // when that child is wider than the space. An oversized child therefore gets a line to
            // itself rather than leaving an empty line before it.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x + lp.leftMargin, y + lp.topMargin,
                        x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            }
            x += w;
            // Content width is taken before the spacing is added, so trailing spacing does not
            // widen the view.
            mContentWidth = Math.max(mContentWidth, x + getPaddingRight());
            x += mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // With width 300, no padding or spacing, and three 120x40 children, the first two sit at x
        // 0 and 120. The third would end at 360, so it wraps to y 40, giving height 80 and content
        // width 240.
        return y + lineHeight + getPaddingBottom();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
