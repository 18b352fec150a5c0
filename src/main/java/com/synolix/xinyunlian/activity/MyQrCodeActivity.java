/*
 * Fetches the user's QR code image from the server and shows it. initData sets the title and calls
 * getQrcodeData, which shows a progress dialog and sends a POST request. On success the returned
 * string is Base64-decoded into a Bitmap and shown in a square ImageView sized to 60% of the
 * screen width. A network failure switches the screen to its failed state, and onFinally dismisses
 * the dialog.
 */
package com.synolix.xinyunlian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.ScreenUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyQrCodeActivity extends BaseActivity {

	private ImageView mIvQrcode;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_qrcode;
	}

	@Override
	protected void initView() {
		mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
	}

	@Override
	protected void initData() {
		setTitle("我的二维码");
		setTitleLeftButton("");
		
		getQrcodeData();
	}

	@Override
	protected void initListener() {

	}
	
	/**
	 * 获取二维码数据
	 */
	private void getQrcodeData() {
		showMyDialog();
		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtils = HttpUtilsEx.newInstance();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/app-ecom/app/member/getQrCodeData.jhtml", params,new ActionCallBackEx<String>(mContext, String.class) {

			@Override
            public void onBizSuccess(String obj) {
				// 6：显示内容
				checkUIShow(6);
				// stringToBitmap returns null if decoding fails, which leaves the view without an
				// image.
				mIvQrcode.setImageBitmap(stringToBitmap(obj));
				// The same width is used for both sides, so the image is square; e.g. a
				// 1080-pixel-wide screen gives 648 × 648.
				int width = (int) (ScreenUtils.getScreenWidth(MyQrCodeActivity.this) * 0.6);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
				mIvQrcode.setLayoutParams(lp);
			}

			
			@Override
			public void onNetFailure(HttpException error, String msg) {
				super.onNetFailure(error, msg);
				// 0：显示加载失败
				checkUIShow(0);
			}
			
			@Override
			public void onFinally(boolean isSuccess) {
				super.onFinally(isSuccess);
				// Dismisses the dialog opened at the start of getQrcodeData, after the base class
				// has done its own handling.
				dismissMyDialog();
			}
		});

	}
	
	/**
	 * 把字符串转为BitMap
	 * 
	 * @param string
	 *            字符串
	 * @return
	 */
	public Bitmap stringToBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		// A malformed Base64 string throws IllegalArgumentException, which is caught here. Bytes
		// that are not an image make decodeByteArray return null. Either way the method returns
		// null.
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
