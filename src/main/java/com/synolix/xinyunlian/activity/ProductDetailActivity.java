/*
 * Shows one product's sale details, fetched by product id, and lets the user change how many of it
 * sit in the shopping cart. getProductInfors loads the product, works out the min and max quantity
 * bounds and hands off to setData, which fills the views. The plus and minus buttons and the
 * quantity field change mTypeProductsBean's cart quantity and restart a shared 600 ms timer; when
 * the timer runs out, sendNumToRequest sends the latest value to the server. After the server
 * accepts a change, the local ShoppingCartEntity row is updated, refresh broadcasts go out and the
 * activity result carries back the caller's position and the new quantity. Pulling up the scroll
 * container renders the HTML introduction, whose images download in the background.
 */
package com.synolix.xinyunlian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.ProductDetailAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.viewmodels.CartRequestBean;
import com.synolix.xinyunlian.been.viewmodels.ProductCartItem;
import com.synolix.xinyunlian.been.viewmodels.PromotionBean;
import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.ToastEx;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;
import com.synolix.xinyunlian.utils.DateUtil;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.ScreenUtils;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.utils.WebUtil;
import com.synolix.xinyunlian.widget.FlowLayout;
import com.synolix.xinyunlian.widget.MyTagHandler;
import com.synolix.xinyunlian.widget.NonScrollListView;
import com.synolix.xinyunlian.widget.Promotion;
import com.synolix.xinyunlian.widget.ScrollViewContainer;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its buttons, as the ImageGetter that Html.fromHtml uses for the
 * introduction's images, and as the scroll container's pull-up listener.
 */
