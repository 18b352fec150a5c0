/*
 * Shows one dealer's shop page: a left drawer of product categories, a pull-to-refresh product
 * list, promotion labels, minimum-order info and a cart badge with a total. Startup sends the
 * dealer index request. After it finishes and a 500 ms delay, the first category is selected and
 * its products and per-category counts are fetched. Fetched rows are cached per category id, so
 * switching categories reuses them. Pull-down re-fetches what is shown and pull-up pages further.
 * Both set pageNumber, pageSize and isHeadFresh before calling getProducts, which reads them. The
 * cart badge is recomputed from local database rows whenever the search broadcast arrives or the
 * product adapter calls back.
 */
package com.synolix.xinyunlian.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.MinisiteSortAdapter;
import com.synolix.xinyunlian.adapter.TypeProductsBeanAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.net.NavBeanResponse;
import com.synolix.xinyunlian.been.net.ReqDealerProduct;
import com.synolix.xinyunlian.been.net.TypeProductsBeanResponse;
import com.synolix.xinyunlian.been.viewmodels.DealerIndexBean;
import com.synolix.xinyunlian.been.viewmodels.NavBean;
import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.widget.FlowLayout1;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity registers itself as the product adapter's listener, so the adapter can call
 * refreshIcon and refreshCount here.
 */
@SuppressLint({"UseSparseArrays","HandlerLeak"})
public class MinisiteActivity extends BaseActivity implements View.OnClickListener,TypeProductsBeanAdapter.onRefreshIconListener {
	// Public and static, so it is shared by every instance; it is cleared once the dealer index
	// request finishes, whatever its result.
	public static boolean isNeedRefresh = false;
	private TextView mTvSearch;
	private TextView mTvMore;

	// The broadcast action the receiver is registered for in initData; it is unregistered in
	// onDestroy.
	public static final String	LABEL_SEARCH  = "minisiteactivity_search";
	/** 分类详细页 的左边listview **/
	private ListView mLeftListView;
	private DrawerLayout mDrawerLayout;			// 分类详细页 布局
	/** 商品显示 listview **/
	private PullToRefreshListView mPullListView;
	/** 视图右边listview的适配器 **/
	private TypeProductsBeanAdapter mTypeProductsBeanAdapter;
	private TextView mTvSort;					// 分类
	/** 分类左边listviewview的适配器 **/
	private MinisiteSortAdapter minisiteSortAdapter;

	// One-based page index, written by onRefresh and onLoad just before getProducts sends it.
	private int pageNumber=1;
	private int mPosition = 0;
	/** 传递过来的商家id **/
	private Long dealerId;
	/** 当前分类id **/
	private Long navID = 0L;
	// Starts empty and is replaced by the server's list with an extra "all" entry at index 0;
	// updateSortNum relies on that entry being first.
	private List<NavBean> navList;

	/** 关闭 **/
	private TextView mTvClose;
	private ProgressBar mProgressBar;
	/** 购物车 **/
	private Button btGoToCart;
	private TextView mTvRedNum;
	private TextView mTvTotalPrice;
	/** 促销显示布局*/
	private FlowLayout1 mLlytCu;
	private TextView tvDeliveryInfor;

	// Rows fetched so far, keyed by category id; a refresh replaces a key's list, a load-more
	// appends only rows with unseen ids.
	private HashMap<Long, List<TypeProductsBean>> mTypeProductsBeansHM;
	private DbUtils dbUtils;
	// Defaults to 10; onRefresh may raise it to the cached row count so a single page-1 request
	// covers every row already shown.
	private int pageSize = 10;
	// True for a pull-down refresh (replace the category's rows), false for a load-more or first
	// load (append).
	private boolean isHeadFresh = false;


