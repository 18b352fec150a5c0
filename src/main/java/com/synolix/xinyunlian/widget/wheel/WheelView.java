/*
 * Draws a vertical list of the adapter's items around a fixed centre row and lets a vertical drag
 * move it. onTouchEvent adds each move's distance to mOffset. Each time that offset passes half a
 * row, it is folded back by one row and setCurrentItem steps the current index, so the changing
 * listeners hear once per step. onDraw places items relative to mCurrentItem, shifted by mOffset.
 * Releasing or cancelling zeroes the offset, so the chosen item snaps to the centre; while the
 * adapter is null, items are neither drawn nor dragged.
 */
package com.synolix.xinyunlian.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows a few items of its adapter, the middle one (between two lines) being
 * the current item. A vertical drag moves the items; each time one passes the middle it becomes
 * current and the changing listeners are told. A disabled wheel ignores touches.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> mAdapter;
    /**
     * Rows the view asks for in height; onDraw also paints half this count plus one on each side
     * of the current item.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height is 2.5 times the text size and is fixed at construction: when 16sp comes to 32
     * px, rows are 80 px.
     */
    private final int mItemHeight;
    /** Drag distance not yet turned into a change of item. */
    private float mOffset;
    /**
     * Y of the previous down or move event, so each move adds only the distance since then.
     */
    private float mLastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (mPaint.getTextSize() * 2.5f);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        // Keeps the current index inside the new adapter without telling listeners: index 7 with 5
        // items becomes 4, and an empty adapter gives 0.
        mCurrentItem = Math.min(mCurrentItem, Math.max(0, adapter.getItemsCount() - 1));
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // Out-of-range, repeated or adapter-less calls return quietly, so listeners hear only real
        // changes.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        // mCurrentItem is set first, so a listener calling getCurrentItem already sees the new
        // index.
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; mAdapter != null && i < mAdapter.getItemsCount(); i++) {
            textWidth = Math.max(textWidth, mPaint.measureText(mAdapter.getItemText(i).toString()));
        }
        // Width is the widest item text plus one row height; height is rows times row height, e.g.
        // 5 × 80 = 400 px, both limited by the parent's specs through resolveSize.
        setMeasuredDimension(resolveSize((int) textWidth + mItemHeight, widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centre - mItemHeight / 2f, getWidth(), centre - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centre + mItemHeight / 2f, getWidth(), centre + mItemHeight / 2f, mPaint);
        if (mAdapter == null) {
            return;
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Shifts the baseline so the text is centred vertically on y: an ascent of −30 and a
        // descent of 8 give +11.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // One item more than half the visible rows on each side, so rows sliding in during a drag
        // are already painted: 5 visible rows give 3 on each side.
        int half = mVisibleItems / 2 + 1;
        for (int i = Math.max(0, mCurrentItem - half); i <= mCurrentItem + half && i < mAdapter.getItemsCount(); i++) {
            float y = centre + (i - mCurrentItem) * mItemHeight + mOffset;
            mPaint.setColor(i == mCurrentItem ? Color.BLACK : Color.GRAY);
            canvas.drawText(mAdapter.getItemText(i).toString(), getWidth() / 2f, y + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = event.getY();
            // Stops the parent from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            mOffset += event.getY() - mLastY;
            mLastY = event.getY();
            // dragging up brings the following items to the middle, dragging down the previous ones
            while (mOffset < -mItemHeight / 2f && mCurrentItem < mAdapter.getItemsCount() - 1) {
                mOffset += mItemHeight;
                setCurrentItem(mCurrentItem + 1);
            }
            while (mOffset > mItemHeight / 2f && mCurrentItem > 0) {
                mOffset -= mItemHeight;
                setCurrentItem(mCurrentItem - 1);
            }
            // Only has an effect at the first or last item, where the loops stop; it keeps the
            // list from being dragged more than half a row past its end.
            mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // There is no fling or animation: release puts the current item straight back at the
            // centre.
            mOffset = 0;
            invalidate();
            break;
        }
        return true;
    }
}
