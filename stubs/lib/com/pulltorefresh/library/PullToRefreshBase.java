/*
 * Stand-in for the pull-to-refresh library (com.pulltorefresh.library), written for this app:
 * only what the app calls. A vertical LinearLayout around a real scrolling view T with a small
 * label above it (header) and below it (footer). A pull gesture at the top (bottom) of T that
 * goes further than PULL_DISTANCE_DP and is released starts a refresh from the start (end) and
 * calls the listener; the label shows the refreshing text until onRefreshComplete().
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 松手即刷新所需的拉动距离(dp) */
    public static final int PULL_DISTANCE_DP = 50;

    /**
     * Only these two modes exist here, while the library's Mode also offers DISABLED,
     * PULL_FROM_END and MANUAL_REFRESH_ONLY, so a view that pulls up only or not at all cannot be
     * set up with this stub.
     */
    public enum Mode {
        PULL_FROM_START, BOTH;

        boolean fromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean fromEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T mRefreshableView;
    private final LoadingLabel mHeaderLabel;
    private final LoadingLabel mFooterLabel;
    private final int mTouchSlop;
    /**
     * The release threshold here is a fixed PULL_DISTANCE_DP in pixels (50 dp at density 2 gives
     * 100 px), whereas the library compares the pull with the size of its header layout.
     */
    private final int mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mInitialY;
    /** 0 = 未拉动, 1 = 从顶部下拉, -1 = 从底部上拉 */
    private int mDragDirection;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
        mHeaderLabel = new LoadingLabel(context, "下拉刷新", "松开刷新");
        mFooterLabel = new LoadingLabel(context, "上拉加载", "松开加载");
        mRefreshableView = createRefreshableView(context, mHeaderLabel);
        // 子类没有自行放置头部标签时，放在可刷新视图上方
        if (mHeaderLabel.getParent() == null) {
            super.addView(mHeaderLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Creates the wrapped view; it may place headerLabel itself (else it goes above the view). */
    protected abstract T createRefreshableView(Context context, View headerLabel);

    /** Whether T shows its very top, so a downward pull starts a refresh. */
    protected abstract boolean isReadyForPullStart();

    /** Whether T shows its very bottom, so an upward pull starts a refresh. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Each setter here keeps the other listener, and when both are set startRefresh calls only the
     * single-method one; in the library, setting one listener clears the other.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new LoadingLayoutProxy(includeStart ? mHeaderLabel : null, includeEnd ? mFooterLabel : null);
    }

    /** 刷新结束：隐藏标签，可以再次拉动 */
    public final void onRefreshComplete() {
        // The label is hidden at once here; the library instead scrolls the header back out of
        // sight with an animation.
        mRefreshing = false;
        mHeaderLabel.setState(LoadingLabel.IDLE);
        mFooterLabel.setState(LoadingLabel.IDLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = ev.getY();
            mDragDirection = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mDragDirection == 0) {
                startDragIfPulled(ev.getY());
            }
            break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = ev.getY();
            mDragDirection = 0;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mDragDirection == 0) {
                startDragIfPulled(ev.getY());
            } else {
                dragLabel().setState(pulledFarEnough(ev.getY()) ? LoadingLabel.RELEASE : LoadingLabel.PULL);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragDirection != 0) {
                if (ev.getAction() == MotionEvent.ACTION_UP && pulledFarEnough(ev.getY())) {
                    startRefresh();
                } else {
                    dragLabel().setState(LoadingLabel.IDLE);
                }
                mDragDirection = 0;
            }
            return true;
        }
        return false;
    }

    private void startDragIfPulled(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.fromStart() && isReadyForPullStart()) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mMode.fromEnd() && isReadyForPullEnd()) {
            mDragDirection = -1;
        } else {
            return;
        }
        dragLabel().setState(LoadingLabel.PULL);
    }

    private boolean pulledFarEnough(float y) {
        return (y - mInitialY) * mDragDirection >= mPullDistance;
    }

    private LoadingLabel dragLabel() {
        return mDragDirection > 0 ? mHeaderLabel : mFooterLabel;
    }

    private void startRefresh() {
        mRefreshing = true;
        dragLabel().setState(LoadingLabel.REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mDragDirection > 0) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Sets the texts of the header and/or footer label. */
    public static class LoadingLayoutProxy {
        private final LoadingLabel[] mLabels;

        LoadingLayoutProxy(LoadingLabel start, LoadingLabel end) {
            mLabels = new LoadingLabel[] { start, end };
        }

        public void setPullLabel(CharSequence label) {
            setText(LoadingLabel.PULL, label);
        }

        public void setReleaseLabel(CharSequence label) {
            setText(LoadingLabel.RELEASE, label);
        }

        public void setRefreshingLabel(CharSequence label) {
            setText(LoadingLabel.REFRESHING, label);
        }

        private void setText(int state, CharSequence label) {
            for (LoadingLabel l : mLabels) {
                if (l != null) {
                    l.mTexts[state] = label;
                    l.setState(l.mState);
                }
            }
        }
    }

    /** 头部/底部的提示文字，未拉动时隐藏 */
    static class LoadingLabel extends TextView {
        static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
        final CharSequence[] mTexts;
        int mState;

        LoadingLabel(Context context, CharSequence pull, CharSequence release) {
            super(context);
            mTexts = new CharSequence[] { null, pull, release, "正在加载..." };
            setGravity(Gravity.CENTER);
            setTextColor(Color.GRAY);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            setVisibility(GONE);
        }

        void setState(int state) {
            mState = state;
            setText(mTexts[state]);
            setVisibility(state == IDLE ? GONE : VISIBLE);
        }
    }
}
