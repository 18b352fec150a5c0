/*
 * Shows the home-page ads as swipeable stretched images, copied into its own list from the static
 * list in HomeFragment, and turns one page every four seconds while resumed. onCreateView wires
 * the adapter, handler and receiver and then loads the ads; onResume and onPause start and stop
 * the page turn. Every reload or turn goes through startWheel, so at most one turn is pending on
 * the handler. An update broadcast reloads the list and rebuilds all pages, and the whole view is
 * hidden when there are no ads.
 */
package com.synolix.xinyunlian.cycleviewpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.fragment.HomeSortFragment;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.fragment.HomeFragment;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：显示 HomeFragment.advertiseBeans，自动翻页，点击按广告链接跳转；
 * 收到广告更新的广播后重新加载。由 HomeSortFragment 的子FragmentManager添加。
 */
public class CycleViewPager extends Fragment {

	private static final String UPDATE_ADS_ACTION = "com.synolix.xinyunlian.update_home_ads";
	/** 自动翻页间隔 */
	private static final int WHEEL_TIME = 4000;

	private View mRootView;
	private ViewPager mViewPager;
	/**
	 * Copy of the ads currently shown; the adapter and the page turn read this list, not the
	 * static one.
	 */
	private List<AdvertiseBeanEntity> mAds = new ArrayList<AdvertiseBeanEntity>();
	private AdsAdapter mAdapter = new AdsAdapter();
	/**
	 * Created in onCreateView, so onPause and startWheel rely on the view having been created
	 * first.
	 */
	private CycleViewPagerHandler mHandler;
	private UpdateAdsReceiver mReceiver = new UpdateAdsReceiver();

	/** 翻到下一页，最后一页之后回到第一页 */
	private final Runnable mWheel = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page after the last: with 3 ads, page 2 gives (2 + 1) % 3 = 0.
			// The size is at least 2 here because startWheel only posts when there is more than
			// one ad.
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAds.size());
			startWheel();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_cycle_viewpager, container, false);
		mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_cycle);
		mViewPager.setAdapter(mAdapter);
		mHandler = new CycleViewPagerHandler(getActivity());
		// Registered here and unregistered in onDestroyView; the two must stay paired, since
		// unregistering a receiver that is not registered throws.
		getActivity().registerReceiver(mReceiver, new IntentFilter(UPDATE_ADS_ACTION));
		loadAds();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		startWheel();
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mWheel);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

	/** 取当前的广告；没有广告时不显示 */
	private void loadAds() {
		// Clearing and refilling keeps the same list object the adapter reads; a null static list
		// leaves it empty, which hides the view.
		mAds.clear();
		if (HomeFragment.advertiseBeans != null) {
			mAds.addAll(HomeFragment.advertiseBeans);
		}
		mAdapter.notifyDataSetChanged();
		mRootView.setVisibility(mAds.isEmpty() ? View.GONE : View.VISIBLE);
		// Reposting gives a new set of ads a full interval on its first page; before onResume
		// nothing is posted because isResumed is false.
		startWheel();
	}

	/** 界面可见且多于一个广告时，过一段时间翻页 */
	private void startWheel() {
		// Removing first keeps at most one page turn queued, although onResume, loadAds and the
		// runnable itself all call this.
		mHandler.removeCallbacks(mWheel);
		if (isResumed() && mAds.size() > 1) {
			mHandler.postDelayed(mWheel, WHEEL_TIME);
		}
	}

	class AdsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mAds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AdvertiseBeanEntity ad = mAds.get(position);
			// Each page is a new image view created on demand and removed in destroyItem; its
			// click handler comes from the parent fragment, which must be a HomeSortFragment or
			// the cast fails.
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapUtilsEx.getInstance(getActivity()).display(imageView, ad.getImage());
			// 点击跳转与首页其它广告位相同
			imageView.setOnClickListener(((HomeSortFragment) getParentFragment()).getOnClickListener(ad));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 广告更新后重建所有页
			return POSITION_NONE;
		}
	}

	/**
	 * 广告数据更新的广播（HomeSortFragment.getIndexAds 发送）
	 */
	public class UpdateAdsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadAds();
		}
	}
}
