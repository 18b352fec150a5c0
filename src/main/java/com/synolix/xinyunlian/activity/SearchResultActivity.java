/*
 * Shows product search results in a pull-to-refresh list and lets the user sort them by default
 * order, sales or price and add items to the cart. The current navType picks one of four server
 * search calls, and each sort choice has an integer key under which its results are cached in
 * mapList, so going back to a tab already loaded reuses the cache instead of sending a new
 * request. Every fetch callback goes through updateDataToHashMap, which fills a new cache entry
 * or, through removeSameDatas, either replaces the list (isHeadFresh) or appends only rows not
 * already cached. Adding to the cart posts to the server, then mirrors the quantity into the local
 * ShoppingCartEntity table and sends broadcasts so other screens refresh. refreshRedIcon sums that
 * table into the badge count and total shown on the cart button.
 */
package com.synolix.xinyunlian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.SearchResultAdapter;
import com.synolix.xinyunlian.adapter.TypeProductsBeanAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.net.SearchProductRequest;
import com.synolix.xinyunlian.been.net.TypeProductsBeanResponse;
import com.synolix.xinyunlian.been.viewmodels.CartRequestBean;
import com.synolix.xinyunlian.been.viewmodels.DealerSearchRequest;
import com.synolix.xinyunlian.been.viewmodels.ProductCartItem;
import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.ToastEx;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Function : 搜索结果的界面 使用方法 传入参数 navType:0为查询全部商品 根据搜索框内的关键字 1为根据优惠券获得ID
 * selectedId:分类ID或者经销商ID或者优惠卷ID flag:1为从搜索框到该界面 0为从其他页面到改页面
 * 
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, SearchResultAdapter.MyOnClickListener, TypeProductsBeanAdapter.onRefreshIconListener {
    private EditText mEdtSearch;
    private ImageButton mIbtnBack;
    /**
     * The three tab containers change background to show which sort is selected; mTvRedNum is the
     * cart badge count and mTvTotalPrice the cart total, both written by refreshRedIcon.
     */
    private LinearLayout mLlytAll, mLlytPrice, mLlytSales, mLlytTitle;
    private TextView mTvAll, mTvSales, mTvPrice, mTvRedNum, mTvTotalPrice;
    private Button mBtnToCart;
    /**
     * Assigned at the end of initData and read by refreshRedIcon.
     */
    private DbUtils dbUtils;
    /**
     * Keyword taken from the "INTENT_EXTRA_ID" extra; sent as the keyword by every fetcher except
     * the dealer one.
     */
    private String search;

    private PullToRefreshListView mListView;
    /**
     * The list the adapter is built with in initData; later pointed at the cached list of
     * whichever key was loaded or chosen last.
     */
    private List<TypeProductsBean> mList;
    /**
     * orderProperty is 0 for default, 1 for sales, 2 for price; direction is 0, 1 or 2 as set by
     * the tab clicks. allFlag, saleFlag and priceFlag count clicks per tab, and only their parity
     * is used. pageNumber and pageSize are the paging values read by selectPortAccordType.
     */
    private int orderProperty = 0, pageNumber = 1, pageSize = 10, navType = 0, direction = 0, allFlag = 1, saleFlag = 0, priceFlag = 0;
    /**
     * True while a page-1 reload is in flight: it is sent to the server and makes removeSameDatas
     * replace the cached list instead of appending. Each fetcher's onFinally resets it to false.
     */
    private boolean isHeadFresh = false;
    private TypeProductsBeanAdapter mAdapter;
    /**
     * 存储每个搜索到的结果集 key对应的搜索条件
     */
    private Map<Integer, List<TypeProductsBean>> mapList = new HashMap<Integer, List<TypeProductsBean>>();
    /**
     * Sort key: 0 default, 1 sales with direction 1, 2 sales with direction 2, 3 price with
     * direction 2, 4 price with direction 1. Fetchers receive it as a final parameter, so a late
     * response is stored under the sort that asked for it, even if the field has changed since.
     */
    private int key = 0;
    /**
     * Set true on reloads and false on load-more; among the shown methods only addNewDataList
     * reads it.
     */
    private boolean isRefresh = true;
    /**
     * From the "selectedId" extra: category id for navType 0 and 1 (left out of the request when
     * 0), dealer id for navType 2 and 3.
     */
    private Long selectedId;
    /**
     * 1 means the screen was opened from the search box; decides where a tap on the search field
     * leads.
     */
    private int flag;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    /**
     * Binds the views; initData and initListener dereference these fields.
     */
    @Override
    protected void initView() {
        mEdtSearch = (EditText) findViewById(R.id.edt_search_result_search);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_search);
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_search_result_title_back);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mTvSales = (TextView) findViewById(R.id.tv_sale);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mLlytTitle = (LinearLayout) findViewById(R.id.llyt_search_result);
        mLlytAll = (LinearLayout) findViewById(R.id.llyt_search_result_all);
        mLlytPrice = (LinearLayout) findViewById(R.id.llyt_search_result_price);
        mLlytSales = (LinearLayout) findViewById(R.id.llyt_search_result_sale);
        mTvRedNum = (TextView) findViewById(R.id.tv_search_result_num);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_search_result_cart);
        mBtnToCart = (Button) findViewById(R.id.btn_search_result_cart);
    }

    @Override
    protected void initData() {
        // Starts with the default tab highlighted, matching key 0.
        mLlytAll.setBackgroundResource(R.drawable.ic_coupon_checked);
        mLlytSales.setBackgroundResource(R.drawable.ic_coupon_unchecked);
        mLlytPrice.setBackgroundResource(R.drawable.ic_coupon_unchecked);
        // Sort bar stays hidden until a fetch returns at least one row.
        mLlytTitle.setVisibility(View.GONE);
        // getExtras() must be non-null here. Bundle getters return 0 for absent numeric keys, so a
        // missing navType falls back to keyword search and a missing selectedId to "no category".
        search = getIntent().getExtras().getString("INTENT_EXTRA_ID");
        searchKeyWord = search;
        selectedId = getIntent().getExtras().getLong("selectedId");
        navType = getIntent().getExtras().getInt("navType");
        flag = getIntent().getExtras().getInt("flag");
        System.out.println("selectedId-->" + selectedId);
        System.out.println("flag-->" + flag);
        System.out.println("navType-->" + navType);
        mEdtSearch.setText(search);
        // A list passed in through the "list" extra is shown as is. navType becomes -1, which
        // matches no branch in selectPortAccordType or the tab handlers, so no request is sent.
        // Pull mode is set to BOTH only when no list is passed.
        mList = (List<TypeProductsBean>) getIntent().getSerializableExtra("list");
        if (mList == null) {
            mList = new ArrayList<TypeProductsBean>();
            mAdapter = new TypeProductsBeanAdapter(SearchResultActivity.this, mList);
            mListView.setAdapter(mAdapter);
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            navType = -1;
            mAdapter = new TypeProductsBeanAdapter(SearchResultActivity.this, mList);
            mListView.setAdapter(mAdapter);
        }
        // First load: key 0, page 1, page size 10.
        selectPortAccordType();
        // refreshRedIcon needs this handle; it is assigned after the first request is only queued.
        dbUtils = DbUtilsEx.getInstance(this);
    }
    
    /**
     * Sends the request for the current navType: 1 promotion page, 2 dealer products (no keyword),
     * 0 keyword search, 3 minisite products. Any other value sends nothing. Reads the fields
     * directly, so callers set pageNumber, pageSize and isHeadFresh first.
     */
    private void selectPortAccordType(){
        if (navType == 1) {// navType=1
            getPromotionPage(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
        } else if (navType == 2) {// navType=2经销商调用接口
            searchProductByDealer(key, pageSize, pageNumber, orderProperty, selectedId, direction);
        } else if (navType == 0) {// navType=0
            doSearchProduct(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
        } else if (navType == 3) {// navType=3，小站调用接口
            searchProductByMinisite(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
        }
    }

    @Override
    protected void initListener() {
        // The adapter calls refreshIcon back after its own cart changes.
        mAdapter.setmRefreshIconListener(this);
        mLlytAll.setOnClickListener(this);
        mLlytSales.setOnClickListener(this);
        mLlytPrice.setOnClickListener(this);
        mIbtnBack.setOnClickListener(this);
        mBtnToCart.setOnClickListener(this);
        findViewById(R.id.top_btn).setOnClickListener(this);
        // The swipe-refresh handler reloads page 1 of the current sort with a fixed page size of
        // 10, while the list's own pull-down asks for as many rows as are cached.
        view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                pageNumber = 1;
                isHeadFresh = true;
                pageSize = 10;

                selectPortAccordType();
                mAdapter.clearQuantities();
                showTop();
                // The swipe spinner is hidden after a fixed 500 ms, whether or not the request has
                // returned.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        view.setRefreshing(false);
                    }

                }.sendEmptyMessageDelayed(0, 500);

            }
        });
        // Pull-down on the list reloads from page 1; pull-up loads the next page of the current
        // key.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 当下拉刷新时触发
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("下拉刷新");
                isRefresh = true;
                pageNumber = 1;
                isHeadFresh = true;
                // Page 1 is reloaded with pageSize equal to the number already cached for this
                // sort. For example, 30 items cached from three pages gives one request for 30, so
                // the list keeps its length. After a failed or empty load it asks for 10.
                int shown = mapList.get(key) == null ? 0 : mapList.get(key).size();
                pageSize = shown == 0 ? 10 : shown;

                selectPortAccordType();
                mAdapter.clearQuantities();
                showTop();
            }

            // 上拉时触发，加载下一页数据
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                // Append mode; isHeadFresh stays false, so removeSameDatas keeps the cache and
                // adds to it.
                isRefresh = false;
                // 接着已显示的行往下取: 每页 10 行; 刷新后行数不是 10 的倍数时, 以行数为页大小取第 2 页
                int shown = mapList.get(key) == null ? 0 : mapList.get(key).size();
                pageSize = shown % 10 == 0 ? 10 : shown;
                // Examples: 20 cached gives pageSize 10 and page 3; 23 cached gives pageSize 23
                // and page 2 (23 / 23 + 1); nothing cached gives pageSize 10 and page 1.
                pageNumber = shown / pageSize + 1;
                selectPortAccordType();
            }
        });
        // Reaching the last row shows the back-to-top button; showTop hides it again.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                findViewById(R.id.top_btn).setVisibility(View.VISIBLE);
            }
        });

        // The search field acts as a button. Returning true consumes every touch, so the field
        // itself never gets focus or opens for editing on this screen.
        mEdtSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // From the search box (flag 1) a new SearchActivity is started with the
                    // current id and navType. Otherwise the field text goes back to the caller as
                    // the result. In both cases this screen closes.
                    if (flag == 1) {
                        Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                        intent.putExtra("selectedId", selectedId);
                        intent.putExtra("navType", navType);
                        startActivity(intent);
                        finish();
                    } else {
                        returnData();
                        finish();
                    }

                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        // Recomputed on each resume so cart changes made on other screens appear in the badge.
        refreshRedIcon();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        // Only the first back event (repeat count 0) returns the text and closes; repeated back
        // events and all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            returnData();
            finish();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * 读取搜索结果页编辑框内容
     */
    private void returnData() {

        // Puts the trimmed field text under "search" with RESULT_OK; the caller only receives it
        // if it started this screen for a result.
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        Bundle bundle = new Bundle();
        String search = mEdtSearch.getText().toString().trim();
        bundle.putString("search", search);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void add(Button button, TypeProductsBean beanGoodInfor,Integer quantity) {
        // Minimum order quantity is only checked when the product has no local cart row yet.
        // Example: minimum 5, not in cart, quantity 3 gives the toast and no request; once a row
        // exists, any quantity goes through. A database error is printed and the request is still
        // sent.
        DbUtils dbUtils = DbUtilsEx.getInstance(this);
        try {
            ShoppingCartEntity cartInfor = dbUtils.findFirst(Selector.from(ShoppingCartEntity.class)
                    .where("productId", "=", beanGoodInfor.getId()));
            if (cartInfor == null && beanGoodInfor.getLowestSaleQuantity() != null && quantity < beanGoodInfor.getLowestSaleQuantity()) {
                Toast.makeText(this, "该商品起订量为" + beanGoodInfor.getLowestSaleQuantity(), Toast.LENGTH_SHORT).show();
                // The button is re-enabled and relabelled here because returning early skips the
                // request, whose onFinally would otherwise do it.
                button.setClickable(true);
                button.setText("订购");
                return;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        requestShoppingCart(button,beanGoodInfor,quantity);
    }

    /**
     * 请求服务器 加入购物车
     * 
     * @param quantity
     * @param info
     */
    private void requestShoppingCart(final Button button, final TypeProductsBean info, final Integer quantity) {
        // Promotion amount and total price are sent as zero; locally only the single promotion
        // amount from the response is stored.
        CartRequestBean bean = new CartRequestBean();
        bean.setCartEditType(CartRequestBean.CartEditType.indexAdd);
        bean.setProductId(info.getId());
        bean.setPromotionAmount(BigDecimal.valueOf(0));
        bean.setQuantity(quantity);
        bean.setTotalPrice(BigDecimal.valueOf(0));
        RequestParams params = RequestParamsEx.create(bean);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        String url = "http://www.mall-server.example/xinyunlian-app-ecom/app/cart/edit_cart_plus.jhtml";
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, url, params, new ActionCallBackEx<ProductCartItem>(SearchResultActivity.this, ProductCartItem.class) {
            @Override
            public void onBizSuccess(ProductCartItem bzObj) {
                ToastEx.showOrderToast(SearchResultActivity.this.mContext);
                DbUtils dbUtils = DbUtilsEx.getInstance(SearchResultActivity.this);
                try {
                    // Local rows are looked up by productId. An existing row is incremented, for
                    // example 4 in cart plus 6 added gives 10. A new row starts with total 0.0 and
                    // isPicked 0, which refreshRedIcon counts.
                    ShoppingCartEntity shopCartInfor = dbUtils.findFirst(Selector.from(ShoppingCartEntity.class).where("productId", "=", info.getId()));

                    if (shopCartInfor != null) {
                        int num = shopCartInfor.getQuantity() + quantity;
                        shopCartInfor.setQuantity(num);

                        if (bzObj.getSinglePromotionAmount() != null) {
                            shopCartInfor.setPromotionAmount(bzObj.getSinglePromotionAmount().doubleValue());
                        }
                        dbUtils.saveOrUpdate(shopCartInfor);
                    } else {
                        ShoppingCartEntity data = new ShoppingCartEntity();
                        data.setProductId(info.getId());
                        data.setQuantity(quantity);
                        if (bzObj.getSinglePromotionAmount() != null) {
                            data.setPromotionAmount(bzObj.getSinglePromotionAmount().doubleValue());
                        }

                        data.setTotalPrice(0.0);
                        data.setIsPicked(0);
                        dbUtils.saveOrUpdate(data);
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when the local write fails: the main screen's cart receiver and
                    // the cart fragment are told to refresh, and the badge is recomputed.
                    Intent intent = new Intent();
                    intent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
                    intent.putExtra("INTENT_EXTRA_ID", 1);
                    sendBroadcast(intent);
                    // 刷新购物车界面
                    Intent intent2 = new Intent();
                    intent2.setAction(ShoppingCartFragment.RefreshReceiver.class.getName());
                    intent2.putExtra("INTENT_EXTRA_ID", true);
                    sendBroadcast(intent2);

                    refreshRedIcon();
                }
            }

            @Override
            public void onFinally(boolean isSuccess) {
                super.onFinally(isSuccess);
                button.setClickable(true);
                button.setText("订购");
            }

            @Override
            public void onBizFailure(Exception e, String errorMsg) {
                super.onBizFailure(e, errorMsg);
                toastCenter(errorMsg);

            }
        });

    }

    /**
     * Paging values come in as parameters rather than being read from fields; key and pageNumber
     * are final so the callbacks use the values this request was sent with. The progress dialog is
     * shown and dismissed only for page 1, so loading more does not block the screen.
     */
    private void doSearchProduct(final int key, int pageSize, final int pageNumber, String keyWord, int orderProperty, Long categoryId, int direction) {
        if (pageNumber == 1) {
            showMyDialog();
        }
        SearchProductRequest request = new SearchProductRequest();
        request.setPageSize(pageSize);
        request.setPageNumber(pageNumber);
        request.setKeyword(keyWord);
        request.setHeadFresh(isHeadFresh);
        request.setOrderProperty(orderProperty);
        request.setDirection(direction);
        // A categoryId of 0 leaves the category out of the request.
        if (categoryId != 0) {
            request.setCategoryId(categoryId);
        }
        RequestParams params = RequestParamsEx.create(request);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        String url = "http://www.mall-server.example/xinyunlian-app-ecom/app/product/searchProduct.jhtml";
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, url, params, new ActionCallBackEx<TypeProductsBeanResponse>(SearchResultActivity.this, TypeProductsBeanResponse.class) {
            @Override
            public void onBizSuccess(TypeProductsBeanResponse bzObj) {
                // After the cache is updated, the sort bar is hidden and checkUIShow(7) is chosen
                // when this key's cached list is empty; otherwise checkUIShow(6) is chosen and the
                // bar is shown.
                updateDataToHashMap(key, bzObj);
                if (mapList.get(key) == null || mapList.get(key).size() == 0) {
                    checkUIShow(7);
                    mLlytTitle.setVisibility(View.GONE);
                } else {
                    checkUIShow(6);
                    mLlytTitle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinally(boolean isSuccess) {
                if (pageNumber == 1) {
                    dismissMyDialog();
                }
                // Cleared after every response, so the next request defaults to append mode unless
                // a refresh sets it again.
                isHeadFresh = false;
                loadFinish();
                super.onFinally(isSuccess);
            }

            @Override
            public void onNetFailure(HttpException e, String errorMsg) {
                super.onNetFailure(e, errorMsg);
                // netWorkState comes from the base activity; the UI only switches to state 0 when
                // it is false.
                if (!netWorkState) {
                    checkUIShow(0);
                }
            }
        });
    }

    /**
     * Ends the list's refresh animation 500 ms after the call, on the main thread's handler.
     */
    @SuppressLint("HandlerLeak")
    public void loadFinish() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mListView.onRefreshComplete();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Setting stackFromBottom to true and then false makes the ListView lay itself out again from
     * the top, which jumps to the first row.
     */
    public void backToTop() {
        ListView mlist = mListView.getRefreshableView();
        if (!mlist.isStackFromBottom()) {
            mlist.setStackFromBottom(true);
        }
        // 设置false，则到顶部。
        mlist.setStackFromBottom(false);
    }

    /**
     * Same flow as doSearchProduct, but no keyword is sent and dealerId is always set from the
     * given id.
     */
    private void searchProductByDealer(final int key, int pageSize, final int pageNumber, int orderProperty, Long dealerId, int direction) {
        if (pageNumber == 1) {
            showMyDialog();
        }
        DealerSearchRequest request = new DealerSearchRequest();
        request.setPageSize(pageSize);
        request.setPageNumber(pageNumber);
        request.setHeadFresh(isHeadFresh);
        request.setOrderProperty(orderProperty);
        request.setDirection(direction);
        request.setDealerId(dealerId);
        RequestParams params = RequestParamsEx.create(request);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "http://www.mall-server.example/xinyunlian-app-ecom/app/product/searchProductByDealer.jhtml", params, new ActionCallBackEx<TypeProductsBeanResponse>(SearchResultActivity.this, TypeProductsBeanResponse.class) {
            @Override
            public void onBizSuccess(TypeProductsBeanResponse bzObj) {
                updateDataToHashMap(key, bzObj);
                if (mapList.get(key) == null || mapList.get(key).size() == 0) {
                    checkUIShow(7);
                    mLlytTitle.setVisibility(View.GONE);
                } else {
                    checkUIShow(6);
                    mLlytTitle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinally(boolean isSuccess) {
                if (pageNumber == 1) {
                    dismissMyDialog();
                }
                isHeadFresh = false;
                loadFinish();
                super.onFinally(isSuccess);
            }

            @Override
            public void onNetFailure(HttpException e, String errorMsg) {
                super.onNetFailure(e, errorMsg);
                if (!netWorkState) {
                    checkUIShow(0);
                }
            }
        });
    }

    /**
     * Same request fields as doSearchProduct, sent to the promotion endpoint; here onFinally runs
     * the base handling first.
     */
    private void getPromotionPage(final int key, int pageSize, final int pageNumber, String keyWord, int orderProperty, Long categoryId, int direction) {
        if (pageNumber == 1) {
            showMyDialog();
        }
        SearchProductRequest request = new SearchProductRequest();
        request.setPageSize(pageSize);
        request.setPageNumber(pageNumber);
        request.setKeyword(keyWord);
        request.setHeadFresh(isHeadFresh);
        request.setOrderProperty(orderProperty);
        if (categoryId != 0) {
            request.setCategoryId(categoryId);
        }
        request.setDirection(direction);
        RequestParams params = RequestParamsEx.create(request);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "http://www.mall-server.example/xinyunlian-app-ecom/app/product/getPromotionPage.jhtml", params, new ActionCallBackEx<TypeProductsBeanResponse>(SearchResultActivity.this, TypeProductsBeanResponse.class) {
            @Override
            public void onBizSuccess(TypeProductsBeanResponse bzObj) {
                updateDataToHashMap(key, bzObj);
                if (mapList.get(key) == null || mapList.get(key).size() == 0) {

                    checkUIShow(7);
                    mLlytTitle.setVisibility(View.GONE);
                } else {
                    checkUIShow(6);
                    mLlytTitle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinally(boolean isSuccess) {
                super.onFinally(isSuccess);
                isHeadFresh = false;
                loadFinish();
                if (pageNumber == 1) {
                    dismissMyDialog();
                }
            }

            @Override
            public void onNetFailure(HttpException e, String errorMsg) {
                super.onNetFailure(e, errorMsg);
                if (!netWorkState) {
                    checkUIShow(0);
                }
            }
        });
    }

    /**
     * The id parameter is a primitive long, so the Long field is unboxed at each call. It is sent
     * as dealerId along with the keyword.
     */
    private void searchProductByMinisite(final int key, int pageSize, final int pageNumber, String keyWord, int orderProperty, long selectedId, int direction) {
        if (pageNumber == 1) {
            showMyDialog();
        }
        SearchProductRequest request = new SearchProductRequest();
        request.setPageSize(pageSize);
        request.setPageNumber(pageNumber);
        request.setKeyword(keyWord);
        request.setHeadFresh(isHeadFresh);
        request.setOrderProperty(orderProperty);
        request.setDirection(direction);
        request.setDealerId(selectedId);
        RequestParams params = RequestParamsEx.create(request);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "http://www.mall-server.example/xinyunlian-app-ecom/app/dealer/getDealerProduct.jhtml", params, new ActionCallBackEx<TypeProductsBeanResponse>(SearchResultActivity.this, TypeProductsBeanResponse.class) {
            @Override
            public void onBizSuccess(TypeProductsBeanResponse bzObj) {
                updateDataToHashMap(key, bzObj);
                if (mapList.get(key) == null || mapList.get(key).size() == 0) {

                    checkUIShow(7);
                    mLlytTitle.setVisibility(View.GONE);
                } else {
                    checkUIShow(6);
                    mLlytTitle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinally(boolean isSuccess) {
                super.onFinally(isSuccess);
                isHeadFresh = false;
                loadFinish();
                if (pageNumber == 1) {
                    dismissMyDialog();
                }
                // Set after every response, successful or not.
                MinisiteActivity.isNeedRefresh = true;
            }

            @Override
            public void onNetFailure(HttpException e, String errorMsg) {
                super.onNetFailure(e, errorMsg);
                if (!netWorkState) {
                    checkUIShow(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Runs for every click, including back, cart and top.
        checkUIShow(6);
        switch (v.getId()) {

        // The default tab always uses key 0 and direction 0. allFlag parity only swaps the arrow
        // icon and never changes the request. allFlag starts at 1, so the first click shows the up
        // arrow.
        case R.id.llyt_search_result_all:// 全部
            mLlytAll.setBackgroundResource(R.drawable.ic_coupon_checked);
            mLlytSales.setBackgroundResource(R.drawable.ic_coupon_unchecked);
            mLlytPrice.setBackgroundResource(R.drawable.ic_coupon_unchecked);
            key = 0;
            direction = 0;
            // 为了判断奇偶
            if (allFlag % 2 == 0) {
                allFlag++;
                Drawable drawableDown = getResources().getDrawable(R.drawable.ic_search_result_down);
                drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());

                mTvAll.setCompoundDrawables(null, null, drawableDown, null);
            } else {
                allFlag++;
                Drawable drawableUp = getResources().getDrawable(R.drawable.ic_search_result_up);
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                mTvAll.setCompoundDrawables(null, null, drawableUp, null);
            }
            orderProperty = 0;
            pageNumber = 1;
            // A key already in the cache is shown from memory with no request. pageNumber is
            // reset, and the next pull-up works out its page again from the cached size. An empty
            // cached list switches to the empty state.
            if (mapList.get(key) != null) {
                mList = mapList.get(key);
                if (mList == null || mList.size() == 0) {
                    checkUIShow(7);
                } else {
                    mAdapter.clearItems();
                    mAdapter.addItems(mList);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (navType == 1) {// 查询优惠券商品
                    getPromotionPage(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
                } else if (navType == 0) {// 查询商城所有商品(搜索框搜索)
                    doSearchProduct(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
                } else if (navType == 3) {// 查询小站
                    searchProductByMinisite(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
                }
            }
            break;
        case R.id.llyt_search_result_sale:// 销量
            mLlytSales.setBackgroundResource(R.drawable.ic_coupon_checked);
            mLlytAll.setBackgroundResource(R.drawable.ic_coupon_unchecked);
            mLlytPrice.setBackgroundResource(R.drawable.ic_coupon_unchecked);

            // saleFlag starts at 0: odd clicks (1st, 3rd, …) use key 1, direction 1 and the up
            // arrow; even clicks use key 2, direction 2 and the down arrow.
            if (saleFlag % 2 == 0) {
                saleFlag++;
                key = 1;
                direction = 1;
                Drawable drawableUp = getResources().getDrawable(R.drawable.ic_search_result_up);
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());

                mTvSales.setCompoundDrawables(null, null, drawableUp, null);
            } else {
                saleFlag++;
                key = 2;
                direction = 2;
                Drawable drawableDown = getResources().getDrawable(R.drawable.ic_search_result_down);
                drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());

                mTvSales.setCompoundDrawables(null, null, drawableDown, null);
            }

            pageNumber = 1;
            orderProperty = 1;
            if (mapList.get(key) != null) {
                mList = mapList.get(key);
                if (mList == null || mList.size() == 0) {
                    checkUIShow(7);
                } else {
                    mAdapter.clearItems();
                    mAdapter.addItems(mList);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (navType == 1) {// 查询优惠券商品
                    getPromotionPage(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
                } else if (navType == 2) {
                    searchProductByDealer(key, pageSize, pageNumber, orderProperty, selectedId, direction);
                } else if (navType == 0) {// 查询商城所有商品(搜索框搜索)
                    doSearchProduct(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
                } else if (navType == 3) {// 查询小站
                    searchProductByMinisite(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
                }
            }

            break;

        case R.id.llyt_search_result_price:// 价格
            mLlytPrice.setBackgroundResource(R.drawable.ic_coupon_checked);
            mLlytAll.setBackgroundResource(R.drawable.ic_coupon_unchecked);
            mLlytSales.setBackgroundResource(R.drawable.ic_coupon_unchecked);
            // priceFlag starts at 0: odd clicks use key 3, direction 2 and the up arrow; even
            // clicks use key 4, direction 1 and the down arrow.
            if (priceFlag % 2 == 0) {
                priceFlag++;
                key = 3;
                direction = 2;
                Drawable drawableUp = getResources().getDrawable(R.drawable.ic_search_result_up);
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());

                mTvPrice.setCompoundDrawables(null, null, drawableUp, null);
            } else {
                priceFlag++;
                key = 4;
                direction = 1;
                Drawable drawableDown = getResources().getDrawable(R.drawable.ic_search_result_down);
                drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());

                mTvPrice.setCompoundDrawables(null, null, drawableDown, null);
            }
            pageNumber = 1;
            orderProperty = 2;
            if (mapList.get(key) != null) {
                mList = mapList.get(key);
                if (mList == null || mList.size() == 0) {
                    checkUIShow(7);
                } else {
                    mAdapter.clearItems();
                    mAdapter.addItems(mList);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (navType == 1) {// 查询优惠券商品
                    getPromotionPage(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
                } else if (navType == 2) {
                    searchProductByDealer(key, pageSize, pageNumber, orderProperty, selectedId, direction);
                } else if (navType == 0) {// 查询商城所有商品(搜索框搜索)
                    doSearchProduct(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
                } else if (navType == 3) {// 查询小站
                    searchProductByMinisite(key, pageSize, pageNumber, search, orderProperty, selectedId, direction);
                }
            }
            break;

        case R.id.ibtn_search_result_title_back:
            // Sends the field text back to the caller before closing, then plays the exit
            // animation.
            returnData();
            finish();
            this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            break;
        case R.id.btn_search_result_cart:
            // 去购物车
            toShoppingCart(2);
            break;
        // Hides the top button, scrolls the outer ScrollView up and puts the list back at its
        // first row.
        case R.id.top_btn:
            showTop();
            backToTop();
            break;
        default:
            break;
        }

    }

    /**
     * Posted to the handler so it runs after the current event. Hides the top button and scrolls
     * the sv_gundong ScrollView to its top.
     */
    private void showTop() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.top_btn).setVisibility(View.GONE);
                ScrollView sc = (ScrollView) findViewById(R.id.sv_gundong);
                sc.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * 数据封装 上拉加载去重 加载下一页时，去掉新数据里，本地缓存存在的数据。
     * 
     * @param key
     * @param obj
     */
    protected void removeSameDatas(int key, List<TypeProductsBean> obj) {
        // Append mode: response rows whose id is already cached are dropped, and the rest are
        // appended to both the cached list and the adapter. Example: cached ids [1,2,3] and
        // response [3,4] add only 4. updateDataToHashMap calls this only for keys already in
        // mapList.
        if (!isHeadFresh) {
            List<TypeProductsBean> newDatas = new ArrayList<TypeProductsBean>();

            List<TypeProductsBean> localDatas = mapList.get(key);
            List<Long> newId = new ArrayList<Long>();
            List<Long> localId = new ArrayList<Long>();

            for (TypeProductsBean tyBean : obj) {
                newId.add(tyBean.getId());
            }

            // An empty cached list takes the whole response without filtering.
            if (localDatas != null && localDatas.size() > 0) {
                for (TypeProductsBean tyBean : localDatas) {
                    localId.add(tyBean.getId());
                }

                int len = newId.size();
                for (int i = 0; i < len; i++) {
                    if (!localId.contains(newId.get(i))) {
                        newDatas.add(obj.get(i));
                    }
                }
                localDatas.addAll(newDatas);
                mAdapter.addItems(newDatas);
            } else {
                localDatas = new ArrayList<TypeProductsBean>();
                localDatas.addAll(obj);
                mAdapter.addItems(obj);
            }
            mapList.put(key, localDatas);
        } else {
            // Reload mode: the response list replaces the cache entry, and the adapter is cleared
            // and refilled with it.
            mapList.put(key, obj);
            if (mAdapter.getCount() > 0) {
                mAdapter.clearItems();
            }
            mAdapter.addItems(obj);
        }
    }

    /**
     * Returns a new list and leaves the cache untouched. It starts from a copy of the cached list;
     * if isRefresh and the response has at least one row, the copy is cleared and the response
     * goes first, otherwise the response is appended. Example: cache [a,b], response [c] gives
     * [a,b,c] when not refreshing and [c] when refreshing; an empty response gives [a,b] either
     * way.
     */
    private List<TypeProductsBean> addNewDataList(int key, List<TypeProductsBean> obj) {
        List<TypeProductsBean> addNewDataList = new ArrayList<TypeProductsBean>();
        List<TypeProductsBean> newDataList = new ArrayList<TypeProductsBean>();

        List<TypeProductsBean> oldDataList = mapList.get(key);
        if (oldDataList != null) {
            for (TypeProductsBean object : oldDataList) {
                addNewDataList.add(object);
            }
        }
        if (obj != null) {
            for (TypeProductsBean info : obj) {
                if (isRefresh) {
                    addNewDataList.clear();
                }

                newDataList.add(info);
            }
        }
        if (isRefresh) {
            addNewDataList.addAll(0, newDataList);
        } else {
            addNewDataList.addAll(newDataList);
        }

        return addNewDataList;
    }

    /**
     * TypeProductsBeanResponse is passed straight in, so the response object is itself the list of
     * rows. The first response for a key becomes that key's cache entry and replaces the adapter
     * contents; later responses go through removeSameDatas.
     */
    private void updateDataToHashMap(int key, List<TypeProductsBean> obj) {
        if (mapList.containsKey(key)) {
            removeSameDatas(key, obj);
        } else {
            // mList and the cache entry are now the same list, so rows that removeSameDatas later
            // appends to the cache also show through mList.
            this.mList = obj;
            mapList.put(key, mList);
            if (mAdapter.getCount() > 0) {
                mAdapter.clearItems();
            }
            mAdapter.addItems(mList);
        }
    }

    /**
     * "Go shop" only closes the dialog. "Go pay" sets the running MainActivity's menu index and
     * back label to 2, then brings it to the front without starting a new one.
     */
    private void showOrderSuccessDialog(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_order_success, null);
        final AlertDialog mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
        mAlertDialog.setView(view);
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
        TextView mTvContent = (TextView) view.findViewById(R.id.tv_dialog_order_success_content);
        Button mBtnGoShop = (Button) view.findViewById(R.id.btn_dialog_go_shop);
        Button mBtnGoPay = (Button) view.findViewById(R.id.btn_dialog_go_pay);
        mTvContent.setText(content);
        mBtnGoShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();

            }
        });
        mBtnGoPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchResultActivity.this, MainActivity.class);
                MainActivity.getInstance().nowMenuIndex = 2;
                MainActivity.getInstance().shopbackLabel = 2;
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 功能描述: 实时刷新买车上面的红色角标
     * 
     */
    private void refreshRedIcon() {
        // Sums rows whose isPicked is not 2: quantities go into the badge, and each row's
        // promotionAmount is added once, not multiplied by quantity. Example: rows with quantities
        // 2 and 3 and amounts 10.0 and 4.5 give a badge of 5 and a total of 14.5 before
        // formatting. This method only ever makes the badge visible; it never hides it.
        double totalPrice = 0;
        int num = 0;
        try {
            ShoppingCartEntity entity;
            List<ShoppingCartEntity> entities = dbUtils.findAll(Selector.from(ShoppingCartEntity.class).where("isPicked", "!=", "2"));
            if (entities != null && entities.size() > 0) {
                mTvRedNum.setVisibility(View.VISIBLE);
            }
            if (entities != null) {
                Iterator<ShoppingCartEntity> it = entities.iterator();
                while (it.hasNext()) {
                    entity = it.next();
                    if (entity.getIsPicked() != 2) {
                        num = num + entity.getQuantity();
                        totalPrice = totalPrice + entity.getPromotionAmount();
                    }

                }
            }
            mTvRedNum.setText(num + "");
            mTvTotalPrice.setText(getString(R.string.txt_rmb) + NumberUtil.formatPrice1(totalPrice));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshIcon() {
        refreshRedIcon();

    }

    @Override
    public void refreshCount() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 55 returns the row position under "INTENT_EXTRA_ID" and the in-cart count under
        // "INTENT_EXTRA_TITLE". A missing position (-1) is ignored; any other value must be a
        // valid adapter position.
        if (requestCode == 55 && resultCode == RESULT_OK) {
            if(data!=null){
                int position = data.getIntExtra("INTENT_EXTRA_ID", -1);
                if(position!=-1){
                    int num = data.getIntExtra("INTENT_EXTRA_TITLE", 0);
                    ((TypeProductsBean)mAdapter.getItem(position)).setQuantityInCart(num);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
