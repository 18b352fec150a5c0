/*
 * Sends a cart-quantity edit for one product to the server and, once the server accepts it,
 * mirrors the change in the local ShoppingCartEntity table. The POST body carries the product id
 * and num, with promotion amount and total both zero. On success the callback gets 0, then the row
 * keyed by productId is updated or inserted, and two broadcasts ask the main activity's cart
 * receiver and the cart fragment to refresh. On failure the callback gets 1 and the database is
 * not touched.
 */
package com.synolix.xinyunlian.utils;

import android.content.Context;
import android.content.Intent;

import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;
import com.synolix.xinyunlian.been.viewmodels.CartRequestBean;
import com.synolix.xinyunlian.been.viewmodels.ProductCartItem;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;

public class SendNumUtil {
	private static final int zero = 0;
	private static final int one = 1;
	private static final int two = 2;
	/**
	 * actionStatus chooses how the local quantity changes: 0 adds one, 1 subtracts one, and any
	 * other value adds num. The request itself always sends num. context and callback must be
	 * non-null.
	 */
	public static void sendNumToRequest(final Context context ,final TypeProductsBeanEntity beanGoodInfor, final Integer num ,final int actionStatus,final UpdateProductCallback callback){
		
		CartRequestBean bean = new CartRequestBean();
		bean.setCartEditType(CartRequestBean.CartEditType.shoppingCartEdit);
		bean.setProductId(beanGoodInfor.getId());
		bean.setPromotionAmount(new BigDecimal(0));
		bean.setQuantity(num);
		bean.setTotalPrice(new BigDecimal(0));
		
		RequestParams params = RequestParamsEx.create(bean);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,"http://www.shop.example/xinyunlian-app-ecom/app/cart/edit_cart_plus.jhtml", params, new ActionCallBackEx<ProductCartItem>(context, ProductCartItem.class) {

			@Override
			public void onBizSuccess(ProductCartItem productsBean) {
			// The callback fires before the database write, so a caller reacting to it may still
			// read the old quantity.
			callback.oncallback(zero);
				try {
					DbUtils dbUtils = DbUtilsEx.getInstance(context);
					ShoppingCartEntity shoppingCartEntity = dbUtils.findFirst(Selector.from(ShoppingCartEntity.class).where("productId", "=", beanGoodInfor.getId()));
					if(shoppingCartEntity!=null){
						int x = shoppingCartEntity.getQuantity()+num;
						int quantity = 0;
						// Example: a stored quantity of 3 with actionStatus 1 gives 2; with
						// actionStatus 2 and num 4 it gives 7.
						if (actionStatus == zero) {
							quantity = shoppingCartEntity.getQuantity()+1;
						} else if (actionStatus == one) {
							quantity = shoppingCartEntity.getQuantity()-1;
						} else {
							quantity = shoppingCartEntity.getQuantity()+num;
						}
						shoppingCartEntity.setQuantity(quantity);
						
						// The activity price takes priority over the single-item promotion price.
						// The amount is unit price times the new quantity, e.g. 5.00 × 2 = 10.0.
						// If both prices are null, the stored amount is kept.
						if (productsBean.getPromotionPrice()!= null) {//活动
							shoppingCartEntity.setPromotionAmount(productsBean.getPromotionPrice().doubleValue() * quantity);
						}else{
							if (productsBean.getSinglePromotionPrice() != null) {// 单品促销
								shoppingCartEntity.setPromotionAmount( productsBean.getSinglePromotionPrice().doubleValue() * quantity);
							}
						}
						dbUtils.saveOrUpdate(shoppingCartEntity);
					}else{
						// No row exists yet, so the new quantity is num whatever actionStatus is,
						// and the row starts unpicked with a total price of 0.0.
						ShoppingCartEntity shoppingCartEntity_ = new ShoppingCartEntity();
						shoppingCartEntity_.setProductId(beanGoodInfor.getId());
						shoppingCartEntity_.setQuantity(num);
						if (productsBean.getPromotionPrice() != null) {// 活动
							shoppingCartEntity_.setPromotionAmount(productsBean.getPromotionPrice().doubleValue() * num.intValue());
						}else{
							if (productsBean.getSinglePromotionPrice() != null) {// 单品促销
								shoppingCartEntity_.setPromotionAmount( productsBean.getSinglePromotionPrice().doubleValue() * num.intValue());
							}
						}
						shoppingCartEntity_.setTotalPrice(0.0);
						shoppingCartEntity_.setIsPicked(zero);
						dbUtils.saveOrUpdate(shoppingCartEntity_);
					}
				} catch (DbException e) {
					// A database error is only logged; the broadcasts below are still sent.
					e.printStackTrace();
				}
				
				// Both broadcasts go out after the database step, so receivers that read the table
				// see the updated row unless that step failed.
				Intent intent = new Intent();
        		intent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
        		intent.putExtra("INTENT_EXTRA_ID", one);
        		context.sendBroadcast(intent);
        		
        		
        		Intent refreshIntent = new Intent();
        		refreshIntent.setAction(ShoppingCartFragment.RefreshReceiver.class.getName());
        		refreshIntent.putExtra("INTENT_EXTRA_ID", true);
        		context.sendBroadcast(refreshIntent);
			}

			@Override
			public void onBizFailure(Exception error, String msg) {
				callback.oncallback(one);
			}

			@Override
			public void onFinally(boolean isSuccess) {
				super.onFinally(isSuccess);
			}
		});
	}
}