public class ProductDetailActivity extends BaseActivity implements
		View.OnClickListener, Html.ImageGetter,
		ScrollViewContainer.OnPullUpListener {
	private   ProductDetailAdapter mAdapter;
	private NonScrollListView mListView;
	private FlowLayout mFlowLayout;
	private ScrollViewContainer mScrollViewContainer;
	private ImageView mIvIcon;
	private TextView mTvName, mTvProduceDate, mTvShelfDate, mTvSaleSpecification,
			mTvPromotionPrice, mTvSalePrice,mTvLimitedNum, mTvSurplusNum,mTvBrandName, mTvServer, mTvMix, mTvDealer;
	private ImageButton mBtnSubtract, mBtnAdd,mIbDealer,mIbMore;
	private EditText mEdtNum;
	private Button mBtnCart;
	private TextView mTvDetailBody;
	private List<PromotionBean> mList;
	private TypeProductsBean bean;
	private BitmapUtils bitmapUtils;
	private LinearLayout mLlytSalePrice,mLlytContent;

	private Long productId;
	/**
	 * Quantity bounds used by the buttons and the watcher. min is the lowest sale quantity (1 if
	 * the server sends none). max is worked out in getProductInfors from the inventory and the
	 * maximum sale quantity.
	 */
	private int min = 1;
	private int max = 1;
	private String unit = "";
	/**
	 * Lets loadImages build the introduction only on the first pull-up.
	 */
	private boolean isFirst = true;
	/**
	 * Starts as the bean passed in the intent and is replaced by the server response. Its
	 * quantityInCart is the count shown in the quantity field.
	 */
	private TypeProductsBean mTypeProductsBean;
	/**
	 * Index the caller passed in, sent back unchanged in the activity result so the caller can
	 * find the row to update.
	 */
	private int position = -1;
	/**
	 * A single timer shared by every quantity change, so a new change cancels the request still
	 * pending from an earlier one.
	 */
	private MyCountDownTimer countDownTimer = new MyCountDownTimer();
	private TextWatcher numWatcher;

	/**
	 * One-shot debounce timer: its duration and interval are both 600 ms, and only onFinish does
	 * work, sending the last stored num as a non-delete cart edit. For example, taps giving 3, 4
	 * and 5 within 600 ms produce a single request for 5.
	 */
	class MyCountDownTimer extends CountDownTimer{
		int num ;
		public MyCountDownTimer() {
			super(600, 600);
		}

		/**
		 * Overwrites any value still waiting, so only the most recent quantity is sent.
		 */
		public void setNum(int num) {
			this.num = num;
		}

		@Override
		public void onFinish() {
			sendNumToRequest(num,false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		// Falls back to 0 when the caller gave no productId extra.
		productId = getIntent().getLongExtra("productId",0);
		position = getIntent().getIntExtra("INTENT_EXTRA_ID",-1);
		mTypeProductsBean = (TypeProductsBean) getIntent()
				.getSerializableExtra("INTENT_EXTRA_OBJECT");
		setTitle(R.string.txt_product_detail);
		setTitleLeftButton("");
		// Hidden until a product arrives, so the empty layout is not shown.
		mLlytContent.setVisibility(View.INVISIBLE);
		bitmapUtils = BitmapUtilsEx.getInstance(this);
		mList = new ArrayList<PromotionBean>();
		// The adapter holds mList itself, so setData fills it by adding to this same list and then
		// notifying the adapter.
		mAdapter = new ProductDetailAdapter(ProductDetailActivity.this, mList);
		mAdapter.setData(mList);
		mListView.setAdapter(mAdapter);
		bean = new TypeProductsBean();

		getProductInfors();

	}

	/**
	 * Posts productId and shows a progress dialog, which onFinally closes on success or failure.
	 * On a non-null result it sets the bounds and then calls setData, which depends on max already
	 * being set.
	 */
	private void getProductInfors() {
		showMyDialog();
		RequestParams params = RequestParamsEx.create(productId);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx
				.send(HttpRequest.HttpMethod.POST,
						"http://api.shop.example/xinyunlian-app-ecom/app/product/saleInfo.jhtml",
						params,
						new ActionCallBackEx<TypeProductsBean>(
								ProductDetailActivity.this,
								TypeProductsBean.class) {
							@Override
							public void onBizSuccess(TypeProductsBean obj) {
								if (obj != null) {
									checkUIShow(6);
									mLlytContent.setVisibility(View.VISIBLE);
									bean = obj;
									// The minimum order falls back to 1 when the server gives no
									// lowest sale quantity.
									min = (bean.getLowestSaleQuantity() != null) ? bean.getLowestSaleQuantity().intValue() : 1;
											// max is the smaller of inventory and maximum sale
											// quantity. Without inventory it is the maximum sale
											// quantity, or 100000 if that is also missing.
											// Examples: inventory 50 and max sale 20 give 20;
											// inventory 10 and max sale 20 give 10; inventory 30
											// with no max sale gives 30.
											if (  bean.getInventoryAmount() == null) {
												max = (bean.getMaxSaleQuantity() != null) ? bean.getMaxSaleQuantity().intValue() : 100000;
											} else {
												// Turns the maximum sale quantity into an int
												// through its string form so it can be compared with
												// the inventory amount.
												if (bean.getMaxSaleQuantity() != null && bean.getInventoryAmount().compareTo(Integer.parseInt(bean.getMaxSaleQuantity() + "")) > 0) {
													max = bean.getMaxSaleQuantity().intValue();
												} else {
													max = bean.getInventoryAmount();
												}
											}
									unit = bean.getUnit();
									// Replaces the intent-supplied bean, so the quantity in the
									// cart now comes from the server.
									mTypeProductsBean = obj;
									setData();
								} else {
									checkUIShow(8);
								}
							}

							@Override
							public void onFinally(boolean isSuccess) {
								super.onFinally(isSuccess);
								dismissMyDialog();
							}

							@Override
							public void onBizFailure(Exception error, String msg) {
								super.onBizFailure(error, msg);
								toast(msg);
							}

							@Override
							public void onNetFailure(HttpException error,
									String msg) {
								super.onNetFailure(error, msg);
								// A network failure picks its status view according to the
								// netWorkState flag.
								if (!netWorkState) {
									checkUIShow(0);
								} else {
									checkUIShow(8);
								}
							}

						});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_product_detail;
	}

	@Override
	protected void initView() {
		// Binds every view field. initData and initListener use these fields, so this has to run
		// before them.
		mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.scrollViewContainer_product_detail);
		mIbDealer = (ImageButton) findViewById(R.id.ib_dealer);
		mIbMore = (ImageButton) findViewById(R.id.ib_product_detail_more);
		mIbDealer = (ImageButton) findViewById(R.id.ib_dealer);

		mIvIcon = (ImageView) findViewById(R.id.iv_product_detail_icon);
		mTvName = (TextView) findViewById(R.id.tv_product_detail_name);
		mTvProduceDate = (TextView) findViewById(R.id.tv_product_detail_production_date);
		mTvShelfDate = (TextView) findViewById(R.id.tv_product_detail_date);
		mTvSaleSpecification = (TextView) findViewById(R.id.tv_product_detail_saleSpecification);
		mTvPromotionPrice = (TextView) findViewById(R.id.tv_product_detail_promotion_price);
		mTvSalePrice = (TextView) findViewById(R.id.tv_product_detail_sale_price);
		mTvDetailBody = (TextView) findViewById(R.id.wb_product_detail_body);
		mBtnSubtract = (ImageButton) findViewById(R.id.btn_product_detail_subtract);
		mEdtNum = (EditText) findViewById(R.id.edt_product_detail_num);
		mBtnAdd = (ImageButton) findViewById(R.id.btn_product_detail_add);
		mBtnCart = (Button) findViewById(R.id.btn_product_detail_cart);
		mListView = (NonScrollListView) findViewById(R.id.lv_product_detail_promotion);
		mFlowLayout = (FlowLayout) findViewById(R.id.flyt_product_detail);
		mLlytContent = (LinearLayout) findViewById(R.id.llyt_product_detail_content);

		mLlytSalePrice = (LinearLayout) findViewById(R.id.llyt_product_detail_sale_price);
		mTvServer = (TextView) findViewById(R.id.tv_product_detail_server);
		mTvMix = (TextView) findViewById(R.id.tv_product_detail_mix);
		mTvBrandName = (TextView) findViewById(R.id.tv_product_detail_brand_name);
		mTvDealer = (TextView) findViewById(R.id.tv_product_detail_dealer);
		mTvSurplusNum =  (TextView) findViewById(R.id.tv_product_detail_surplus_num);
		mTvLimitedNum = (TextView) findViewById(R.id.tv_product_detail_limited_num);

	}

	@Override
	protected void initListener() {
		mBtnSubtract.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mBtnCart.setOnClickListener(this);
		mIbMore.setOnClickListener(this);
		// The text watcher is attached only when the field gains focus, and the previous one is
		// removed first, so at most one watcher is registered at a time.
		mEdtNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEdtNum.removeTextChangedListener(numWatcher);
					mEdtNum.addTextChangedListener(numWatcher = new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Skips empty text and text equal to the stored cart quantity. Code
							// that stores the quantity before calling setText therefore does not
							// set off the watcher again.
							if (s.length() != 0 && !s.toString().equals(String.valueOf(mTypeProductsBean.getQuantityInCart()))) {
								int num = Integer.valueOf(mEdtNum.getText()
										.toString().trim());
								// A typed value below the minimum shows a warning and is raised to
								// min. For example, with min 5, typing 2 becomes 5.
								if (num < min) {
									showWarnings("起订量不足",mTypeProductsBean.getName(),"起订量为",min,unit);
									num = min;
									// This setText re-enters the watcher with the clamped value;
									// setSelection then moves the cursor to the end of the field.
									mEdtNum.setText(num + "");
									mEdtNum.setSelection(mEdtNum.getText().toString().trim().length());
								} 
								// A value above max shows a warning, is lowered to max, and
								// disables the add button because no further increase is allowed.
								if(num > max) {
									showWarnings("超过最大订货量",bean.getFullName(),"最大订货量为",max,unit);
									num = max;
									mEdtNum.setText(num + "");
									mEdtNum.setSelection(mEdtNum.getText().toString().trim().length());
									setBtn1AddUnClickable(mBtnAdd);
								}
								// Stores the clamped value, then restarts the debounce so the
								// server hears about it only after typing pauses.
								mTypeProductsBean.setQuantityInCart(num);
								initCount(num);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}
						@Override
						public void afterTextChanged(Editable s) {

						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_product_detail_subtract:
			// Takes focus off the field before the buttons change its text.
			mEdtNum.clearFocus();

			// A field showing "0" means the item is not in the cart, so subtracting does nothing.
			if (!"0".equals(mEdtNum.getText().toString().trim())) {
				setBtn1AddClickable(mBtnAdd);

				// A blank field counts as 1, which leads to the delete confirmation below.
				int subtractNum = 1;
				if (!StringUtil.isTrimBlank(mEdtNum.getText().toString())) {
					subtractNum = Integer.parseInt(mEdtNum.getText().toString());
				}
				// Checks the network before any change, so no local edit is made that could not be
				// sent.
				if (!WebUtil.isNetworkAvailable(mContext)) {
					toastCenter("无网络，请连接网络后再操作");
					return;
				}
				// Going down from 1, or to a value below min, asks whether to remove the item
				// instead of decrementing. For example, with min 3 and field 3, the result 2 is
				// below min, so the dialog opens; confirming sends 0.
				if (subtractNum == 1) {
					showDeleteConfirmDialog(subtractNum);
				} else {
					subtractNum = subtractNum - 1;
					if (subtractNum < min) {
						showDeleteConfirmDialog(subtractNum);
					} else {
						mEdtNum.setText(String.valueOf(subtractNum));
						mTypeProductsBean.setQuantityInCart(subtractNum);
						// The add button stays enabled only while the new quantity is below max.
						mBtnAdd.setEnabled(subtractNum >= max ? false : true);
						initCount(subtractNum);
					}
				}
				}
			break;
		case R.id.btn_product_detail_add:
			mEdtNum.clearFocus();
			// A blank or 0 field jumps straight to min; otherwise the value goes up by 1. For
			// example, with min 6, 0 becomes 6, and 6 becomes 7. If the result is over max, a
			// warning appears and the field stays as it was.
			int addNum = 0;
			if (!StringUtil.isTrimBlank(mEdtNum.getText().toString())) {
				addNum = Integer.parseInt(mEdtNum.getText().toString());
			}
			if (!WebUtil.isNetworkAvailable(mContext)) {
				toastCenter("无网络，请连接网络后再操作");
				return;
			}
			if (addNum == 0) {
				addNum += min;
			} else {
				addNum = addNum + 1;
			}
			if (addNum > max) {
				showWarnings("超过最大订货量",mTypeProductsBean.getName(),"最大订货量为",max,unit);
			} else {
				mEdtNum.setText(String.valueOf(addNum));
				mTypeProductsBean.setQuantityInCart(addNum);
				mBtnAdd.setEnabled(addNum >= max ? false : true);
				initCount(addNum);
			}
			break;
		case R.id.btn_product_detail_cart:
			toShoppingCart(3);
			break;
			case R.id.ib_product_detail_more:
				showPopupWindow(v);
				break;
		default:
			break;
		}
	}

	/**
	 * cancel followed by start restarts the full 600 ms window with the newest quantity.
	 */
	private void initCount(int num ){
		countDownTimer.setNum(num);
		countDownTimer.cancel();
		countDownTimer.start();
	}

	/**
	 * Fills the views from mTypeProductsBean. It uses max, so it must run after max is computed.
	 */
	private void setData() {
		mTvLimitedNum.setVisibility(View.VISIBLE);
		mTvLimitedNum.setText(mTypeProductsBean.getMaxSaleQuantity() != null ? "限购数量："+max+mTypeProductsBean.getCaseUnit()+"/单" : "");
				if (StringUtil.isTrimBlank(mTypeProductsBean.getImage())) {
					mIvIcon.setImageResource(R.drawable.ic_product_notloading);
				} else {
					bitmapUtils.display(mIvIcon, mTypeProductsBean.getImage());
				}
				mTvName.setText(mTypeProductsBean.getName());
				mTvProduceDate.setText(mTypeProductsBean.getProducedDate() != null ? (DateUtil.parse(mTypeProductsBean.getProducedDate(), "yyyy-MM-dd")) : "-");
		    	mTvShelfDate.setText(mTypeProductsBean.getGuaranteeDays() != null ? mTypeProductsBean.getGuaranteeDays() + "天" : "");
		    	mTvSaleSpecification.setText(mTypeProductsBean.getSaleSpecification() != null ? (mTypeProductsBean.getSaleSpecification()) : "");

		    	// With a promotion price, that price is shown large and the sale price, struck
		    	// through, appears in its own row. Without one, the sale price goes in the
		    	// promotion field and the sale row is hidden. A missing sale price is shown as a
		    	// formatted 0.
		    	if (mTypeProductsBean.getPromotionPrice() != null) {
		    		mLlytSalePrice.setVisibility(View.VISIBLE);
		    		mTvPromotionPrice.setText(NumberUtil
		    				.formatPrice1(mTypeProductsBean.getPromotionPrice()
		    						.doubleValue()));
		    		mTvSalePrice
		    		.setText(mTypeProductsBean.getSalePrice() != null ? NumberUtil
		    				.formatPrice1(mTypeProductsBean.getSalePrice().doubleValue())
		    		: NumberUtil.formatPrice1(0));

		    		mTvSalePrice.getPaint().setFlags(
		    				Paint.STRIKE_THRU_TEXT_FLAG); /* 中划线 */
		    	} else {
		    		mLlytSalePrice.setVisibility(View.GONE);
		    		mTvPromotionPrice.setText(mTypeProductsBean.getSalePrice() != null ? NumberUtil
		    				.formatPrice1(mTypeProductsBean.getSalePrice()
		    						.doubleValue())
		    						: NumberUtil.formatPrice1(0));
		    	}
				// Promotion infos are added to the adapter's list. Only entries whose name is
				// neither empty nor "[]" also get a tag in the flow layout.
				mList.addAll(mTypeProductsBean.getPromotionInfos());
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				for (int i = 0; i < mList.size(); i++) {
					if (!"".equals(mList.get(i).getName())
							&& !"[]".equals(mList.get(i).getName())) {
						Promotion promotion = new Promotion(mContext,mList.get(i).getName());
						mFlowLayout.addView(promotion);
					}
				}
		    	mEdtNum.setText(""+mTypeProductsBean.getQuantityInCart());
		    	// The add button is disabled when the cart quantity is already at or above max.
		    	if(mTypeProductsBean.getQuantityInCart() >= max){
		    		setBtn1AddUnClickable(mBtnAdd);
		    	}else{
		    		setBtn1AddClickable(mBtnAdd);
		    	}

				mTvBrandName.setText(mTypeProductsBean.getBrandName() != null ? mTypeProductsBean.getBrandName(): "");
				mTvSurplusNum.setText(mTypeProductsBean.getInventoryAmount() != null ? "剩余数量："+mTypeProductsBean.getInventoryAmount()+mTypeProductsBean.getUnit() : "");
				mTvServer.setText(mTypeProductsBean.getSupplier() != null ? mTypeProductsBean.getSupplier(): "");
				mTvMix.setText(mTypeProductsBean.getLowestSaleQuantity() != null ? mTypeProductsBean.getLowestSaleQuantity().toString(): "");
				// The dealer button is shown only when the dealer has a non-null id other than 1.
				// It opens MinisiteActivity with the dealer's id and name.
				if ( mTypeProductsBean.getDealer() != null && mTypeProductsBean.getDealer() != null && mTypeProductsBean.getDealer().getId() != null && mTypeProductsBean.getDealer().getId().intValue() != 1) {
					mIbDealer.setVisibility(View.VISIBLE);
					mIbDealer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent1 = new Intent(mContext,MinisiteActivity.class);
							intent1.putExtra("dealerId", mTypeProductsBean.getDealer() != null ? mTypeProductsBean.getDealer().getId().longValue() : 1L);
							intent1.putExtra("INTENT_EXTRA_ID", mTypeProductsBean.getDealer() != null ? mTypeProductsBean.getDealer().getName() : "");
							startActivity(intent1);

						}
					});
				}
				mIbMore.setVisibility(View.VISIBLE);
				// The pull-up listener is registered only after data loads, so loadImages reads
				// the server's introduction.
				mScrollViewContainer.setOnPullUpListener(this);
		}

	/**
	 * 添加购物车
	 * 
	 * @param info
	 *            商品
	 */
	private void requestShoppingCart(final TypeProductsBean info) {
		// Adds the quantity currently in the field through an indexAdd edit. On success, an
		// existing local row has that amount added to it (2 in the cart plus 3 gives 5); otherwise
		// a new picked row is created. Then refresh broadcasts go out and the new total is put in
		// the result.
		final int quantity = Integer.valueOf(mEdtNum
				.getText().toString().trim());
		CartRequestBean bean = new CartRequestBean();
		bean.setCartEditType(CartRequestBean.CartEditType.indexAdd);
		bean.setProductId(info.getId());
		bean.setPromotionAmount(BigDecimal.valueOf(0));
		bean.setQuantity(quantity);
		bean.setTotalPrice(BigDecimal.valueOf(0));
		RequestParams params = RequestParamsEx.create(bean);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx
				.send(HttpRequest.HttpMethod.POST,
						"http://api.shop.example/xinyunlian-app-ecom/app/cart/edit_cart_plus.jhtml",
						params,
						new ActionCallBackEx<ProductCartItem>(
								ProductDetailActivity.this,
								ProductCartItem.class) {
							@Override
							public void onBizSuccess(
									ProductCartItem productsBean) {
								ToastEx.showOrderToast(mContext);
								// 添加到本地数据库
								DbUtils dbUtils = DbUtilsEx.getInstance(ProductDetailActivity.this);
								try {
									ShoppingCartEntity  entity = dbUtils
											.findFirst(Selector
													.from(ShoppingCartEntity.class)
													.where("productId", "=",
															info.getId()));
									int finalNum;
									if (entity != null) {
										finalNum = entity.getQuantity() + quantity;
										entity.setQuantity(finalNum);
										entity.setPromotionAmount(productsBean
												.getSinglePromotionAmount().doubleValue());
										dbUtils.saveOrUpdate(entity);
									} else {
										ShoppingCartEntity cartEntity = new ShoppingCartEntity();
										cartEntity
												.setProductId(productsBean
														.getProductId());
										cartEntity.setQuantity(quantity);
										finalNum = quantity;
										cartEntity
												.setPromotionAmount(productsBean
														.getSinglePromotionAmount().doubleValue());
										cartEntity.setTotalPrice(0.0);
										cartEntity.setIsPicked(1);
										dbUtils.saveOrUpdate(cartEntity);
									}
									// 通知小红点显示数据
									Intent intent=new Intent();
									intent.setAction(ShoppingCartFragment.RefreshReceiver.class.getName());
									intent.putExtra("INTENT_EXTRA_ID", true);
									sendBroadcast(intent);

									intent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
									intent.putExtra("INTENT_EXTRA_ID", 1);
									sendBroadcast(intent);

									Intent search = new Intent("minisiteactivity_search");
									sendBroadcast(search);

									search = new Intent("com.synolix.xinyunlian.product");
									search.putExtra("dataType", "product_update");
									sendBroadcast(search);

									// Returns the caller's position and the new quantity so the
									// list that opened this screen can update its row.
									Intent data = new Intent();
									data.putExtra("INTENT_EXTRA_ID", position);
									data.putExtra("INTENT_EXTRA_TITLE",finalNum);
									setResult(RESULT_OK,data);
								} catch (DbException e) {
									e.printStackTrace();
								}

							}
							
							@Override
							public void onBizFailure(Exception error, String msg) {
								super.onBizFailure(error, msg);
								toast(msg);
								}
							@Override
							public void onFinally(boolean isSuccess) {
								super.onFinally(isSuccess);
								// Runs on both success and failure, making the cart button usable
								// again and restoring its label.
								mBtnCart.setClickable(true);
								mBtnCart.setText("加入购物车");

							}

						});
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	@Override
	public Drawable getDrawable(String source) {
		LevelListDrawable drawable = new LevelListDrawable();
		Drawable empty = getResources().getDrawable(
				R.drawable.ic_product_notloading);

		drawable.addLevel(0, 0, empty);
		drawable.setBounds(0, 0, empty.getIntrinsicWidth(),
				empty.getIntrinsicHeight());
		new LoadImage().execute(source, drawable);

		return drawable;

	}

	/**
	 * Downloads the image in doInBackground, off the main thread. onPostExecute runs on the main
	 * thread and scales the bitmap to the screen width while keeping its aspect ratio.
	 */
	class LoadImage extends AsyncTask<Object, Void, Bitmap> {
		private LevelListDrawable mDrawable;
		@Override
		protected Bitmap doInBackground(Object... params) {
			String source = (String) params[0];
			mDrawable = (LevelListDrawable) params[1];

			try {
				InputStream is = new URL(source).openStream();
				return BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Any failure returns null, so the placeholder stays in place.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				mDrawable.addLevel(1, 1, bd);
				int screenWidth = ScreenUtils.getScreenWidth(ProductDetailActivity.this);
				// Scale factor from screen width to bitmap width. For example, a 1080 px screen
				// and a 540x300 bitmap give 2.0 and a height of 600.
				double pro = (double) screenWidth / bitmap.getWidth();
				int screenHeight = (int) (bitmap.getHeight() * pro);
				mDrawable.setBounds(0, 0, screenWidth, screenHeight);
				mDrawable.setLevel(1);
				// Setting the same text again makes the TextView lay out once more with the
				// drawable's new bounds and level.
				CharSequence t = mTvDetailBody.getText();
				mTvDetailBody.setText(t);
			}
		}

	}

	/**
	 * Shows a warning dialog built from a header, the product name, a label, a number and a unit.
	 * Its button only closes the dialog; the caller does any clamping.
	 */
	private void showWarnings(String head, String title, String bigOrSmall,
							  int lower, String danwei) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater
				.inflate(R.layout.dialog_cart_toast, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
		alertDialog.setView(view);
		TextView header = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView name = (TextView) view.findViewById(R.id.tv_cart_name);
		TextView mTvBigOrSmall = (TextView) view
				.findViewById(R.id.tv_low_or_more);
		TextView mTvNum = (TextView) view.findViewById(R.id.tv_cart_num);
		TextView mTvUnit = (TextView) view.findViewById(R.id.tv_cart_unit);
		Button modify = (Button) view.findViewById(R.id.btn_modify_unit);


		header.setText(head);
		name.setText(title);
		mTvBigOrSmall.setText(bigOrSmall);
		mTvNum.setText(new StringBuilder().append(lower).toString());
		mTvUnit.setText(danwei);

		modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();

	}
	private void setBtn1AddClickable(ImageButton btn1_add) {
		btn1_add.setEnabled(true);
	}

	private void setBtn1AddUnClickable(ImageButton btn1_add) {
		btn1_add.setEnabled(false);
	}
	/**
	 * Called by the scroll container on pull-up. Only the first call parses the introduction HTML,
	 * with this activity fetching the images and MyTagHandler handling tags; later pull-ups do
	 * nothing.
	 */
	@Override
	public void loadImages() {
		if (isFirst) {
			isFirst = false;
			if (bean.getIntroduction() != null) {
				Spanned spanned = Html.fromHtml(bean.getIntroduction(),this,new MyTagHandler(this));
				mTvDetailBody.setText(spanned);
			}

		}
	}

	/**
	 * 删除确认对话框
	 * @param goodNum  货品的数量
	 */
	private void showDeleteConfirmDialog(int goodNum){
		// The message states the minimum order. Cancel leaves everything unchanged. Confirm sends
		// quantity 0 with the delete flag at once, without the debounce timer.
		View     view   = LayoutInflater.from(mContext).inflate(R.layout.dialog_cart_delete, null) ;
		final AlertDialog   dialog    = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT).create() ;
		dialog.setView(view);

		TextView 	content 		 =   (TextView) view.findViewById(R.id.tv_delete_content) ;
		Button 		cancel 			 =   (Button) view.findViewById(R.id.btn_delete_cancel) ;
		Button 		confirm 		 =   (Button) view.findViewById(R.id.btn_delete_confirm);
		String str = "该商品起订量为"+ min + "\n是否从购物车中删除？" ;

		content.setText(str);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				sendNumToRequest(0, true);
			}

		});
		dialog.show();
	}

	/**
	 * 通知服务器端更新购物车中的商品数量
	 * 
	 */
	private void sendNumToRequest(final Integer quantity, final boolean isDelete) {
		// Sets an absolute cart quantity through a shoppingCartEdit request. On success, the
		// delete path removes the local row and shows 0. Otherwise an existing row's quantity and
		// promotion amount are updated, or an unpicked row is created. Both paths then broadcast
		// and set the result.
		CartRequestBean bean = new CartRequestBean();
		bean.setCartEditType(CartRequestBean.CartEditType.shoppingCartEdit);
		bean.setProductId(mTypeProductsBean.getId());
		bean.setPromotionAmount(BigDecimal.ZERO);
		bean.setQuantity(quantity);
		bean.setTotalPrice(BigDecimal.ZERO);
		RequestParams params = RequestParamsEx.create(bean);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx
				.send(HttpRequest.HttpMethod.POST,
						"http://api.shop.example/xinyunlian-app-ecom/app/cart/edit_cart_plus.jhtml",
						params,
						new ActionCallBackEx<ProductCartItem>(
								mContext,
								ProductCartItem.class) {
							@Override
							public void onBizSuccess(
									final ProductCartItem productsBean) {
								// 添加到本地数据库
								final DbUtils dbUtils = DbUtilsEx
										.getInstance(mContext);
								if (isDelete) {
									// 本地数据进行修改
									try {
										final ShoppingCartEntity entity = dbUtils
												.findFirst(Selector
														.from(ShoppingCartEntity.class)
														.where("productId",
																"=",
																mTypeProductsBean
																		.getId()));

										if (entity != null) {
											dbUtils.delete(entity);
										}
										// The stored quantity is set to 0 before the field, so the
										// watcher's equality check ignores the "0" that follows.
										mTypeProductsBean.setQuantityInCart(0);
										mEdtNum.setText("0");
									} catch (DbException e) {
										e.printStackTrace();
									}

								} else {
									try {
										final ShoppingCartEntity cartEntity = dbUtils
												.findFirst(Selector
														.from(ShoppingCartEntity.class)
														.where("productId",
																"=",
																mTypeProductsBean
																		.getId()));
										if (cartEntity != null) {
											cartEntity.setQuantity(quantity);
											cartEntity.setPromotionAmount(productsBean.getSinglePromotionAmount().doubleValue());
											dbUtils.saveOrUpdate(cartEntity);
										} else {
											ShoppingCartEntity shoppingCartEntity = new ShoppingCartEntity();
											shoppingCartEntity.setProductId(mTypeProductsBean.getId());
											shoppingCartEntity.setQuantity(quantity);
											if (productsBean.getPromotionPrice() != null) {
												// The promotion amount for a new row is the unit
												// promotion price times quantity. For example, 2.5 ×
												// 4 stores 10.0. If neither price is present, the
												// amount is not set.
												shoppingCartEntity.setPromotionAmount(productsBean.getPromotionPrice().doubleValue() * quantity.intValue());
											} else if (productsBean.getSinglePromotionPrice() != null) {
												shoppingCartEntity.setPromotionAmount(productsBean.getSinglePromotionPrice().doubleValue() * quantity.intValue());
											}
											shoppingCartEntity.setTotalPrice(0.0);
											shoppingCartEntity.setIsPicked(0);
											dbUtils.saveOrUpdate(shoppingCartEntity);
										}
										// The quantity is stored before setText so the watcher
										// sees matching text and does not schedule another
										// request.
										mTypeProductsBean.setQuantityInCart(quantity);
										mEdtNum.setText(""+ String.valueOf(quantity));
										mEdtNum.setSelection(String.valueOf(quantity).length());
										mBtnAdd.setEnabled( quantity >= max ? false : true);

										Intent intent=new Intent();
										intent.setAction(ShoppingCartFragment.RefreshReceiver.class.getName());
										intent.putExtra("INTENT_EXTRA_ID", true);
										sendBroadcast(intent);

										intent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
										intent.putExtra("INTENT_EXTRA_ID", 1);
										sendBroadcast(intent);
									} catch (DbException e) {
										e.printStackTrace();
									}
								}

								// 通知小红点显示数据
								Intent intent=new Intent();
								intent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
								intent.putExtra("INTENT_EXTRA_ID", 1);
								sendBroadcast(intent);

								Intent intent2 = new Intent();
								intent2.setAction(ShoppingCartFragment.RefreshReceiver.class.getName());
								intent2.putExtra("INTENT_EXTRA_ID", true);
								sendBroadcast(intent2);

								// 加入和删除都通知小站和首页, 并把数量交回打开详情的列表
								Intent search = new Intent("minisiteactivity_search");
								sendBroadcast(search);

								search = new Intent("com.synolix.xinyunlian.product");
								search.putExtra("dataType", "product_update");
								sendBroadcast(search);

								// The result carries the quantity just sent, 0 after a delete,
								// along with the caller's position.
								Intent data = new Intent();
								data.putExtra("INTENT_EXTRA_ID", position);
								data.putExtra("INTENT_EXTRA_TITLE",quantity);
								setResult(RESULT_OK,data);

							}

							@Override
							public void onBizFailure(Exception error,
													 String msg) {
								super.onBizFailure(error, msg);
								// On a business failure, only a toast is shown. The local database
								// and the field keep their previous values.
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
						});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
