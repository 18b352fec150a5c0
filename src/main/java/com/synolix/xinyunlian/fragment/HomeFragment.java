/*
 * Home screen with a top bar (menu, scan, search box) and a ViewPager of seven category pages
 * whose tabs come from navigation entries. initData loads the navigation entries and cached ads,
 * asks the server for coupons, builds the tabs, fetches ads, and then checks the local product
 * cache. Product and ad responses are merged into the local DbUtils database by deleting stale
 * rows and upserting the rest. The products are then grouped into the public static
 * productHashMap, and a broadcast with action "com.synolix.xinyunlian.product" and a dataType
 * extra tells the pages to reload. hasFlag and the handler decide whether fresh products trigger a
 * broadcast or a rebuild of the tabs.
 */
package com.synolix.xinyunlian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MenuActivity;
import com.synolix.xinyunlian.activity.QRCodeActivity;
import com.synolix.xinyunlian.activity.SearchActivity;
import com.synolix.xinyunlian.adapter.TabPageIndicatorAdapter;
import com.synolix.xinyunlian.base.fragment.BaseFragment;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;
import com.synolix.xinyunlian.been.net.AdvertiseBeanResponse;
import com.synolix.xinyunlian.been.net.AllTypesProductsBeanResponse;
import com.synolix.xinyunlian.been.net.DiscountCouponResponse;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.fragment.home.HomeBeautyCareFragment;
import com.synolix.xinyunlian.fragment.home.HomeDairyFoodFragment;
import com.synolix.xinyunlian.fragment.home.HomeDrinksFragment;
import com.synolix.xinyunlian.fragment.home.HomeGrainFragment;
import com.synolix.xinyunlian.fragment.home.HomeHouseCareFragment;
import com.synolix.xinyunlian.fragment.home.HomeSnackFragment;
import com.synolix.xinyunlian.fragment.home.SalesPromotionFragment;
import com.synolix.xinyunlian.utils.NavDataUtil;
import com.synolix.xinyunlian.utils.ScreenUtils;
import com.synolix.xinyunlian.widget.ReceiveCouponDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult for the scanner and matched again in
	 * onActivityResult.
	 */
	public final static int QRCODE = 1;// 扫描二维码
    
	/**
	 * Assigned in initData; every database method below depends on initData having run first.
	 */
	private DbUtils dbUtils ;

	/**
	 * 顶部控件
	 */
	private TextView mIbMenu;
	private TextView mIbScan;
	private EditText mEdtSearch;
	/**
	 * Keyed by a navigation entry's sisId; each value is that entry's product rows ordered by
	 * monthSales descending, or null if the query returned null.
	 */
	public static HashMap<Long, List<TypeProductsBeanEntity>> productHashMap = new HashMap<Long, List<TypeProductsBeanEntity>>();
	public static List<AdvertiseBeanEntity> advertiseBeans;
	
	public static ViewPager pager;
	public static boolean isLoadAds = true;// 是否要加载广告位
	/**
	 * Static copy of the child manager taken in initView; onDetach clears the Fragment superclass
	 * field of the same name, not this one.
	 */
	public static FragmentManager mChildFragmentManager;
	/**
	 * 导航条
	 */
	private TabPageIndicator indicator;

	/**
	 * ViewPager显示的页面.
	 */
	private List<Fragment> typeFragments = new ArrayList<Fragment>();
	/**
	 * True when the tabs were built from cached products, so fresh network data only needs a
	 * broadcast; false when the cache was empty, so a product response must rebuild the tabs.
	 */
	private boolean hasFlag = true;
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hasFlag = true;
				initTabPage();
				break;
			}
		}

	};
	
	List<NavigationBeanEntity> navigationBeans=new ArrayList<NavigationBeanEntity>();
	

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home_page;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void initView(View v) {
		// Resets the static ad state each time the view is created, before initData reads the
		// database.
		isLoadAds = true;
		advertiseBeans = new ArrayList<AdvertiseBeanEntity>();
		mIbMenu = (TextView) v.findViewById(R.id.iv_top_menu);
		mIbScan = (TextView) v.findViewById(R.id.iv_top_scan);
		mEdtSearch = (EditText) v.findViewById(R.id.homeSearchEditText);
		pager = (ViewPager) v.findViewById(R.id.viewPager);
		
		indicator = (TabPageIndicator) v.findViewById(R.id.id_indicator);
		mChildFragmentManager = getChildFragmentManager();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Showing the fragment again sends a "product_update" broadcast so the pages can
			// refresh.
			sendRefreshProducts();
		}
	}
	@Override
	protected void initData() {
		// The order matters: navigation entries must exist before initTabPage and getLocalProducts
		// walk them, and the tabs are built once before isEmptyOfDatas may rebuild them from the
		// cache.
		dbUtils =DbUtilsEx.getInstance(mContext);
		
		try {
			navigationBeans=NavDataUtil.initDatas();
	    	// The second orderBy argument is the descending flag, so ads come back in ascending
	    	// "orders".
	    	advertiseBeans = dbUtils.findAll(Selector.from(AdvertiseBeanEntity.class).orderBy("orders",false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		requestDiscountCoupon();
		initTabPage();
		// The thread only issues the ad request; its result arrives in the callback below.
		new Thread(new HomeThread()).start();
		isEmptyOfDatas();
	}

	// 通过网络获取广告位信息
	public void getIndexAds() {
		// Posts with no extra parameters; on success the ads are saved and a "nav" broadcast
		// follows.
		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://www.shop-server.example/xinyunlian-app-ecom/app/index/getIndexAds.jhtml", params,
				new ActionCallBackEx<AdvertiseBeanResponse>(getActivity(), AdvertiseBeanResponse.class) {

			@Override
			public void onBizFailure(Exception error, String msg) {
				super.onBizFailure(error, msg);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onBizSuccess(AdvertiseBeanResponse obj) {

				updateAdsDatas(obj);
				sendUpdateNav();
			}

		});
	}

	// 更新广告位信息
	protected void updateAdsDatas(AdvertiseBeanResponse obj) {	
			try {

				// An empty server list wipes the ad table, so no stale ads survive.
				if (obj ==null || obj.size()==0) {
					dbUtils.deleteAll(AdvertiseBeanEntity.class);
				}

				if (advertiseBeans != null && advertiseBeans.size() > 0) {
					advertiseBeans.clear();
				}

				// Re-reads the table after the possible wipe, so after an empty response there is
				// nothing left to compare.
				List<AdvertiseBeanEntity> localAds = dbUtils.findAll(AdvertiseBeanEntity.class);// 获取本地广告位数据
				
				int locallen = localAds == null ? 0 : localAds.size();// 新装时还没有广告表
				int serverlen = obj.size();
				
				List<Long> ids = new ArrayList<Long>();
				
				for (int i = 0; i < serverlen; i++) {// 记录本次数据ids
					ids.add(obj.get(i).getId());
				}
				
				// Deletes local ads the server no longer returns. Example: local ids 1,2,3 and
				// server ids 2,3,4 delete 1, then saveOrUpdateAll upserts 2,3,4.
				for (int i = 0; i < locallen; i++) {
					if (!ids.contains(localAds.get(i).getId())) {
						dbUtils.delete(AdvertiseBeanEntity.class,
								WhereBuilder.b("id", "=", localAds.get(i).getId()));
					}
				}
				dbUtils.saveOrUpdateAll(obj);
				// The in-memory list is rebuilt from the database so it has the same ascending
				// "orders" sort as initData.
				advertiseBeans = dbUtils.findAll(Selector.from(
						AdvertiseBeanEntity.class).orderBy("orders", false));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * With cached products, the map is filled and message 1 rebuilds the tabs with them; otherwise
	 * hasFlag goes false so the product response rebuilds them later.
	 */
	private void isEmptyOfDatas() {
		try {
			List<TypeProductsBeanEntity> mTypeProductsBeans = dbUtils.findAll(TypeProductsBeanEntity.class);
			
			if(mTypeProductsBeans!=null && mTypeProductsBeans.size()>0){
				getLocalProducts();
				myHandler.sendEmptyMessage(1);
			}else{
				hasFlag=false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 获取本地商品列表
	private void getLocalProducts() {
		try {
			// Runs one query per navigation entry and overwrites its map slot, so entries whose
			// products vanished get an empty list or null.
			int len = navigationBeans.size();
			for (int i = 0; i < len; i++) {
				List<TypeProductsBeanEntity> mTypeProductsBeans = null;
				// sisId 10000000 selects rows flagged isSalesPromotion "1" instead of matching
				// navId; all other entries match navId to sisId.
				if(navigationBeans.get(i).getSisId()==10000000){
					//当是促销商品的时候要在本地找出所有的促销商品来
					mTypeProductsBeans = dbUtils.findAll(Selector.from(TypeProductsBeanEntity.class).where("isSalesPromotion", "=", "1").orderBy("monthSales", true));
				}else{
					//非促销的的导航ID
					mTypeProductsBeans = dbUtils.findAll(Selector.from(TypeProductsBeanEntity.class).where("navId", "=", navigationBeans.get(i).getSisId()).orderBy("monthSales", true));
				}
				
				if(mTypeProductsBeans==null){
					productHashMap.put(navigationBeans.get(i).getSisId(), null);
				}else{
					productHashMap.put(navigationBeans.get(i).getSisId(), mTypeProductsBeans);
				}
			}
		} catch (DbException e) {
			Log.d("Home", "获取本地商品列表异常了");
			e.printStackTrace();
		}
	}

	// 通过网络获取首页商品列表
	private void getIndexProducts() {
		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://www.shop-server.example/xinyunlian-app-ecom/app/index/getIndexProduct.jhtml", params,
				new ActionCallBackEx<AllTypesProductsBeanResponse>(getActivity(), AllTypesProductsBeanResponse.class) {

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onBizSuccess(AllTypesProductsBeanResponse obj) {
						// The response is written to the database first and the map is refilled
						// from it, so the pages always read the merged local state.
						putDatasToDb(obj);
						getLocalProducts();
						// 当数据加载完毕再设置
						pager.setOffscreenPageLimit(7);
						// A tab rebuild is needed only when no cached data existed at start;
						// otherwise the existing pages are told to reload.
						if(hasFlag){
							sendUpdateProducts();
						}else{
							myHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
					}

				});
	}

	// 发送更新商品界面广播
	protected void sendRefreshProducts() {
		//当返回主界面时，发送广播更新界面
		Intent intent = new Intent("com.synolix.xinyunlian.product");
		intent.putExtra("dataType", "product_update");

		mContext.sendBroadcast(intent);
	}

	// 发送更新商品界面广播
	protected void sendUpdateProducts() {
		Intent intent = new Intent("com.synolix.xinyunlian.product");
		intent.putExtra("dataType", "product");

		mContext.sendBroadcast(intent);
	}

	// 发送更新导航广播
	protected void sendUpdateNav() {
		Intent intent = new Intent("com.synolix.xinyunlian.product");
		intent.putExtra("dataType", "nav");

		mContext.sendBroadcast(intent);
	}

	
	// 填充商品列表,从首页获取的数据
	protected void putDatasToDb(AllTypesProductsBeanResponse obj) {
		try {
			
			ArrayList<TypeProductsBeanEntity> items = new ArrayList<TypeProductsBeanEntity>();
			// An empty response removes every product row; otherwise stale rows are removed by
			// compareProducts before upserting.
			int len = obj.size();
			
			if(len==0){
				dbUtils.deleteAll(TypeProductsBeanEntity.class);
			}else{
				compareProducts(obj);
				
				// Categories are walked from last to first. When the promotion category (null
				// navId) comes before the regular ones, the regular rows are already saved by the
				// time its navId lookup runs.
				for (int i = len - 1; i >= 0; i--) {// 获取第i个分类的数据
					if (obj.get(i).getProduct() == null) {
						continue;
					}
					int len2 = obj.get(i).getProduct().size(); // 该分类商品列表的数量
					for (int j = 0; j < len2; j++) {
						TypeProductsBeanEntity mTypeProductsBeanEntity = obj
								.get(i).getProduct().get(j);
						mTypeProductsBeanEntity.setNavId(obj.get(i).getNavId());
						
						// A category with a null navId holds promotion products. They are flagged
						// "1" and take the navId of an existing row with the same id, so the
						// product also stays listed under its regular tab.
						if(obj.get(i).getNavId()==null){
							mTypeProductsBeanEntity.setIsSalesPromotion("1");
							//如果是促销商品的时候
							//检查本地商品是否有相同,有的话就赋值它的导航ID
							TypeProductsBeanEntity localTypeProductsBeanEntity = dbUtils.findFirst( 
									Selector.from(TypeProductsBeanEntity.class).where("id", "=", mTypeProductsBeanEntity.getId()));
							if(localTypeProductsBeanEntity!=null ){
								//有就赋值
								mTypeProductsBeanEntity.setNavId(localTypeProductsBeanEntity.getNavId());
							}
						}
						
						items.add(mTypeProductsBeanEntity);
						// saveOrUpdate keys on id, so a product returned in two categories ends up
						// as a single row holding the last write.
						dbUtils.saveOrUpdate(mTypeProductsBeanEntity);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	private void compareProducts(AllTypesProductsBeanResponse obj) {
		try {
			
			// Two snapshots are taken before any deletion: all products, and only the rows flagged
			// as promotions.
			List<TypeProductsBeanEntity> localTypeProductsBeanEntities = dbUtils.findAll(TypeProductsBeanEntity.class);
			List<TypeProductsBeanEntity> localPromotions = dbUtils.findAll(Selector.from(TypeProductsBeanEntity.class).where("isSalesPromotion", "=", "1"));
			ArrayList<Long> deleteIds = new ArrayList<Long>(); 
			ArrayList<Long> deleteNav = new ArrayList<Long>(); 
			ArrayList<Long> deleteProNav = new ArrayList<Long>();//用来标记促销 
			
			// Only runs when the local table has rows, since there is nothing to prune on a first
			// load.
			if(localTypeProductsBeanEntities.size()!=0){
				int pLen = localTypeProductsBeanEntities.size();
				int tlen = obj.size();
				
				ArrayList<Long> objids=new ArrayList<Long>();
				
				for(int j=0;j<tlen;j++){
					// A category with no product list drops its whole navId. For the promotion
					// category it drops every previously flagged promotion id.
					if(obj.get(j).getProduct()==null){
					//这个分类下没商品时先记录这个分类
						//还要检查这个分类是否为促销
						if(obj.get(j).getNavId()==null){
							//为促销
							//检查之前有无促销商品
							
							getPromotionsId(localPromotions,deleteProNav);//当返回的数据不存在时，将获取之前的促销商品加入删除词条
							
						}else{
							deleteNav.add(obj.get(j).getNavId());
						}
						
						
					}else{
						int opLen = obj.get(j).getProduct().size();
						// An empty product list is handled like a missing one for regular
						// categories. The promotion branch instead queues the single id 1.
						if(opLen==0){//当这个分类下的商品为0的时候，也记录；navId
							
							if(obj.get(j).getNavId()==null){
								//为促销
								deleteProNav.add(new Long(1));
							}else{
								deleteNav.add(obj.get(j).getNavId());
							}
							
						}else{
							for(int k=0;k<opLen;k++){
								objids.add(obj.get(j).getProduct().get(k).getId());
							}
						}
					}
				}
				
				// Any local product whose id is absent from every returned category is queued.
				// Example: local 5,6,7 and server 6,7,8 delete 5.
				for(int i=0;i<pLen;i++){
					Long pid = localTypeProductsBeanEntities.get(i).getId();
					if(!objids.contains(pid)){
						deleteIds.add(pid);
					}
				}
				if(deleteIds!=null && deleteIds.size()>0){
					dbUtils.delete(TypeProductsBeanEntity.class, WhereBuilder.b("id", "in", deleteIds));
				}
				if(deleteNav!=null && deleteNav.size()>0){
					dbUtils.delete(TypeProductsBeanEntity.class, WhereBuilder.b("navId", "in", deleteNav));
				}
				if(deleteProNav!=null && deleteProNav.size()>0){
					// deleteProNav holds product ids, so it is matched against the id column, not
					// navId.
					dbUtils.delete(TypeProductsBeanEntity.class, WhereBuilder.b("id", "in", deleteProNav));
				}
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	
	
		
	}
	
	/**
	 * Appends the id of each local promotion row; a null or empty list adds nothing.
	 */
	private void getPromotionsId(List<TypeProductsBeanEntity> localPromotions,ArrayList<Long> deleteProNav){
		if(localPromotions==null || localPromotions.size()==0){
			return;
		}else{
			for(TypeProductsBeanEntity p1:localPromotions){
				deleteProNav.add(p1.getId());
			}
		}
	}

	
	@Override
	protected void initListener() {
		mIbMenu.setOnClickListener(this);
		mIbScan.setOnClickListener(this);
		// Returning true consumes every touch, so the EditText never takes focus or shows a
		// keyboard; a press only opens the search screen.
		mEdtSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// 搜索框被按下时跳转到搜索页
					Intent mIntent = new Intent(getActivity(),
							SearchActivity.class);
					startActivity(mIntent);
				}
				return true;
			}

		});
	}

	/**
	 * Discards and recreates all seven page fragments on each call, so a rebuild always starts
	 * from fresh pages that read the current productHashMap.
	 */
	private void initTabPage() {

		if (typeFragments != null) {
			typeFragments.clear();
		}
		typeFragments.add(new SalesPromotionFragment());
		typeFragments.add(new HomeDrinksFragment());
		typeFragments.add(new HomeSnackFragment());
		typeFragments.add(new HomeGrainFragment());
		typeFragments.add(new HomeDairyFoodFragment());
		typeFragments.add(new HomeHouseCareFragment());
		typeFragments.add(new HomeBeautyCareFragment());
		/**
		 * 导航栏.
		 */
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(
				getChildFragmentManager(),navigationBeans, typeFragments);
		// The adapter must be set before indicator.setViewPager, which needs the pager's adapter
		// to lay out its tabs.
		pager.setAdapter(adapter);
		// A limit of 7 with seven pages keeps every page alive instead of recreating it on swipe.
		pager.setOffscreenPageLimit(7);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	
	
	// 活动监听返回代码
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Only a successful scan is handled; the result string is shown, and string concatenation
		// turns a missing extra into "null".
		if (requestCode == QRCODE && resultCode == Activity.RESULT_OK) {
			String code = data.getStringExtra("INTENT_EXTRA_TITLE");

			Toast.makeText(getActivity(), code + "", Toast.LENGTH_SHORT).show();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 点击事件监听代码
	@Override
	public void onClick(View arg0) {
		// The menu opens a plain activity, while scanning expects a result under QRCODE.
		switch (arg0.getId()) {
		case R.id.iv_top_menu:
			Intent mIntent = new Intent(getActivity(), MenuActivity.class);
			startActivity(mIntent);
			break;
		case R.id.iv_top_scan:
			Intent mIntent2 = new Intent(getActivity(), QRCodeActivity.class);

			startActivityForResult(mIntent2, QRCODE);
			break;
		}
	}

	 @Override
	    public void onResume()
	    {       
	        super.onResume();
	    }

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child manager through reflection so a later attach
		// creates a new one. If the field or access is missing, the error is rethrown as a
		// RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 线程
	 * 
	 */
	class HomeThread implements Runnable{

		@Override
		public void run() {
			// 开始加载广告位
			getIndexAds();
		}

	}
	
	
	/**
	 * ==============================================优惠券===================
	 */
	
	private void requestDiscountCoupon() {
		// Posts with no extra parameters; only a non-empty coupon list opens the dialog.
		RequestParams params = RequestParamsEx.create(null);
		
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://www.shop-server.example/xinyunlian-app-ecom/app/discountCoupon/appReceived.jhtml", params,
				new ActionCallBackEx<DiscountCouponResponse>(mContext, DiscountCouponResponse.class) {
					@Override
					public void onBizSuccess(DiscountCouponResponse obj) {
						if (obj != null && obj.size() > 0) {
							ReceiveCouponDialog dialog = new ReceiveCouponDialog(mContext, obj,R.style.dialog);
							dialog.show();
							
							// After show, the dialog window is resized to the full screen width
							// and height reported by ScreenUtils.
							WindowManager.LayoutParams  params = dialog.getWindow().getAttributes();
							params.width = ScreenUtils.getScreenWidth(mContext);
							params.height = ScreenUtils.getScreenHeight(mContext);
							dialog.getWindow().setAttributes(params);
						}
					}
					

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
					}

					@Override
					public void onNetFailure(HttpException error, String msg) {
						super.onNetFailure(error, msg);
					}
					
				});
	}
	

}
