package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds two scroll views one page each, the second below the first (product detail, then its
 * introduction). Pulling up when the first is scrolled to its end drags the second in; let go past
 * a quarter of the height and it stays, and the OnPullUpListener is told. Pulling down at the top
 * of the second brings the first back the same way.
 */
public class ScrollViewContainer extends ViewGroup {

    public interface OnPullUpListener {
        void loadImages();
    }

    private OnPullUpListener mListener;
    /** 0: first page shown, 1: second page shown. */
    private int mState;
    /** How far the pages are dragged from the shown one (negative = up). */
    private float mPull;
    private float mLastY;
    private boolean mPulling;

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullUpListener(OnPullUpListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // Each page is measured to exactly the container's size.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placePages();
    }

    private void placePages() {
        int height = getHeight();
        // For example, with height 1000, the second page shown and a 300px pull down, top is -700.
        // The first page then spans -700..300 and the second 300..1300.
        int top = (mState == 0 ? 0 : -height) + (int) mPull;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, top + i * height, getWidth(), top + (i + 1) * height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            mPulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - mLastY;
            mLastY = ev.getY();
            if (!mPulling) {
                // A pull starts only toward the other page, and only once the shown page can
                // scroll no further that way. Both child 0 and child 1 must exist.
                mPulling = mState == 0 ? dy < 0 && !getChildAt(0).canScrollVertically(1)
                        : dy > 0 && !getChildAt(1).canScrollVertically(-1);
                if (mPulling) {
                    // the page being scrolled loses this gesture from here on
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mPulling) {
                // The pull is clamped so the pages never pass the other page: 0 to -height on the
                // first page, 0 to height on the second.
                mPull = mState == 0 ? Math.max(-getHeight(), Math.min(0, mPull + dy))
                        : Math.max(0, Math.min(getHeight(), mPull + dy));
                placePages();
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling) {
                mPulling = false;
                // The switch needs more than a quarter of the height. For example, height 1000
                // needs more than 250px, using integer division.
                if (Math.abs(mPull) > getHeight() / 4) {
                    mState = 1 - mState;
                    // loadImages fires only when switching to the second page.
                    if (mState == 1 && mListener != null) {
                        mListener.loadImages();
                    }
                }
                // The pull resets either way, and the state alone then places the pages.
                mPull = 0;
                placePages();
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
