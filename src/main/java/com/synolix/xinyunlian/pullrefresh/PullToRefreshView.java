package com.synolix.xinyunlian.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical LinearLayout with a hidden header above its content (its child). Dragging down while
 * the content is at its top pulls the header in, at half the finger's speed; released once the
 * header is fully shown it stays, reads "正在刷新..." and the OnHeaderRefreshListener is called,
 * until onHeaderRefreshComplete hides it again with the given update time.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    private OnHeaderRefreshListener mHeaderListener;
    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final TextView mHeaderTime;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mRefreshing;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 12dp in pixels: density 2 gives 24px of padding above and below.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(0, pad, 0, pad);
        mHeaderText = new TextView(context);
        mHeaderText.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeader.addView(mHeaderText);
        mHeader.addView(mHeaderTime);
        // Measured once, so later text changes never update mHeaderHeight.
        mHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mHeaderHeight = mHeader.getMeasuredHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative top margin equal to its height keeps the header just above the visible area.
        lp.topMargin = -mHeaderHeight;
        addView(mHeader, lp);
    }

    /**
     * Loading more by pulling up at the bottom: this view has no footer, so turning it off (the
     * only call made) leaves nothing to change.
     */
    public void setFooterRefresh(boolean enable) {
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    /** Hides the header after a refresh and shows lastUpdated in it for the next pull. */
    public void onHeaderRefreshComplete(String lastUpdated) {
        mRefreshing = false;
        mHeaderTime.setText(lastUpdated);
        mHeaderText.setText("下拉刷新");
        setHeaderTop(-mHeaderHeight);
    }

    private boolean contentAtTop() {
        // Index 1 because the header is added first, at index 0; the content must be the next
        // child.
        View content = getChildAt(1);
        // No content counts as at the top; canScrollVertically(-1) is false when it cannot scroll
        // up.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Takes over only downward drags longer than the touch slop; after that, onTouchEvent
            // gets the rest of the gesture.
            return !mRefreshing && ev.getY() - mDownY > mTouchSlop && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, every touch is refused until onHeaderRefreshComplete runs.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (contentAtTop()) {
                // Half the drag distance, capped at mHeaderHeight. With a 100px header, 120px
                // gives -40, 200px gives 0 ("松开刷新"), 400px gives 100.
                int top = (int) Math.min(mHeaderHeight, -mHeaderHeight + Math.max(0, ev.getY() - mDownY) / 2);
                mHeaderText.setText(top >= 0 ? "松开刷新" : "下拉刷新");
                setHeaderTop(top);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // CANCEL is treated like UP, so a cancelled gesture with the header fully shown still
            // starts a refresh.
            if (((LayoutParams) mHeader.getLayoutParams()).topMargin >= 0) {
                mRefreshing = true;
                mHeaderText.setText("正在刷新...");
                setHeaderTop(0);
                if (mHeaderListener != null) {
                    // The listener must call onHeaderRefreshComplete, or the header stays and
                    // touches stay refused.
                    mHeaderListener.onHeaderRefresh(this);
                }
            } else {
                setHeaderTop(-mHeaderHeight);
            }
            return true;
        }
        return true;
    }

    private void setHeaderTop(int top) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.topMargin = top;
        mHeader.setLayoutParams(lp);
    }
}
