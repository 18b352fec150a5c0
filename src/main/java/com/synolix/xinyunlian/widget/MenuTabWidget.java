/*
 * Builds a horizontal tab bar of four items and tracks which one is checked. Each item is inflated
 * from the tab_item layout and gets a top icon selector and a label. All constructors lead into
 * init, which creates the items, stores their text views, indicator images and root views in
 * parallel lists by index, and checks the first item. Tapping an item first runs setTabsDisplay to
 * recheck the tabs, then calls the optional OnTabSelectedListener with that index.
 */
package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synolix.xinyunlian.R;

import java.util.ArrayList;
import java.util.List;

public class MenuTabWidget extends LinearLayout {

    private static final String TAG = "MenuTabWidget";

    private OnTabSelectedListener mTabListener;

    /**
     * Icon selectors in tab order. This array must be at least as long as mLabels, because init
     * indexes it with each label position.
     */
    private int[] mDrawableIds = new int[] { R.drawable.rbtn_home_selector, R.drawable.rbtn_message_selector,
            R.drawable.rbtn_shopcart_selector, R.drawable.rbtn_presonalcenter_selector };

    private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
    /**
     * These initializers run after the LinearLayout constructor and before init, so getResources
     * works here. They must stay above mLabels, or mLabels would capture null strings.
     */
    String home_page = getResources().getString(R.string.home_page);
    String shopping_cart = getResources().getString(R.string.shopping_cart);
    String information = getResources().getString(R.string.information);
    String personal_information = getResources().getString(R.string.personal_information);

    /**
     * Tab order is home, information, shopping cart, personal. Its length sets how many tabs init
     * builds.
     */
    private CharSequence[] mLabels = new CharSequence[] { home_page, information, shopping_cart, personal_information };

    private List<View> mViewList = new ArrayList<View>();
    private List<ImageView> mIndicateImgs = new ArrayList<ImageView>();

    public static interface OnTabSelectedListener {

        void onTabSelected(int index);
    }

    public MenuTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MenuTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTabWidget(Context context) {
        this(context, null);
    }

    private void init(final Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        getBackground().setAlpha(200);
        LayoutInflater inflater = LayoutInflater.from(context);

        LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        itemParams.weight = 1f;
        itemParams.gravity = Gravity.CENTER;
        for (int i = 0; i < mLabels.length; i++) {
            final int index = i;

            View itemView = inflater.inflate(R.layout.tab_item, null);
            setBackgroundColor(Color.parseColor("#00000000"));
            CheckedTextView item = (CheckedTextView) itemView.findViewById(R.id.item_name);

            item.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(mDrawableIds[i]),
                    null, null);
            item.setText(mLabels[i]);
            addView(itemView, itemParams);
            // The tag stores the position as an Integer, so setTabsDisplay can match a tab to a
            // clicked index by unboxing it.
            item.setTag(index);

            mCheckedList.add(item);

            ImageView indicateImg = (ImageView) itemView.findViewById(R.id.indicate_img);
            mIndicateImgs.add(indicateImg);
            mViewList.add(itemView);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection visuals change before the listener fires, so the listener already
                    // sees the new tab checked.
                    setTabsDisplay(context, index);
                    if (mTabListener != null) {
                        mTabListener.onTabSelected(index);
                    }
                }
            });
            // Only the first tab starts checked. Its starting color #83B925 differs from the
            // #007AFF that setTabsDisplay gives a tab once it is selected.
            if (i == 0) {
                item.setChecked(true);
                item.setTextColor(Color.parseColor("#83B925"));
            } else {
                item.setChecked(false);
                item.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * Indexes into the list that init fills. An index equal to or past the tab count is ignored.
     */
    public void setIndicateDisplay(Context context, int index, boolean isShow) {
        int size = mIndicateImgs.size();
        if (size > index) {
            ImageView imgView = mIndicateImgs.get(index);
            imgView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every tab is revisited: the one whose tag equals index is checked and the rest are
     * unchecked. An index that matches no tag leaves all tabs unchecked.
     */
    public void setTabsDisplay(Context context, int index) {
        final int N = mCheckedList.size();
        for (int i = 0; i < N; i++) {
            CheckedTextView tab = mCheckedList.get(i);
            if ((Integer) tab.getTag() == index) {
                tab.setChecked(true);
                tab.setTextColor(Color.parseColor("#007AFF"));
            } else {
                tab.setChecked(false);
                tab.setTextColor(Color.parseColor("#999999"));
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact spec the parent size is dropped, and the measured width or height is
        // used instead.
        if (widthMode != MeasureSpec.EXACTLY) {
            parentWidth = 0;
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            parentHeight = 0;
        }

        // Example: with an AT_MOST width of 1080 and a measured width of 600, parentWidth becomes
        // 0 and w is 600. With EXACTLY 1080, w is max(600, 1080) = 1080.
        int w = Math.max(getMeasuredWidth(), parentWidth);
        int h = Math.max(getMeasuredHeight(), parentHeight);
        setMeasuredDimension(w, h);
    }

    /**
     * Passing null removes the listener; clicks then only update the tab display.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener tabListener) {
        mTabListener = tabListener;
    }
}
