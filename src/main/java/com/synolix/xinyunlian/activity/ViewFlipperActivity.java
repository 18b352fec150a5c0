/*
 * Runs a swipeable guide of ViewFlipper pages and, while it shows, preloads home-page data:
 * advertisements and product groups are fetched by POST and written into the local xUtils
 * database. Touch events go to a GestureDetector whose fling callback turns horizontal swipes into
 * next and previous pages. Two text views both leave for MainActivity with a closing animation.
 * dbUtils must be obtained before the requests are sent, because their callbacks write through it.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;
import com.synolix.xinyunlian.been.enums.EnumsNavType;
import com.synolix.xinyunlian.been.net.AdvertiseBeanResponse;
import com.synolix.xinyunlian.been.net.AllTypesProductsBeanResponse;
import com.synolix.xinyunlian.been.net.NavigationBeanRespose;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.AnimationUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ViewFlipperActivity extends BaseActivity implements GestureDetector.OnGestureListener{

	/**
	 * Built with this activity as its listener, so the OnGestureListener methods below receive the
	 * parsed gestures.
	 */
	private GestureDetector mGestureDetector;
	@ViewInject(R.id.tvInNew)
	private TextView tvInNew;
	@ViewInject(R.id.tv_go_to_home)
	private TextView tvGoToHome;
	@ViewInject(R.id.vf_activity)
	private ViewFlipper mVFActivity;
	private DbUtils dbUtils;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_viewflipper;
	}

	@Override
	protected void initView() {
		
		mGestureDetector = new GestureDetector(this);
		tvInNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ViewFlipperActivity.this, MainActivity.class));
				AnimationUtil.finishActivityAnimation(ViewFlipperActivity.this);
			}
		});

		tvGoToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ViewFlipperActivity.this, MainActivity.class));
				AnimationUtil.finishActivityAnimation(ViewFlipperActivity.this);
			}
		});
	}

	@Override
	protected void initData() {
		// Obtained before the two requests so their asynchronous callbacks find it set.
		dbUtils = DbUtilsEx.getInstance(ViewFlipperActivity.this);
		getIndexAds();
		// The two requests are independent and may complete in either order, since ads and
		// products are saved as separate entity classes.
		getIndexProducts();
	}


	private void getIndexNav() {

		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,"http://www.mall-server.example/xinyunlian-app-ecom/app/index/getIndexNav.jhtml",
		params,new ActionCallBackEx<NavigationBeanRespose>(mContext,NavigationBeanRespose.class) {
					@Override
					public void onFailure(HttpException error, String currentAction) {

						Toast.makeText(mContext, "获取分类导航失败", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onBizSuccess(NavigationBeanRespose obj) {
						
						if(obj != null){
						try {
								if(dbUtils.findAll(NavigationBeanEntity.class) != null && dbUtils.findAll(NavigationBeanEntity.class).size() > 0){
							
									dbUtils.delete(NavigationBeanEntity.class);
									
								}
							
								for (int i = 0; i < obj.size(); i++) {
									
									if("促销".equals(obj.get(i).getName())){
										obj.get(i).setId(10000000L);
										obj.get(i).setNavType(EnumsNavType.parse(0));
									}
									
									NavigationBeanEntity entity = obj.get(i).toNavigationBeanEntity();
									dbUtils.saveOrUpdate(entity);
								}
							} catch (DbException e) {
								e.printStackTrace();
								Log.d("InitTable", "插入导航分类异常");
							}
						}
					}
		         }
		       );
	}
	
	private void getIndexAds() {

		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://www.mall-server.example/xinyunlian-app-ecom/app/index/getIndexAds.jhtml",
				params,
				new ActionCallBackEx<AdvertiseBeanResponse>(mContext,
						AdvertiseBeanResponse.class) {

					@Override
					public void onBizFailure(Exception exception, String msg) {
						super.onBizFailure(exception, msg);
						// On failure two toasts appear: a fixed message, then the server-supplied
						// msg.
						Toast.makeText(ViewFlipperActivity.this,"获取首页广告失败",Toast.LENGTH_SHORT).show();
						Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onBizSuccess(AdvertiseBeanResponse obj) {
						
						// The response type is itself a list of advertisement entities, so it is
						// saved directly; saveOrUpdateAll updates rows with matching ids and
						// inserts the rest.
						List<AdvertiseBeanEntity> mAdvertiseBeanEntities = obj;
						try {
								dbUtils.saveOrUpdateAll(mAdvertiseBeanEntities);
						} catch (DbException e) {
								e.printStackTrace();
						}
					}
				});
	
	}
	
	
	private void getIndexProducts() {

		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://www.mall-server.example/xinyunlian-app-ecom/app/index/getIndexProduct.jhtml",
				params,

				new ActionCallBackEx<AllTypesProductsBeanResponse>(
						mContext,AllTypesProductsBeanResponse.class) {

					@Override
					public void onBizFailure(Exception exception, String msg) {
						super.onBizFailure(exception, msg);
						Toast.makeText(mContext, "获取首页商品列表失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onBizSuccess(AllTypesProductsBeanResponse obj) {
	
						// A null or empty reply leaves the stored products untouched.
						if(obj != null && obj.size() > 0){
							putDatasToDb(obj);
						}
					}
				});

	}

	/**
	 * 将首页商品存入数据库，无导航ID的促销商品沿用本地已有的导航ID
	 * @param obj
	 */

	protected void putDatasToDb(AllTypesProductsBeanResponse obj) {

		// The try wraps the whole loop, so the first DbException stops every remaining save while
		// earlier ones stay written.
		try {

			int len = obj.size();

			// Groups are walked from last to first, so when one product id appears in several
			// groups the lower-index group is saved last and its navId wins; for example, a
			// product in groups 0 and 2 ends up with group 0's navId.
			for (int i = len-1; i >= 0; i--) {

				if (obj.get(i).getProduct() == null || obj.get(i).getProduct().size() == 0) {
					continue;
				} else {
					
					int len2 = obj.get(i).getProduct().size();
					for (int j = 0; j < len2; j++) {
						
						TypeProductsBeanEntity mTypeProductsBeanEntity = obj.get(i)
								.getProduct().get(j);
						mTypeProductsBeanEntity.setNavId(obj.get(i).getNavId());
						// The lookup has to run before saveOrUpdate below, since saving first
						// would replace the stored row and its navId with null; if no row exists
						// the product keeps a null navId.
						if(obj.get(i).getNavId() == null){
							mTypeProductsBeanEntity.setIsSalesPromotion("1");
							TypeProductsBeanEntity localTypeProductsBeanEntity  = dbUtils.findFirst(Selector.from(TypeProductsBeanEntity.class).where("id","=",mTypeProductsBeanEntity.getId()));
							if(localTypeProductsBeanEntity !=null){
								mTypeProductsBeanEntity.setNavId(localTypeProductsBeanEntity.getNavId());
							}
						}
						dbUtils.saveOrUpdate(mTypeProductsBeanEntity);
					}
				}
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void initListener() {


	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/*
	 * 手指动作的监听器，通过此监听器可以判断滑动方向
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//判断滑动的方向
		if (e1.getX() > e2.getX()) {//从右向左滑
			// On the page rl_guide2 a right-to-left swipe does nothing, so the guide stops there
			// instead of wrapping to the first page; on any earlier page a fling from x=600 to
			// x=100 calls showNext.
			if (mVFActivity.getCurrentView().getId() == R.id.rl_guide2) {
				
			} else {
				mVFActivity.showNext();
			}
		} else if (e1.getX() < e2.getX()) {//从左向右滑

			// Left-to-right swipes move back on every page, including the first, where ViewFlipper
			// wraps to the last child.
			mVFActivity.showPrevious();
		} else {
			// Equal start and end x, as in a purely vertical fling, is reported as not handled.
			return false;
		}
		return true;
	}

	/**
	 * Only touches that no child view consumes reach here, and each of them is passed to the
	 * detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//将touch 交给GestureDetector解析
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}
}