	MinisiteSearchReceiver minisiteSearchReceiver;
	// Redraws the product rows, re-requests the per-category counts and recomputes the cart badge,
	// all on the main thread where broadcasts are delivered.
	public class MinisiteSearchReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			mTypeProductsBeanAdapter.notifyDataSetChanged();
			// 刷新所有分类下的商品数量
			getNavCount();
			refreshIcon();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_minisite;
	}

	@Override
	protected void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		mTvSort = (TextView) findViewById(R.id.tv_sort);
		mTvClose = (TextView) findViewById(R.id.tv_minisite_close);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_minisite_loading);
		btGoToCart = (Button) findViewById(R.id.btn_search_result_cart);
		mLeftListView = (ListView) findViewById(R.id.lv_minisite_sort);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_minisite_goods);
		mTvRedNum = (TextView) findViewById(R.id.tv_minisite_result_num);
		mTvTotalPrice = (TextView) findViewById(R.id.tv_minisite_result_cart);
		mLlytCu = (FlowLayout1) findViewById(R.id.llyt_minisite_cu);
		tvDeliveryInfor=(TextView) findViewById(R.id.tv_delivery_price);
		mTvSearch=(TextView) findViewById(R.id.tv_title_search);
		mTvMore=(TextView) findViewById(R.id.tv_title_more);

		// BOTH enables pull-down refresh and pull-up load; the listener in initListener tells the
		// two apart.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mDrawerLayout.setScrimColor(Color.parseColor("#40000000"));

	}

	@Override
	protected void initData() {
		minisiteSearchReceiver=new MinisiteSearchReceiver();
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(minisiteSearchReceiver, new IntentFilter(LABEL_SEARCH));

		dbUtils = DbUtilsEx.getInstance(mContext);
		// Falls back to 0 when the caller passed no dealer id.
		dealerId = getIntent().getLongExtra("dealerId", 0);
		String name = getIntent().getExtras().getString("INTENT_EXTRA_ID");
		setTitleLeftButton("");
		setTitle(name);

		mTypeProductsBeansHM = new HashMap<Long, List<TypeProductsBean>>();
		navList = new ArrayList<NavBean>();
		minisiteSortAdapter = new MinisiteSortAdapter(mContext, navList);
		mLeftListView.setAdapter(minisiteSortAdapter);

		// The adapter starts with no list; rows reach it only through addItems and leave through
		// clearItems.
		mTypeProductsBeanAdapter = new TypeProductsBeanAdapter(mContext, null);
		mPullListView.setAdapter(mTypeProductsBeanAdapter);
		// Only the index request is sent here; products wait for its onFinally, while the cart
		// badge is filled at once from the database.
		getDealerIndex();
		refreshIcon();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void getDealerIndex() {
		showMyDialog();
		RequestParams params = RequestParamsEx.create(dealerId);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/xinyunlian-app-ecom/app/dealer/getDealerIndex.jhtml",
				params, new ActionCallBackEx<DealerIndexBean>(mContext, DealerIndexBean.class) {

					@Override
					public void onBizSuccess(DealerIndexBean obj) {
						if (obj != null) {
							if (obj.getNavs() != null && obj.getNavs().size() > 0) {
								// The "all" entry gets only a name, so its nav id is whatever
								// NavBean leaves unset; that id is later sent as the category for
								// the whole-shop listing.
								NavBean allBean = new NavBean();
								allBean.setName("全部商品");
								obj.getNavs().add(0, allBean);
								navList = obj.getNavs();
								minisiteSortAdapter.setListData(navList);
							}
							if (obj.getPromotion() != null
									&& !StringUtil.isTrimBlank(obj.getPromotion())) {
								mLlytCu.setVisibility(View.VISIBLE);
								// Each ';'-separated part becomes one label, e.g. "A;B" adds two
								// TextViews to the flow layout.
								String promotion[] = obj.getPromotion().split(";");
								for (final String promotionName : promotion) {

									addPromotionInfo(promotionName);
								}

							}
							else {
								mLlytCu.setVisibility(View.GONE);
							}
							// The minimum-order text is shown only when present and not blank,
							// otherwise its view is hidden.
							if (obj.getMinOrderInfo() != null && !StringUtil.isTrimBlank(obj.getMinOrderInfo())) {
								tvDeliveryInfor.setVisibility(View.VISIBLE);
								tvDeliveryInfor.setText(obj.getMinOrderInfo());
							}else {
								tvDeliveryInfor.setVisibility(View.GONE);
							}
						}
					}
					@Override
					public void onBizFailure(Exception error, String msg) {
						toast(msg);
						super.onBizFailure(error, msg);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						// The Handler is created on the callback thread and runs 500 ms later. It
						// runs on success and failure alike. Products and counts are requested
						// only when navList has entries, so an index reply without categories
						// leaves the list empty.
						new Handler() {
							public void handleMessage(Message msg) {
								dismissMyDialog();
								if (navList != null && navList.size() > 0) {
									// Index 0 is the inserted "all" entry, so the first load shows
									// the whole shop.
									navID = navList.get(0).getNavId();
									getProducts();
									getNavCount();
								}
							};
						}.sendEmptyMessageDelayed(0, 500);
						isNeedRefresh = false;
					}

				});
	}
	public void getProducts() {
		ReqDealerProduct dealerProductRequest = new ReqDealerProduct();
		dealerProductRequest.setDealerId(dealerId);
		dealerProductRequest.setHeadFresh(isHeadFresh);
		dealerProductRequest.setPageNumber(pageNumber);
		dealerProductRequest.setPageSize(pageSize);
		dealerProductRequest.setCategoryId(navID);
		// Captures the category at send time so the reply can be compared with the category
		// selected when it arrives.
		final Long categoryId = navID;

		RequestParams params = RequestParamsEx.create(dealerProductRequest);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/xinyunlian-app-ecom/app/dealer/getDealerProduct.jhtml",
				params, new ActionCallBackEx<TypeProductsBeanResponse>(mContext, TypeProductsBeanResponse.class) {

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
					}

					@Override
					public void onBizSuccess(TypeProductsBeanResponse obj) {
						// 刷新得到空列表时清空该分类; 分类已换时不收这个迟到的回复
						if (obj != null && (obj.size() > 0 || isHeadFresh) && categoryId == navID) {
							// removeSameDatas stores under the current navID, which is why the
							// reply is checked against the captured category first.
							removeSameDatas(obj);
						}
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						// Runs 500 ms after every reply. It ends the pull animation and hides the
						// spinner shown by a category switch, then shows the list again.
						new Handler() {
							public void handleMessage(Message msg) {
								mPullListView.onRefreshComplete();
								dismissMyDialog();
								mPullListView.setVisibility(View.VISIBLE);
								mProgressBar.setVisibility(View.GONE);
							};
						}.sendEmptyMessageDelayed(0, 500);
					}
				});
	}
	/** 将新获取的商品去重后加入当前分类的列表 */
	protected void removeSameDatas(TypeProductsBeanResponse obj) {
		// Load-more path: only rows whose id is not already cached are appended. E.g. cached ids
		// [1,2,3] and reply ids [3,4] add just row 4, to both the cache and the adapter.
		if(!isHeadFresh){
			List<TypeProductsBean> newDatas = new ArrayList<TypeProductsBean>();
			List<TypeProductsBean> localDatas  = mTypeProductsBeansHM.get(navID);
			List<Long> newId = new ArrayList<Long>();
			List<Long> localId = new ArrayList<Long>();
			for (TypeProductsBean tyBean : obj) {
				newId.add(tyBean.getId());
			}
			if(localDatas!=null&&localDatas.size()>0){
				for (TypeProductsBean tyBean : localDatas) {
					localId.add(tyBean.getId());
				}
				int len=newId.size();
				// newId was built from obj in the same order, so index i in newId points at
				// obj.get(i).
				for (int i=0;i<len;i++) {
					if (!localId.contains(newId.get(i))) {
						newDatas.add(obj.get(i));
					}
				}
				localDatas.addAll(newDatas);
				mTypeProductsBeanAdapter.addItems(newDatas);
			}else {
				// No cached rows for this category yet, so the whole reply is taken as is.
				localDatas=new ArrayList<TypeProductsBean>();
				localDatas.addAll(obj);
				mTypeProductsBeanAdapter.addItems(obj);
			}
			mTypeProductsBeansHM.put(navID, localDatas);
			return;
		}else {
			// Refresh path: the reply replaces the cached list wholesale, and the adapter is
			// cleared before refilling so no old rows remain.
			mTypeProductsBeansHM.put(navID, obj);
			if(mTypeProductsBeanAdapter.getCount()>0){
				mTypeProductsBeanAdapter.clearItems();
			}
			mTypeProductsBeanAdapter.addItems(obj);
			return;
		}
	}

	@Override
	protected void initListener() {
		mTypeProductsBeanAdapter.setmRefreshIconListener(this);
		btGoToCart.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
		mTvMore.setOnClickListener(this);
		mTvSort.setOnClickListener(this);
		mTvClose.setOnClickListener(this);
		tvDeliveryInfor.setOnClickListener(this);
		mLlytCu.setOnClickListener(this);
		// OnRefreshListener2 gives separate callbacks for the start (pull-down) and end (pull-up)
		// of the list.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Only the start-side loading layout's labels are changed here; the end side is
				// set in onPullUpToRefresh.
				mPullListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
				mPullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
				mPullListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mPullListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
				mPullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
				mPullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
				onLoad();
			}

		});
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//如果当前获取的分类id和现在的id相同
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				// The first branch only checks or refills for the clicked category. The later call
				// with false clears the adapter and refills it from the cache for that category,
				// and its result decides whether to fetch.
				if(navID==navList.get(position).getNavId()){
					checkIsHasDatas(true);
				}else {
					navID=navList.get(position).getNavId();
					checkIsHasDatas(false);
					minisiteSortAdapter.setIsSelect(position);
					minisiteSortAdapter.notifyDataSetChanged();

				}
				navID = navList.get(position).getNavId();
				mPosition = position;
				boolean hasDatas = checkIsHasDatas(false);
				minisiteSortAdapter.setIsSelect(position);
				minisiteSortAdapter.notifyDataSetChanged();
				navID = navList.get(position).getNavId();
				// Nothing cached for this category: the list is hidden behind the spinner, and
				// because the adapter was just cleared, onLoad asks for page 1 of size 10.
				if (!hasDatas) {
					mProgressBar.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
					onLoad();
				}
			}
		});

	}

	// With isSameNav false, the adapter is cleared and the category's cached rows are copied into
	// it. With true, the adapter is left untouched and only the cache is checked. Either way the
	// result is whether navID has a non-empty cached list.
	protected boolean checkIsHasDatas(boolean isSameNav) {
		boolean hasDatas=false;
		if(!isSameNav){
			if(mTypeProductsBeanAdapter.getCount()>0){
				mTypeProductsBeanAdapter.clearItems();
			}
		}
		List<TypeProductsBean> localDatas  = mTypeProductsBeansHM.get(navID);
		//如果有本地数据
		if (localDatas != null && localDatas.size() > 0) {
			if(isSameNav){
				return true;
			}else {
				mTypeProductsBeanAdapter.addItems(localDatas);
				hasDatas = true;
			}
		} else {
			hasDatas = false;

		}
		return hasDatas;
	}
	protected void onRefresh() {
		// A refresh re-fetches from page 1 and replaces the cache. With 23 cached rows, pageSize
		// becomes 23, so one request returns all of them. With no cached rows, pageSize keeps its
		// previous value.
		pageNumber = 1;
		isHeadFresh = true;
		if (mTypeProductsBeansHM.get(navID) != null && mTypeProductsBeansHM.get(navID).size() > 0) {// 该分类刷新成空后不按 0 行取
			pageSize = mTypeProductsBeansHM.get(navID).size();
		}
		getProducts();

	}

	protected void onLoad() {
		// 接着已显示的行往下取: 每页 10 行; 刷新后行数不是 10 的倍数时, 以行数为页大小取第 2 页
		int shown = mTypeProductsBeanAdapter.getCount();
		// E.g. 20 rows shown gives size 10, page 3; 23 rows gives size 23, page 2; 0 rows gives
		// size 10, page 1, so the division never sees zero.
		pageSize = shown % 10 == 0 ? 10 : shown;
		pageNumber = shown / pageSize + 1;
		isHeadFresh = false;
		getProducts();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_title_more:
				showPopupWindow(v);
				break;
			//搜索
			case R.id.tv_title_search:

				Intent intentSearch = new Intent(mContext, SearchActivity.class);
				intentSearch.putExtra("selectedId", dealerId);
				intentSearch.putExtra("navType", 3);
				intentSearch.putExtra("labelType", 1);
				startActivity(intentSearch);
				break;

			case R.id.tv_sort:// 分类
				mDrawerLayout.openDrawer(Gravity.LEFT);
				break;
			// Both the delivery text and the promotion area open the shop info page for the same
			// dealer.
			case R.id.tv_delivery_price:
			case R.id.llyt_minisite_cu:
				Intent intentShopInfo = new Intent(mContext, ShopInfoActivity.class);
				intentShopInfo.putExtra("INTENT_EXTRA_ID", dealerId);
				startActivity(intentShopInfo);
				break;
			case R.id.tv_minisite_close:// 关闭分类详细页
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				break;
			case R.id.btn_search_result_cart:
				Intent intent = new Intent(mContext, com.synolix.xinyunlian.activity.MainActivity.class);
				// The fields are set on the existing MainActivity instance before it is started.
				// REORDER_TO_FRONT brings an existing instance to the front instead of stacking a
				// new one.
				MainActivity.getInstance().nowMenuIndex=2;
				MainActivity.getInstance().shopbackLabel = 1;
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
		}
	}



	@Override
	public void refreshIcon() {
		try {
			// The query already excludes rows whose isPicked is 2; the loop below skips them
			// again.
			List<ShoppingCartEntity> entities = dbUtils.findAll(Selector.from(ShoppingCartEntity.class).where("isPicked", "!=", "2"));
			// The badge is made visible here when there are rows but is not hidden when there are
			// none; its text still drops to 0.
			if (entities != null && entities.size() > 0) {
				mTvRedNum.setVisibility(View.VISIBLE);
			}
			int num = 0;
			double totalPrice=0;
			if (entities != null) {
				for (ShoppingCartEntity shoppingCartEntity : entities) {
					if(shoppingCartEntity.getIsPicked()==2){
						continue;
					}
					num += shoppingCartEntity.getQuantity();
					// The total adds each row's promotion amount, not a price times quantity.
					totalPrice += shoppingCartEntity.getPromotionAmount();
				}
			}
			mTvRedNum.setText(num+"");
			// The currency sign comes from a string resource, and NumberUtil.formatPrice1 formats
			// the summed double.
			mTvTotalPrice.setText(getString(R.string.txt_rmb)+NumberUtil.formatPrice1(totalPrice));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	//获取当前商家下的所有分类下的商品数量
	public void getNavCount() {
		// Asks the server for product counts per category of this dealer; a successful reply
		// updates the drawer through updateSortNum.
		RequestParams params = RequestParamsEx.create(dealerId);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/xinyunlian-app-ecom/app/dealer/getNavCount.jhtml", params, new ActionCallBackEx<NavBeanResponse>(mContext, NavBeanResponse.class) {
			@Override
			public void onBizFailure(Exception error, String msg) {
				super.onBizFailure(error, msg);
			}

			@Override
			public void onBizSuccess(NavBeanResponse obj) {
				if (obj != null && obj.getNavs().size() > 0) {
					updateSortNum(obj);
				}
			}

			@Override
			public void onFinally(boolean isSuccess) {
				super.onFinally(isSuccess);
			}
		});
	}

	/**
	 * 更新分类上的商品数量
	 * @param obj
	 */
	protected void updateSortNum(NavBeanResponse obj) {
		// Index 0 gets the dealer-wide total, or 0 when that field is null. Every other entry is
		// matched by nav id against each server entry, and entries without a nav id are skipped.
		// Any exception during matching is logged, and the drawer is redrawn afterwards in all
		// cases.
		List<NavBean> navBeans = obj.getNavs();
		try {
			for (int i = 0; i < minisiteSortAdapter.getCount(); i++) {
				if (i == 0) {
					NavBean allBean =  (NavBean) minisiteSortAdapter.getItem(i);
					allBean.setCount(obj.getDealerProductCounts()!=null ? obj.getDealerProductCounts().intValue() : 0);
				} else {
					for (int j = 0; j < navBeans.size(); j++) {
						if(((NavBean) minisiteSortAdapter.getItem(i)).getNavId()==null){
							continue;
						}
						if (((NavBean) minisiteSortAdapter.getItem(i)).getNavId().equals(navBeans.get(j).getNavId())) {
							NavBean navBean =  (NavBean) minisiteSortAdapter.getItem(i);
							navBean.setCount(navBeans.get(j).getCount());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("获取所有分类下的购物车中商品数量时，数据处理异常");
		}
		minisiteSortAdapter.notifyDataSetChanged();
	}
	/**刷新列表当前商家下的所有分类的商品数量 */
	@Override
	public void refreshCount() {
		// Called back by the product adapter; re-requests counts rather than computing them
		// locally.
		getNavCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(minisiteSearchReceiver);
	}
	// Each call appends one underlined, single-line, centred label with the sale icon on its left.
	// Nothing removes earlier labels, so repeated index loads would add them again.
	private void addPromotionInfo(String promotionName){
		TextView textView=new TextView(mContext);
		textView.setText(promotionName);
		textView.setTextColor(Color.parseColor("#2B83CB"));
		textView.setTextSize(13);
		Drawable drawable = getResources().getDrawable( R.drawable.shop_sale1);
		// Compound drawables need bounds before setCompoundDrawables, or they draw with zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable,null,null,null);
		textView.setCompoundDrawablePadding(dip2px(mContext,3f));
		textView.setPadding(5,5,5,5);
		textView.setSingleLine();
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.getPaint().setAntiAlias(true);
		textView.setGravity(Gravity.CENTER);
		mLlytCu.addView(textView);
	}
}
