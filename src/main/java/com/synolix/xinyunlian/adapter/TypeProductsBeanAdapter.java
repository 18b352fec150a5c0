/*
 * Backs a product list whose rows let the user change a cart quantity with plus and minus buttons
 * or by typing, and keeps that quantity in step with a server cart and a local cart table. getView
 * reuses one ViewHolder per row and calls initProductItem, which fills prices and promotion text,
 * reads the local cart row for the shown count, and wires the buttons and the text field. Each
 * accepted change goes through initCount, which restarts a 600 ms timer for that row; when it
 * finishes, sendNumToRequest posts the quantity and, on success, updates the local table, the
 * bean, three broadcasts and the refresh listener. Dropping below the minimum opens a delete
 * dialog that sends quantity 0 instead.
 */
package com.synolix.xinyunlian.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.viewmodels.CartRequestBean;
import com.synolix.xinyunlian.been.viewmodels.ProductCartItem;
import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.ToastEx;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.utils.WebUtil;
import com.synolix.xinyunlian.widget.AlignTextView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class TypeProductsBeanAdapter extends AdapterHelper2 {
	/**
	 * Told to refresh its icon and count after every successful cart edit; it is called without a
	 * null check, so it must be set before any request succeeds.
	 */
	private onRefreshIconListener mRefreshIconListener;
	/**
	 * Local database holding one ShoppingCartEntity per product, looked up by productId.
	 */
	private DbUtils dbUtils;
	/**
	 * One debounce timer per list index, appended in addItems; initCount looks a timer up by
	 * adapter position, so there must be an entry for every position that can be shown.
	 */
	private List<MyCountDownTimer> countDownTimes = new ArrayList<MyCountDownTimer>();
	public NumOnClickListener numOnClickListener;

	public TypeProductsBeanAdapter(Context context,
			List<TypeProductsBean> goodsList) {
		super(context, goodsList);
		// The same local database handle is used by inspectCartNum, addGoodToCart and the request
		// callbacks.
		this.dbUtils = DbUtilsEx.getInstance(context);
	}

	// 添加商品，并为每个商品准备一个倒计时器
	@Override
	public void addItems(List<?> goodsList) {
		super.addItems(goodsList);
		if (goodsList != null && goodsList.size() > 0) {
			for (int i = 0, len = goodsList.size(); i < len; i++) {
				// Each timer waits 600 ms once started; its row state (holder, bean, quantity) is
				// filled in later by initCount.
				countDownTimes.add(new MyCountDownTimer(600, i));
			}
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row inflates the layout and caches its views in a ViewHolder stored as the tag;
		// a recycled row takes the cached holder instead, so the findViewById calls run once per
		// row view.
		if (view == null) {
			holder = new ViewHolder();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_good_item, null, false);
			holder.rlGoodItemLayout = (LinearLayout) view
					.findViewById(R.id.rl_good_item);
			holder.goodPromotionInforTextView = (TextView) view
					.findViewById(R.id.tv_sale_infor);
			holder.goodLogoImageView = (ImageView) view
					.findViewById(R.id.iv_good_logo);
			holder.goodNameTextView = (AlignTextView) view
					.findViewById(R.id.tv_good_name);
			holder.specificationTextView = (TextView) view
					.findViewById(R.id.tv_good_specification);
			holder.goodNumTextView = (EditText) view
					.findViewById(R.id.tv_good_add_cart_num);
			holder.goodPriceTextView = (TextView) view
					.findViewById(R.id.tv_good_sale_price);
			holder.goodSalePriceTextView = (TextView) view
					.findViewById(R.id.tv_good_source_price);

			holder.tvShowGoodSalePrice = (TextView) view
					.findViewById(R.id.tv_good_sale_price_rmb);
			holder.tvShowGoodSourcePrice = (TextView) view
					.findViewById(R.id.tv_good_source_price_rmb);

			holder.imbAdd = (ImageButton) view.findViewById(R.id.imb_good_num_add);
			holder.imbSubtract = (ImageButton) view
					.findViewById(R.id.imb_good_num_subtract);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Every call, new or recycled, rebinds all values and listeners for the item now at this
		// position.
		initProductItem(holder, position);
		return view;
	}

	private void initProductItem(final ViewHolder holder, final int position) {
		final TypeProductsBean beanGoodInfor = (TypeProductsBean) getItem(position);
		// A missing maximum becomes 1000000 on the bean itself, so the add-button checks and
		// clamping below always have a bound.
		if (beanGoodInfor.getMaxSaleQuantity() == null) {
			beanGoodInfor.setMaxSaleQuantity(1000000L);
		}

		BitmapUtilsEx.display(holder.goodLogoImageView, beanGoodInfor.getImage());

		// Shows the bean's own count first; inspectCartNum below overwrites it with the local cart
		// row when one exists.
		holder.goodNumTextView.setText(beanGoodInfor.getQuantityInCart() + "");
		Log.d("HomeType",
				position + "开始--->" + holder.goodNumTextView.getText().toString().trim());
		holder.goodNameTextView.setText((beanGoodInfor.getName() == null) ? ""
				: beanGoodInfor.getName());

		holder.specificationTextView
				.setText((beanGoodInfor.getSaleSpecification() == null) ? "规格：-"
						: "规格：" + beanGoodInfor.getSaleSpecification());

		final int lowestSaleNum;
		// A missing minimum order quantity counts as 1.
		if (beanGoodInfor.getLowestSaleQuantity() != null) {
			lowestSaleNum = beanGoodInfor.getLowestSaleQuantity().intValue();
		} else {
			lowestSaleNum = 1;
		}
		final int biggestNum;
		if (beanGoodInfor.getMaxSaleQuantity() != null) {
			biggestNum = beanGoodInfor.getMaxSaleQuantity().intValue();
		} else {
			biggestNum = Integer.parseInt("100000");
		}
		final String unit = beanGoodInfor.getUnit();

		// The promotion label is shown only when the text is non-null and, once trimmed, neither
		// empty nor the literal "[]".
		if (beanGoodInfor.getPromotions() != null
				&& !"[]".equals(beanGoodInfor.getPromotions().trim())
				&& !"".equals(beanGoodInfor.getPromotions().trim())) {
			holder.goodPromotionInforTextView.setVisibility(View.VISIBLE);
			holder.goodPromotionInforTextView
					.setText(beanGoodInfor.getPromotions());

		} else {
			holder.goodPromotionInforTextView.setVisibility(View.GONE);
		}

		// The second price view always draws struck through, as it holds the original price when a
		// promotion price exists.
		holder.goodSalePriceTextView.getPaint()
				.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// With a promotion price, the main price shows it and the struck view shows the sale price
		// (or a formatted 0.0 if absent); without one, the main price shows the sale price and the
		// struck view and its label are hidden.
		if (beanGoodInfor.getPromotionPrice() != null) {
			// 显示促销价
			holder.goodSalePriceTextView.setVisibility(View.VISIBLE);
			holder.tvShowGoodSourcePrice.setVisibility(View.VISIBLE);
			
			holder.goodPriceTextView.setText(NumberUtil.formatPrice1(beanGoodInfor.getPromotionPrice().doubleValue()));
			
			holder.goodSalePriceTextView
					.setText((beanGoodInfor.getSalePrice() != null) ? NumberUtil
							.formatPrice1(beanGoodInfor.getSalePrice().doubleValue())
							: NumberUtil.formatPrice1(0.0));
		} else {
			// 显示销售价
			holder.goodSalePriceTextView.setVisibility(View.INVISIBLE);
			holder.tvShowGoodSourcePrice.setVisibility(View.INVISIBLE);
			
			holder.goodPriceTextView
					.setText((beanGoodInfor.getSalePrice() != null) ? NumberUtil
							.formatPrice1(beanGoodInfor.getSalePrice().doubleValue())
							: NumberUtil.formatPrice1(0.0));

		}

		// Plus is disabled once the bean's count reaches the maximum, e.g. 50 in cart with a
		// maximum of 50.
		holder.imbAdd.setEnabled((beanGoodInfor.getQuantityInCart() < biggestNum));

		// Sets the count's visibility and text from the local cart row; an absent row or a zero or
		// null quantity hides both the count and the minus button.
		inspectCartNum(beanGoodInfor, holder, position);

		addGood(holder, beanGoodInfor, unit, position, lowestSaleNum,
				biggestNum);
		subtractGood(holder, beanGoodInfor, unit, position, lowestSaleNum,
				biggestNum);
		
		holder.imbAdd.setEnabled(beanGoodInfor.getQuantityInCart() < biggestNum);
		
		// The text watcher is attached only when the field gains focus, so values the adapter
		// writes into an unfocused field are not treated as typing.
		holder.goodNumTextView
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean hasFocus) {
						if (hasFocus) {
							// 换下这一行先前的监听, 它可能还指着复用前的商品
							holder.goodNumTextView
									.removeTextChangedListener(holder.numWatcher);
							holder.goodNumTextView
									.addTextChangedListener(holder.numWatcher = new TextWatcher() {

										@Override
										public void onTextChanged(
												CharSequence arg0, int arg1,
												int arg2, int arg3) {
											try {
												// A missing minimum counts as 1, as above. Text that
												// is not a number throws and is swallowed by the
												// catch below, leaving the typed text as is.
												int lowestSaleNum = beanGoodInfor
														.getLowestSaleQuantity() == null ? 1 : beanGoodInfor
														.getLowestSaleQuantity()
														.intValue();
												// Empty text (the user cleared the field) is
												// ignored, and the hasFocus check skips changes made
												// after add or subtract cleared focus.
												if (arg0.length() != 0) {
													if (holder.goodNumTextView
															.hasFocus()) {
														int num = Integer
																.valueOf(holder.goodNumTextView
																		.getText()
																		.toString()
																		.trim());
														// Example with a minimum of 5: typing 3 shows the
														// warning dialog, writes 5 back, moves the cursor to
														// the end and sets the bean to 5. Writing the text
														// re-enters this callback with 5, which passes both
														// checks; the timer restart in initCount means a
														// single request still follows.
														if (num < lowestSaleNum) {
															TypeProductsBeanAdapter.this
																	.showWarnings(
																			"起订量不足",
																			beanGoodInfor
																					.getFullName(),
																			"起订量为",
																			lowestSaleNum,
																			unit);
															holder.goodNumTextView.setText(lowestSaleNum
																	+ "");
															num = lowestSaleNum;
															holder.goodNumTextView
																	.setSelection(holder.goodNumTextView
																			.getText()
																			.toString()
																			.trim()
																			.length());
															beanGoodInfor
																	.setQuantityInCart(lowestSaleNum);
														}
														// Above the maximum the value is clamped the same
														// way and plus is disabled, since the count already
														// sits at the limit.
														if (num > biggestNum) {
															TypeProductsBeanAdapter.this
																	.showWarnings(
																			"超过最大订货量",
																			beanGoodInfor
																					.getFullName(),
																			"最大订货量为",
																			biggestNum,
																			unit);
															holder.goodNumTextView
																	.setText(biggestNum + "");
															num = biggestNum;
															holder.imbAdd
																	.setEnabled(false);
															beanGoodInfor
																	.setQuantityInCart(biggestNum);
														}
														// Any in-range typed value, or a clamped one,
														// restarts this row's 600 ms timer instead of
														// sending at once, so a burst of keystrokes posts
														// only the last value.
														initCount(position,
																num, null,
																holder,
																beanGoodInfor);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void beforeTextChanged(
												CharSequence arg0, int arg1,
												int arg2, int arg3) {
										}

										@Override
										public void afterTextChanged(
												Editable arg0) {
										}
									});
						}

					}
				});
		// Tapping the row opens the detail screen for this product with request code 55, passing
		// the list position so the result can be matched back; mContext must be an Activity for
		// the cast.
		holder.rlGoodItemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ProductDetailActivity.class);
				intent.putExtra("productId",
						beanGoodInfor.getId());
				intent.putExtra("INTENT_EXTRA_ID", position);
				((Activity) mContext).startActivityForResult(intent,
						55);

			}
		});

	}

	private void inspectCartNum(TypeProductsBean item, ViewHolder holder,
			int position) {
		try {
			// Reads the local row by productId; a database error is only printed and leaves the
			// views as bound so far.
			ShoppingCartEntity cartEntity = dbUtils
					.findFirst(Selector.from(ShoppingCartEntity.class).where(
							"productId", "=", item.getId()));
			if (cartEntity != null) {
				holder.imbSubtract.setVisibility(View.VISIBLE);
				// A row that exists with a null or 0 quantity is shown like an absent one: count
				// and minus hidden.
				if (cartEntity.getQuantity() ==null || cartEntity.getQuantity() == 0) {
					holder.goodNumTextView.setVisibility(View.INVISIBLE);
					holder.imbSubtract.setVisibility(View.INVISIBLE);
				} else {
					holder.goodNumTextView.setVisibility(View.VISIBLE);
					holder.goodNumTextView.setText(cartEntity.getQuantity()
							+ "");
				}
			} else {
				holder.goodNumTextView.setVisibility(View.INVISIBLE);
				holder.imbSubtract.setVisibility(View.INVISIBLE);
				holder.goodNumTextView.setText("0");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加商品促销信息的方法
	 */
	private void addPromotionInforTextView(final ViewHolder holder,
			TypeProductsBean beanGoodInfor) {
		// Builds an orange 16-size label holding the raw promotions text and appends it to the
		// holder's promotion layout.
		TextView tvPromotion = new TextView(mContext);

		tvPromotion.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
		tvPromotion.setWidth(LayoutParams.WRAP_CONTENT);
		tvPromotion.setHeight(LayoutParams.WRAP_CONTENT);
		tvPromotion.setTextSize(16);
		tvPromotion.setText(beanGoodInfor.getPromotions());
		holder.llPromotion.addView(tvPromotion);
	}

	private void subtractGood(final ViewHolder holder,
			final TypeProductsBean beanGoodInfor, final String unit,
			final int position, final int lowestSaleNum, final int biggestNum) {
		holder.imbSubtract.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing focus first stops the text watcher from handling the setText below as
				// typed input.
				holder.goodNumTextView.clearFocus();
				// A blank field is read as 1, which leads to the delete dialog.
				int num = 1;
				if (!StringUtil.isTrimBlank(holder.goodNumTextView.getText()
						.toString())) {
					num = Integer.parseInt(holder.goodNumTextView.getText()
							.toString());
				}

				// Offline, only a toast is shown: the count, the bean and the server stay
				// unchanged.
				if (!WebUtil.isNetworkAvailable(mContext)) {
					TypeProductsBeanAdapter.this.toastCenter("无网络，请连接网络后再操作");
				} else {
					// At 1, the next step would be 0, so removal is confirmed rather than
					// decremented.
					if (num == 1) {
						showDeleteConfirmDialog(position, 0, arg0, holder,
								beanGoodInfor);
						return;
					}
					num = num - 1;

					// Example with a minimum of 5: going from 5 to 4 falls below it, so the delete
					// dialog opens instead of showing 4.
					if (num < lowestSaleNum) {
						showDeleteConfirmDialog(position, 0, arg0, holder,
								beanGoodInfor);
					} else {
						holder.goodNumTextView.setText(String.valueOf(num));
						beanGoodInfor.setQuantityInCart(num);
						// After a decrement the count is below the maximum again, so plus is
						// re-enabled unless the value still sits at the limit.
						holder.imbAdd.setEnabled((num < biggestNum) ? true
								: false);
						initCount(position, num, arg0, holder, beanGoodInfor);

					}
				}
			}
		});
	}

	/**
	 * Hands the latest quantity, row views and bean to this position's timer, then cancels and
	 * starts it, so each call pushes the 600 ms deadline back and only the last value is sent.
	 */
	protected void initCount(int position, int num, View view,
			ViewHolder holder, TypeProductsBean beanGoodInfor) {
		MyCountDownTimer cdt = countDownTimes.get(position);
		cdt.setNum(num);
		cdt.sethViewHolder(holder);
		cdt.setmProductsBean(beanGoodInfor);
		cdt.setView(view);
		// Cancelling first is what restarts a running countdown; start alone would leave the
		// earlier schedule in place.
		cdt.cancel();
		cdt.start();
	}

	private void addGood(final ViewHolder holder,
			final TypeProductsBean beanGoodInfor, final String unit,
			final int position, final int lowestSaleNum, final int biggestNum) {
		holder.imbAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing focus keeps the text watcher from treating the setText below as typed
				// input.
				holder.goodNumTextView.clearFocus();
				int num = 0;
				if (!StringUtil.isTrimBlank(holder.goodNumTextView.getText()
						.toString())) {
					num = Integer.parseInt(holder.goodNumTextView.getText()
							.toString());
				}

				if (!WebUtil.isNetworkAvailable(mContext)) {
					TypeProductsBeanAdapter.this.toastCenter("无网络，请连接网络后再操作");
				} else {
					// From 0 the count jumps straight to the minimum, e.g. 0 to 5 with a minimum
					// of 5; otherwise it grows by one.
					if (num == 0) {
						num = num + lowestSaleNum;
					} else {
						num++;
					}
					// Over the maximum, only the warning is shown; the count, the bean and the
					// timer are left as they were.
					if (num > biggestNum) {
						showWarnings("超过最大订货量",
								beanGoodInfor.getFullName(), "最大订货量为",
								biggestNum, unit);

					} else {
						// Showing the count and minus here matters because inspectCartNum hides
						// both for items not yet in the cart.
						holder.goodNumTextView.setVisibility(View.VISIBLE);
						holder.imbSubtract.setVisibility(View.VISIBLE);
						holder.goodNumTextView.setText(String.valueOf(num));
						beanGoodInfor.setQuantityInCart(num);
						holder.imbAdd.setEnabled((num < biggestNum) ? true
								: false);
						initCount(position, num, arg0, holder, beanGoodInfor);

					}
				}

			}
		});

	}

	/**
	 * For a product with no local cart row, a quantity below the minimum is refused with a toast
	 * and nothing is sent; otherwise plus is updated against the maximum and the quantity is
	 * posted as an edit.
	 */
	protected void addGoodToCart(final int num, final View view,
			final ViewHolder holder, final TypeProductsBean beanGoodInfor) {
		try {
			ShoppingCartEntity cartEntity = dbUtils
					.findFirst(Selector.from(ShoppingCartEntity.class).where(
							"productId", "=", beanGoodInfor.getId()));
			if (cartEntity == null) {
				if (num < beanGoodInfor.getLowestSaleQuantity()) {
					toastCenter("该商品起订量为"
							+ beanGoodInfor.getLowestSaleQuantity());
					return;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (beanGoodInfor.getMaxSaleQuantity() != null) {
			holder.imbAdd.setEnabled((num < beanGoodInfor.getMaxSaleQuantity()) ? true
					: false);

		}
		sendNumToRequest(holder, beanGoodInfor, num, false);
	}

	private void sendNumToRequest(final ViewHolder holder,
			final TypeProductsBean beanGoodInfor, final Integer num,
			final boolean isDelete) {
		// Promotion amount and total price are sent as zero; the response supplies the prices used
		// in the success callback.
		final CartRequestBean bean = new CartRequestBean();
		bean.setCartEditType(CartRequestBean.CartEditType.shoppingCartEdit);
		bean.setProductId(beanGoodInfor.getId());
		bean.setPromotionAmount(new BigDecimal(0));
		bean.setQuantity(num);
		bean.setTotalPrice(new BigDecimal(0));

		final RequestParams rp = RequestParamsEx.create(bean);
		HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST,
				"https://www.mall.example/xinyunlian-app-ecom/app/cart/edit_cart_plus.jhtml", rp,
				new ActionCallBackEx<ProductCartItem>(mContext,
						ProductCartItem.class) {
					@Override
					public void onBizSuccess(ProductCartItem t) {

						// The main price shows the server's single promotion price, falling back
						// to the single sale price when there is none.
						holder.goodPriceTextView.setText(NumberUtil.formatPrice1((t.getSinglePromotionPrice() != null ? t.getSinglePromotionPrice() : t.getSingleSalePrice()).doubleValue()));
						holder.goodSalePriceTextView.setText(NumberUtil.formatPrice1(t.getSingleSalePrice().doubleValue()));

						// The struck price is hidden when the server's single promotion and sale
						// prices are equal, or it gives no promotion price, meaning no discount applies.
						if (t.getSinglePromotionPrice() == null || t.getSinglePromotionPrice().equals(t.getSingleSalePrice())) {
							holder.goodSalePriceTextView.setVisibility(View.INVISIBLE);
						} else {
							holder.goodSalePriceTextView.setVisibility(View.VISIBLE);
						}

						
						// On delete the local row is removed and the bean set to 0; a missing row
						// is left alone.
						if (isDelete) {
							try {
								ShoppingCartEntity cartEntity = dbUtils
										.findFirst(Selector.from(
												ShoppingCartEntity.class)
												.where("productId", "=",
														beanGoodInfor.getId()));
								if (cartEntity != null) {
									dbUtils.delete(cartEntity);
									beanGoodInfor.setQuantityInCart(0);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {
							try {
								ShoppingCartEntity cartEntity = dbUtils
										.findFirst(Selector.from(
												ShoppingCartEntity.class)
												.where("productId", "=",
														beanGoodInfor.getId()));
								// An existing row takes the new quantity and the server's single
								// promotion amount. A new row stores quantity and a promotion
								// amount of promotion price times quantity, or single promotion
								// price times quantity, e.g. 3 at 8.5 gives 25.5; with neither,
								// the amount is left unset.
								if (cartEntity != null) {
									cartEntity.setQuantity(num);
									cartEntity.setPromotionAmount(t
											.getSinglePromotionAmount().doubleValue());
									dbUtils.saveOrUpdate(cartEntity);
								} else {
									ShoppingCartEntity newCartEntity = new ShoppingCartEntity();
									newCartEntity.setProductId(beanGoodInfor.getId());
									newCartEntity.setQuantity(num);
									if (t.getPromotionPrice() != null) {
										newCartEntity.setPromotionAmount(t.getPromotionPrice().doubleValue()
												* num);
									} else if (t.getSinglePromotionPrice() != null) {
										newCartEntity
												.setPromotionAmount(t.getSinglePromotionPrice().doubleValue()
														* num);
									}

									// New rows start with a total price of 0 and not picked.
									newCartEntity.setTotalPrice(0.0);
									newCartEntity.setIsPicked(0);
									dbUtils.saveOrUpdate(newCartEntity);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						// Runs for both branches, so after a delete the bean holds the sent value,
						// which is 0 from the dialog.
						beanGoodInfor.setQuantityInCart(num);

						// Three broadcasts follow: the main screen's cart receiver with extra 1,
						// the cart fragment's refresh receiver with true, and a plain
						// "minisiteactivity_search" action with no extras.
						Intent intent = new Intent();
						intent.setAction(MainActivity.ShoppingCartReceiver.class
								.getName());
						intent.putExtra("INTENT_EXTRA_ID", 1);
						mContext.sendBroadcast(intent);

						Intent intentRefresh = new Intent();
						intentRefresh.setAction(ShoppingCartFragment.RefreshReceiver.class.getName());
						intentRefresh.putExtra("INTENT_EXTRA_ID", true);
						mContext.sendBroadcast(intentRefresh);

						Intent broadIntent = new Intent(
								"minisiteactivity_search");
						mContext.sendBroadcast(broadIntent);

						// The listener is called directly here, so it must have been set through
						// setmRefreshIconListener.
						mRefreshIconListener.refreshIcon();
						mRefreshIconListener.refreshCount();
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						TypeProductsBeanAdapter.this.toastCenter(msg);

					}

					@Override
					public void onFinally(boolean success) {
						super.onFinally(success);

					}
				});
	}

	public onRefreshIconListener getmRefreshIconListener() {
		return mRefreshIconListener;
	}

	public void setmRefreshIconListener(
			onRefreshIconListener mRefreshIconListener) {
		this.mRefreshIconListener = mRefreshIconListener;
	}

	/**
	 * Callbacks run after each successful cart edit, icon first, then count.
	 */
	static public interface onRefreshIconListener {
		void refreshIcon();

		void refreshCount();
	}

	/**
	 * Shows a modal dialog built from the header, the product's full name, a label, the limit
	 * number and the unit; its only button just dismisses it.
	 */
	private void showWarnings(String head, String title, String bigOrSmall,
			int lower, String danwei) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_cart_toast, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT).create();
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
		mTvNum.setText(lower + "");
		mTvUnit.setText(danwei);

		modify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();

			}
		});
		alertDialog.show();

	}

	/**
	 * Confirming hides the count and minus, writes "0" and posts quantity num (0 from every
	 * caller) as a delete; cancelling only closes the dialog and leaves the shown count unchanged.
	 */
	private void showDeleteConfirmDialog(final int position, final int num,
			final View anchorView, final ViewHolder holder,
			final TypeProductsBean beanGoodInfor) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_cart_delete, null);
		final AlertDialog deleteDialog = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT).create();
		deleteDialog.setView(view);
		TextView content = (TextView) view
				.findViewById(R.id.tv_delete_content);
		Button cancel = (Button) view.findViewById(R.id.btn_delete_cancel);
		Button confirm = (Button) view.findViewById(R.id.btn_delete_confirm);

		// The message shows the raw minimum; a null minimum appears as the text "null".
		content.setText("该商品起订量为"+beanGoodInfor.getLowestSaleQuantity()+"\n是否从购物车中删除？");

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteDialog.dismiss();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteDialog.dismiss();
				holder.goodNumTextView.setVisibility(View.INVISIBLE);
				holder.goodNumTextView.setText("0");
				holder.imbSubtract.setVisibility(View.INVISIBLE);
				sendNumToRequest(holder, beanGoodInfor, num, true);
			}
		});
		deleteDialog.show();
	}

	/**
	 * Uses a shared ToastEx instance, centred, so each call shows the given text in it.
	 */
	public void toastCenter(String str) {
		ToastEx toast = ToastEx.getInstance(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(str);
		toast.show();
	}

	/**
	 * Views of one row, cached as its tag so recycled rows skip findViewById; several layout
	 * fields are only declared here and not filled by getView.
	 */
	public static class ViewHolder {
		AlignTextView goodNameTextView;
		TextView specificationTextView;
		TextView goodDealerTextView;
		TextView goodPriceTextView;
		TextView goodSalePriceTextView;
		EditText goodNumTextView;
		LinearLayout llPromotion;
		ImageView goodLogoImageView;
		LinearLayout llytContent;
		LinearLayout llytSalePrice;
		ImageButton imbAdd;
		ImageButton imbSubtract;
		TextView goodPromotionInforTextView;
		LinearLayout rlGoodItemLayout;

		TextView tvShowGoodSalePrice;
		TextView tvShowGoodSourcePrice;
		/**
		 * The watcher currently attached to this row's text field, kept so the focus handler can
		 * remove it before adding one bound to the row's present item.
		 */
		TextWatcher numWatcher;
	}

	/**
	 * True only when lowestSaleQuantity <= userInput <= maxSaleQuantity. Example with minimum 5
	 * and maximum 100: input 3 gives min 3 and max 5, not equal, so false; input 20 gives 20 and
	 * 20, so true.
	 */
	private boolean isInRange(Long userInput, Long lowestSaleQuantity,
			Long maxSaleQuantity) {
		long maxLimitedQuantity = Math.min(userInput, maxSaleQuantity);
		long minLimitedQuantity = Math.max(userInput, lowestSaleQuantity);
		return maxLimitedQuantity == minLimitedQuantity;
	}

	/**
	 * True when userInput is at or below the minimum: with minimum 5, input 3 gives max 5, equal,
	 * so true, and input 7 gives 7, so false.
	 */
	private boolean isLowestSaleQuantity(Long userInput, Long lowestSaleQuantity) {
		long minLimitedQuantity = Math.max(userInput, lowestSaleQuantity);
		return minLimitedQuantity == lowestSaleQuantity;
	}

	/**
	 * A null maximum returns false before unboxing; otherwise true when userInput is at or above
	 * the maximum, e.g. 120 against 100 gives min 100, equal.
	 */
	private boolean isMaxSaleQuantity(Long userInput, Long maxSaleQuantity) {
		if (maxSaleQuantity == null)
			return false;
		long maxLimitedQuantity = Math.min(userInput, maxSaleQuantity);
		return maxLimitedQuantity == maxSaleQuantity;
	}

	public NumOnClickListener getMyOnClickListener() {
		return numOnClickListener;
	}

	public void setMyOnClickListener(NumOnClickListener numOnClickListener) {
		this.numOnClickListener = numOnClickListener;
	}

	/**
	 * Callback held in a public field and exposed through getMyOnClickListener and
	 * setMyOnClickListener.
	 */
	public interface NumOnClickListener {
		void add(ImageButton add, TypeProductsBean goodsList, Integer num);
	}

	// 数量停止变化600毫秒后提交到购物车
	class MyCountDownTimer extends CountDownTimer {
		/**
		 * Fields and setters below carry the row state that onFinish sends; initCount overwrites
		 * them before every start.
		 */
		int position;
		int num;
		private View view;
		private ViewHolder hViewHolder;
		private TypeProductsBean mProductsBean;

		public MyCountDownTimer(long millisInFuture, int position) {
			// With the tick interval equal to the whole 600 ms span, the timer only matters for
			// its single onFinish call.
			super(millisInFuture, 600);
			this.position = position;
		}

		public void setNum(int n) {
			num = n;
		}

		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}

		public ViewHolder gethViewHolder() {
			return hViewHolder;
		}

		public void sethViewHolder(ViewHolder hViewHolder) {
			this.hViewHolder = hViewHolder;
		}

		public TypeProductsBean getmProductsBean() {
			return mProductsBean;
		}

		public void setmProductsBean(TypeProductsBean mProductsBean) {
			this.mProductsBean = mProductsBean;
		}

		@Override
		public void onFinish() {
			try {
				// Posts the last quantity set for this row; any exception is printed so a failing
				// send does not escape the timer callback.
				sendNumToRequest(hViewHolder, mProductsBean, num, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onTick(long arg0) {
			
		}

	}

}
