/*
 * Shows a paged, pull-to-refresh list of products for one navigation category, filling it first
 * from the local database and then from the server. Subclasses choose the category in setNavId,
 * which runs before anything reads mNavigationBean. onActivityCreated registers a broadcast
 * receiver, builds the views, shows cached rows and then requests page one. Server replies land in
 * getProducts' callback, which caches page one and posts message 2 to myHandler so initDatasToView
 * redraws the adapter. Pull-down reloads page one and the shared advert list in HomeFragment, and
 * pull-up requests further pages until an empty page marks the end.
 */
package com.synolix.xinyunlian.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.HomeTypeProductAdapter2;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;
import com.synolix.xinyunlian.been.net.AdvertiseBeanResponse;
import com.synolix.xinyunlian.been.net.HomeProductResponse;
import com.synolix.xinyunlian.been.net.TypeProductsBeanRequest;
import com.synolix.xinyunlian.cycleviewpager.CycleViewPager;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.fragment.HomeFragment;
import com.synolix.xinyunlian.utils.CheckURLUtil;
import com.synolix.xinyunlian.utils.StringUtils;
import com.synolix.xinyunlian.widget.NonScrollListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ValidFragment", "ShowToast", "HandlerLeak" })
public abstract class HomeSortFragment extends Fragment {
	// Inflated once and reused on later onCreateView calls, so the list and adapter keep their
	// state.
	public View rootView = null;
	private PullToRefreshListView listView;
	public HomeTypeProductAdapter2 adapter;
	private ProgressBar mProgressBar;
	public Long typeId;
	public String typeName;
	public DbUtils dbUtils;
	// 获取每页多少商品
	public int pageNumber = 1, pageSize = 5;
	// Cleared by onLoad and set again in onFinally, so only one pull-up request is in flight at a
	// time.
	public boolean isLoadDatasFinish = true;
	// Set when a page after the first comes back empty; onLoad then stops requesting, and
	// onRefresh clears it.
	public boolean isLoadAllDatas = false;
	// True only while a pull-down request runs: it is sent to the server, it keeps page one out of
	// the database, and onFinally resets it.
	public boolean isHeaderFresh = false;
	public boolean isFirst = false;
	public static final String NAV_MES = "com.synolix.xinyunlian.navigation";
	// Action the HomeMsgReceiver is registered for.
	public static final String PRODUCTS_MES = "com.synolix.xinyunlian.product";
	public NonScrollListView mListView;
	public CycleViewPager cycleViewPager;
	public HomeMsgReceiver homeMsgReceiver;
	// Rows the adapter should show: the cached rows, a copy of server page one, or the merged list
	// from updateDatasInHashMap.
	List<TypeProductsBeanEntity> typeProductsBeans;
	// The most recent page returned by the server.
	public List<TypeProductsBeanEntity> newTypeProductsBeans;
	// Filled by the subclass in setNavId; its getSisId selects the category in every query and
	// request.
	protected NavigationBeanEntity mNavigationBean = new NavigationBeanEntity();
	FragmentManager mChildFragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs first because onActivityCreated, which queries by the category id, comes after
		// this.
		setNavId();
		
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_sort2, container, false);
		}

		// A reused view may still be attached to an earlier container, and a view can have only
		// one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		homeMsgReceiver = new HomeMsgReceiver();
		// Unregistered in onDestroy.
		getActivity().registerReceiver(homeMsgReceiver, new IntentFilter(PRODUCTS_MES));
		// initView must come first because it sets dbUtils, the adapter and the progress bar that
		// the next calls use. Cached rows go in before the network request so something shows
		// while it runs.
		initView();
		initListener();
		getLocalDatas();
		getProducts();
	}

	// Loads this category's cached rows, sorted by monthSales with xUtils' descending flag set,
	// and shows them, or shows the spinner when there are none.
	private void getLocalDatas() {
		try {
			Long currentTypeId = mNavigationBean.getSisId();
			// The id 10000000L is not a real navigation id: its rows are the ones flagged
			// isSalesPromotion "1" rather than the ones matching navId. The same check appears in
			// getProducts, putDatasToDb, compareProducts and isHasNewDatas and must stay the
			// same in all of them.
			if (currentTypeId == 10000000L) {
				// 特卖
				typeProductsBeans = dbUtils.findAll(Selector.from(TypeProductsBeanEntity.class)
						.where("isSalesPromotion", "=", "1").orderBy("monthSales", true));
			} else {
				typeProductsBeans = dbUtils.findAll(Selector.from(TypeProductsBeanEntity.class)
						.where("navId", "=", currentTypeId).orderBy("monthSales", true));
			}
		} catch (DbException e) {
			// On a database error typeProductsBeans stays the empty list from initView, so the
			// spinner is shown.
			e.printStackTrace();
		}
		if (typeProductsBeans != null && typeProductsBeans.size() > 0) {
			initDatasToView();
		} else {
			// Hidden again in getProducts' onFinally.
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void initView() {
		View view = getView();
		// Needs getView, so this may only run after onCreateView has returned the root view.
		dbUtils = DbUtilsEx.getInstance(getActivity());
		newTypeProductsBeans = new ArrayList<TypeProductsBeanEntity>();
		typeProductsBeans = new ArrayList<TypeProductsBeanEntity>();

		listView = (PullToRefreshListView) view.findViewById(R.id.plv_goods_list);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pb_home_loading);
		// Starts with no rows; the advert row from setFalseData is its first item.
		adapter = new HomeTypeProductAdapter2(getActivity(), null, getChildFragmentManager());
		listView.setAdapter(adapter);
		setFalseData();
	}
	
	/**
	 * 广告
	 */
	private void setFalseData() {
		// HomeFragment.advertiseBeans is a static list shared across fragments. The row with id -1
		// is added only when adverts exist.
		if (HomeFragment.advertiseBeans != null && HomeFragment.advertiseBeans.size() != 0) {
			TypeProductsBeanEntity productsBeanEntity = new TypeProductsBeanEntity();
			productsBeanEntity.setId((long) -1);
			productsBeanEntity.setLowestSaleQuantity(1L);
			adapter.addItem(productsBeanEntity);
		}
	}
	
	// Rebuilds the adapter as the optional advert row followed by a single row with id -2.
	private void setNoGoodData() {
		if (adapter.getCount() > 0) {
			adapter.clearItems();
		}
		if (HomeFragment.advertiseBeans != null && HomeFragment.advertiseBeans.size() > 0) {
			setFalseData();
		}
		TypeProductsBeanEntity productsBeanEntity = new TypeProductsBeanEntity();
		productsBeanEntity.setId((long) -2);
		productsBeanEntity.setLowestSaleQuantity(1L);
		adapter.addItem(productsBeanEntity);
	}

	private void initListener() {
		// OnRefreshListener2 gives separate callbacks for the two directions. The proxy flags
		// (true, false) select the header labels and (false, true) the footer labels.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
				listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
				listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");

				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
				listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
				listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

				onLoad();
			}

		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Redraws the rows when the fragment is shown again.
		if (!hidden) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取广告栏数据
	 */
	public void getIndexAds() {

		// The advert request sends no body fields.
		RequestParams params = RequestParamsEx.create(null);

		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example/xinyunlian-app-ecom/app/index/getIndexAds.jhtml", params,
				new ActionCallBackEx<AdvertiseBeanResponse>(getActivity(), AdvertiseBeanResponse.class) {

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onBizSuccess(AdvertiseBeanResponse obj) {
						// The static advert list is replaced before the broadcast goes out, so
						// receivers read the new list.
						HomeFragment.isLoadAds = false;
						updateAdsDatas(obj);
						Intent intent = new Intent("com.synolix.xinyunlian.update_home_ads");
						getActivity().sendBroadcast(intent);
					}

				});
	}
	
	/**
	 * 更新广告栏数据到本地和内存
	 * @param obj 
	 */
	protected void updateAdsDatas(AdvertiseBeanResponse obj) {
		// Makes the advert table match the server list: local rows whose id is missing from the
		// response are deleted, and the rest are saved or updated. With local ids {3,4} and server
		// ids {3,5}, row 4 is deleted and rows 3 and 5 are saved. The static list is then reloaded
		// by orders with the descending flag off.
		try {
			int locallen = 0;
			// An empty response wipes the table, so the loop below has nothing to delete.
			if (obj == null || obj.size() == 0)
				dbUtils.deleteAll(AdvertiseBeanEntity.class);

			List<AdvertiseBeanEntity> localAds = dbUtils.findAll(AdvertiseBeanEntity.class);
			if (localAds != null && localAds.size() > 0) {
				locallen = localAds.size();
			}
			int serverlen = obj.size();
			List<Long> ids = new ArrayList<Long>();

			int i;
			for (i = 0; i < serverlen; i++) {
				ids.add(obj.get(i).getId());
			}
			for (i = 0; i < locallen; i++) {
				if (!ids.contains(localAds.get(i).getId())) {
					dbUtils.delete(AdvertiseBeanEntity.class, WhereBuilder.b("id", "=", localAds.get(i).getId()));
				}
			}

			dbUtils.saveOrUpdateAll(obj);
			// Clearing the old list object also empties it for anything else that still holds it.
			if (HomeFragment.advertiseBeans != null && HomeFragment.advertiseBeans.size() > 0)
				HomeFragment.advertiseBeans.clear();
			HomeFragment.advertiseBeans = dbUtils.findAll(
					Selector.from(AdvertiseBeanEntity.class).orderBy("orders", false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Request parameters come from the current category and from pageNumber, pageSize and
	// isHeaderFresh at the time of the call.
	public void getProducts() {
		TypeProductsBeanRequest typeProductsBeanRequest = new TypeProductsBeanRequest();

		typeProductsBeanRequest.setId(mNavigationBean.getSisId());
		typeProductsBeanRequest.setKeyword("");
		typeProductsBeanRequest.setHeadFresh(isHeaderFresh);

		typeProductsBeanRequest.setPageNumber(pageNumber);
		typeProductsBeanRequest.setPageSize(pageSize);

		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		String methodName = "https://www.shop.example/xinyunlian-app-ecom/app/index/getProducts.jhtml";
		if (mNavigationBean.getSisId() == 10000000L) {
			// For the 10000000L id the request goes to the promotion endpoint, with id 0. The
			// request object's id is set before params are built from it.
			methodName = "https://www.shop.example/xinyunlian-app-ecom/app/index/getPromotionPage.jhtml";
			typeProductsBeanRequest.setId((long) 0);
		}
		RequestParams params = RequestParamsEx.create(typeProductsBeanRequest);
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, methodName, params,
				new ActionCallBackEx<HomeProductResponse>(getActivity(), HomeProductResponse.class) {

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onBizSuccess(final HomeProductResponse obj) {
						// Clears the previous page object. typeProductsBeans never points at it,
						// because page one is copied and merging builds a new list.
						if (newTypeProductsBeans != null && newTypeProductsBeans.size() > 0) {
							newTypeProductsBeans.clear();
						}
						newTypeProductsBeans = obj;
						// A later page with no rows undoes the increment and marks the end, and
						// nothing is redrawn. For example, an empty page 3 sets pageNumber back to
						// 2 and isLoadAllDatas to true.
						if(pageNumber > 1 && obj.size() == 0){
							pageNumber--;
							isLoadAllDatas = true;
						}else if(pageNumber == 1){
							// An empty page 1 empties the list too, so the no-goods row shows. The
							// list is a copy, so clearing newTypeProductsBeans leaves it as it is.
							if(obj != null){
								typeProductsBeans = new ArrayList<TypeProductsBeanEntity>(obj);
								// 更新本地数据库中的指定分类的产品信息
								if (!isHeaderFresh){
									putDatasToDb(obj);
								}
							}
							// Goes through myHandler so initDatasToView runs in handler order, not
							// inside the callback.
							myHandler.sendEmptyMessage(2);
						}else{
							// For a later page with rows, initDatasToView merges it in through
							// updateDatasInHashMap.
							myHandler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						isLoadDatasFinish = true;
						isHeaderFresh = false;
						mProgressBar.setVisibility(View.GONE);
						// The header or footer is closed 500 ms later instead of at once.
						new Handler() {
							public void handleMessage(Message msg) {
								listView.onRefreshComplete();
							};
						}.sendEmptyMessageDelayed(0, 500);
					}

				});
	}

	/**
	 * 更新本地数据库中的指定分类的产品信息
	 * @param obj
	 */
	protected void putDatasToDb(HomeProductResponse obj) {
		// An empty page deletes the cached rows whose navId equals the current id and stops there.
		try {
			int len = obj.size();
			if (len == 0) {
				dbUtils.delete(TypeProductsBeanEntity.class, WhereBuilder.b("navId", "=", mNavigationBean.getSisId()));
				return;
			}
			// Rows of this category that the server no longer returns are removed before the new
			// ones are saved.
			compareProducts(obj);
			TypeProductsBeanEntity mTypeProductsBeanEntity;
			TypeProductsBeanEntity localTypeProductsBeanEntity;
			for (int i = 0; i < len; i++) {
				mTypeProductsBeanEntity = obj.get(i);
				// Each row is tagged with the current category: the promotion flag for 10000000L,
				// otherwise navId.
				if(mNavigationBean.getSisId() == 10000000L){
					mTypeProductsBeanEntity.setIsSalesPromotion("1");
				}else{
					mTypeProductsBeanEntity.setNavId(mNavigationBean.getSisId());
				}
				localTypeProductsBeanEntity = dbUtils.findFirst(Selector.from(TypeProductsBeanEntity.class).where("id", "=",
						mTypeProductsBeanEntity.getId()));
				// A product that is already cached keeps its stored navId and promotion flag,
				// which replace the tags set just above. A product first cached under another
				// category stays under that category.
				if (localTypeProductsBeanEntity != null) {
					mTypeProductsBeanEntity.setNavId(localTypeProductsBeanEntity.getNavId());
					mTypeProductsBeanEntity.setIsSalesPromotion(localTypeProductsBeanEntity.getIsSalesPromotion());
				}
				dbUtils.saveOrUpdate(mTypeProductsBeanEntity);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	// Deletes, in one "in" query, this category's cached rows whose id is not in the response.
	// With cached ids {1,2,3} and server ids {2,3,4}, only row 1 is deleted.
	private void compareProducts(HomeProductResponse obj){
		try {
			dbUtils.findAll(TypeProductsBeanEntity.class);
			List<TypeProductsBeanEntity> localTypeProductsBeanEntities;
			if (mNavigationBean.getSisId() == 10000000L) {
				// 特卖
				localTypeProductsBeanEntities = dbUtils.findAll(Selector.from(TypeProductsBeanEntity.class)
						.where("isSalesPromotion", "=", "1").orderBy("monthSales", true));
			} else {
				localTypeProductsBeanEntities = dbUtils.findAll(Selector.from(TypeProductsBeanEntity.class)
						.where("navId", "=", mNavigationBean.getSisId()).orderBy("monthSales", true));
			}
			List<Long> deleteIds = new ArrayList<Long>();
			List<Long> serverIds = new ArrayList<Long>();
			// Returns at once when nothing is cached, since there is nothing to delete.
			if (localTypeProductsBeanEntities == null || localTypeProductsBeanEntities.size() == 0){
				return;
			}
			int pLen = localTypeProductsBeanEntities.size();
			int tlen = obj.size();
			int i;
			for(i=0;i<tlen;i++){
				serverIds.add(obj.get(i).getId());
			}
			for(i=0;i<pLen;i++){
				if(!serverIds.contains(localTypeProductsBeanEntities.get(i).getId())){
					deleteIds.add(localTypeProductsBeanEntities.get(i).getId());
				}
			}
			if(deleteIds != null && deleteIds.size() > 0)
				dbUtils.delete(TypeProductsBeanEntity.class, WhereBuilder.b("id", "in", deleteIds));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// Tags every item with the category, then stores the list in HomeFragment.productHashMap under
	// that id. The list previously stored there is cleared first, which also empties it for any
	// other holder.
	protected void isHasNewDatas(HomeProductResponse obj) {
		try {
			int len = obj.size();
			for (int i = 0; i < len; i++) {
				obj.get(i).setNavId(mNavigationBean.getSisId());
				if (mNavigationBean.getSisId() == 10000000L) {
					obj.get(i).setIsSalesPromotion("1");
				}
			}
			if (HomeFragment.productHashMap.get(mNavigationBean.getSisId()) != null
					&& HomeFragment.productHashMap.get(mNavigationBean.getSisId()).size() > 0) {
				HomeFragment.productHashMap.get(mNavigationBean.getSisId()).clear();
			}
			HomeFragment.productHashMap.put(mNavigationBean.getSisId(), obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Chooses what to do from pageNumber. Page one with rows rebuilds the adapter from scratch:
	// the advert row, cleared quantities, then the rows. A later page merges only the new rows.
	public void initDatasToView() {
		try {
			if (pageNumber == 1 && typeProductsBeans != null && typeProductsBeans.size() > 0) {
				if (adapter.getCount() > 0) {
					adapter.clearItems();
				}
				setFalseData();
				adapter.clearQuantities();
				adapter.addItems(typeProductsBeans);
			}
			if(pageNumber > 1 && newTypeProductsBeans != null && newTypeProductsBeans.size() > 0){
				updateDatasInHashMap(typeProductsBeans);
				
			}else if(pageNumber > 1){
				adapter.addItems(typeProductsBeans);
			}
			// With no rows the no-goods layout is shown. Otherwise pulling is enabled in both
			// directions.
			if(typeProductsBeans == null || typeProductsBeans.size() == 0){
				setNoGoodData();
			}else{
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Starts from the adapter's current rows, appends only the rows of newTypeProductsBeans whose
	// id is not yet shown, and makes the combined list typeProductsBeans. With shown ids {-1,7,8}
	// and a new page {8,9}, only 9 is appended, giving {-1,7,8,9}.
	public void updateDatasInHashMap(List<TypeProductsBeanEntity> typeProductsBeans2) {
		List<TypeProductsBeanEntity> beans = new ArrayList<>();
		List<TypeProductsBeanEntity> list = new ArrayList<>();
		List<TypeProductsBeanEntity> localEntities = adapter.getAllList();
		List<Long> localId = new ArrayList<>();
		List<Long> newId = new ArrayList<>();
		if(localEntities != null && localEntities.size() > 0){
			for(TypeProductsBeanEntity typeProductsBeanEntity:localEntities){
				localId.add(typeProductsBeanEntity.getId());
			}
			beans.addAll(localEntities);
		}
		if(newTypeProductsBeans != null && newTypeProductsBeans.size() > 0){
			for(TypeProductsBeanEntity typeProductsBeanEntity:newTypeProductsBeans){
				newId.add(typeProductsBeanEntity.getId());
			}
			int len = newId.size();
			// Index i is valid in both lists because newId was built from newTypeProductsBeans in
			// the same order.
			for(int i=0;i<len;i++){
				if(!localId.contains(newId.get(i))){
					list.add(newTypeProductsBeans.get(i));
				}
			}
			if(list != null && list.size() > 0){
				beans.addAll(list);
				adapter.addItems(list);
			}
			typeProductsBeans = beans;
		}
	}

	// Puts a new CycleViewPager into its container through the child fragment manager; it runs on
	// message 1.
	public void initListNavigation() {
		cycleViewPager = new CycleViewPager();
		mChildFragmentManager = getChildFragmentManager();
		mChildFragmentManager.beginTransaction().add(R.id.fragment_cycle_viewpager_content, cycleViewPager).commit();
	}
	
	// Must fill mNavigationBean, because every query and request reads its id.
	protected abstract void setNavId();

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// 通过反射清空子FragmentManager
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 广播消息接收
	 * 
	 */
	public class HomeMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without a dataType extra are ignored.
			String data = intent.getStringExtra("dataType");
			if (data != null) {
				if (data.equals("product")) {
					// Rebuilds the list from typeProductsBeans through myHandler.
					myHandler.sendEmptyMessage(2);
				}else if(data.equals("product_update")){
					// Redraws the existing rows without rebuilding them.
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	// The listener acts only when CheckURLUtil accepts the advert's appUrl. It then reads the
	// "type" and "param" values from that URL and passes them to CheckURLUtil.compareData when the
	// type is accepted.
	public View.OnClickListener getOnClickListener(final AdvertiseBeanEntity advertiseBeanEntity) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String url = advertiseBeanEntity.getAppUrl();

				if (url != null && CheckURLUtil.verifyURL(url)) {
					Map<String, String> valuesMap = StringUtils.URLRequest(url);
					String type = valuesMap.get("type");
					String params = valuesMap.get("param");

					if (CheckURLUtil.checkTypeRegion(type)) {
						CheckURLUtil.compareData(getActivity(), type, params);
					}
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(homeMsgReceiver);
	}

	// Bound to the thread that creates the fragment. The network callbacks and the receiver post
	// to it: 1 builds the carousel, 2 redraws the list, and any other value is ignored.
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initListNavigation();

				break;

			case 2:
				initDatasToView();

				break;

			default:
				break;
			}
		};
	};
	
	 /** 加载更多 */  
	public void onLoad() { 
		// Once the last page has been reached, a pull-up only closes the footer.
		if(isLoadAllDatas){
			listView.onRefreshComplete();
		}else{
			// A pull-up while a request is running does nothing; that request's onFinally closes
			// the footer.
			if(isLoadDatasFinish){
				isLoadDatasFinish = false;
				pageNumber ++;
				getProducts();
			}
			Log.d("HomeSort",String.valueOf(pageNumber));
		}
		
	} 
	  
    /** 刷新最新 */  
    public void onRefresh() {
    	// Page one is requested again with a size that covers every row held, so a single reply
    	// replaces the list.
    	pageNumber = 1;
    	if(typeProductsBeans != null && typeProductsBeans.size() > 0)
    		pageSize = typeProductsBeans.size();
		isHeaderFresh = true;
		isLoadAllDatas = false;
		getProducts();
		// A pull-down also refreshes the shared advert list.
		getIndexAds();
    }
}
