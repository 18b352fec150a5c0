/*
 * Shows one notice in detail. The notice id and unread flag come from the launching intent and
 * drive two POST requests: one fetches title, author, date and an HTML body, the other marks the
 * notice read. The body renders in a WebView whose client intercepts every link. Links holding the
 * skip, type and param markers are parsed into the type and params fields, range-checked, and
 * turned into a jump to the product detail, search result or server page screen. A missing notice
 * sends a broadcast so other components can react.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.viewmodels.MessageInforBeen;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.fragment.MessageFragment;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class MessageInforActivity extends BaseActivity {

	private Long messageId; // 消息id
	private WebView wvMessage; // 前端展示界面
	private MessageInforBeen mMessageInforBeen; // 消息实体

	private TextView tvTitle; // 消息标题
	private TextView tvAuthor; // 消息作者
	private TextView tvTime; // 消息时间

	/**
	 * Filled by shouldOverrideUrlLoading or getValueData and parsed by checkTypeRegion and
	 * compareData, so they must be set before either parser runs.
	 */
	private String type;
	private String params;

	/**
	 * Only the value 1 makes markRead's callbacks set MessageFragment.isLookMsg. The intent
	 * default is 0, and messageId likewise defaults to 0.
	 */
	private int isUnReadMsg = 0;
	
	

	@Override
	protected int getLayoutId() {

		return R.layout.activity_message_infor;
	}

	@Override
	protected void initView() {

		messageId = getIntent().getLongExtra("messageId", 0);
		isUnReadMsg=getIntent().getIntExtra("isUnReadMsg", 0);

		mMessageInforBeen = new MessageInforBeen();
		wvMessage = (WebView) findViewById(R.id.wv_message_infor);
		tvTitle = (TextView) findViewById(R.id.tv_message_title);
		tvAuthor = (TextView) findViewById(R.id.tv_message_author);
		tvTime = (TextView) findViewById(R.id.tv_message_time);
	}

	@Override
	protected void initData() {

		setTitle("消息详情");
		setTitleLeftButton("");
		// Both requests are sent without waiting for each other, so the detail display and the
		// read mark complete in whatever order the responses arrive.
		fetchNoticeDetail();
		markRead();
	}

	private void markRead() {
		RequestParams params = RequestParamsEx.create(messageId);

		HttpUtilsEx http = HttpUtilsEx.newInstance();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/xinyunlian-app-ecom/app/notice/markRead.jhtml",
				params, new ActionCallBackEx<String>(MessageInforActivity.this,
						String.class) {

					@Override
					public void onBizSuccess(String obj) {

						if (isUnReadMsg==1) {
							
							MessageFragment.isLookMsg=true;
						}
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
					
						super.onBizFailure(error, msg);
						// When netWorkState is true, an unread message still sets the static flag
						// and checkUIShow gets 5. Otherwise it gets 0.
						if (netWorkState) {
							if (isUnReadMsg==1) {
								
								MessageFragment.isLookMsg=true;
							}
							checkUIShow(5);
						} else {
							checkUIShow(0);
						}
					}

				});

	}

	private void fetchNoticeDetail() {

		RequestParams params = RequestParamsEx.create(messageId);

		HttpUtilsEx http = HttpUtilsEx.newInstance();
		http.send(
				HttpRequest.HttpMethod.POST,
				"http://api.shop.example/xinyunlian-app-ecom/app/notice/fetchNoticeDetail.jhtml",
				params,
				new ActionCallBackEx<MessageInforBeen>(MessageInforActivity.this,
						MessageInforBeen.class) {

					@Override
					public void onBizFailure(Exception error, String msg) {
					
						super.onBizFailure(error, msg);
						// Only with netWorkState true does a business failure broadcast and pass
						// 5. Otherwise the base handler alone reacts.
						if (netWorkState) {
							sendMsgOutData();
							checkUIShow(5);
						}
					}

					@Override
					public void onBizSuccess(MessageInforBeen obj) {

						// A non-null detail passes 6 to checkUIShow before filling the views. A
						// null body is treated like a failure: broadcast, then 5.
						if (obj!=null) {
							
							checkUIShow(6);
							mMessageInforBeen=obj;
							initDataToView();
						}else{
							
							sendMsgOutData();
							checkUIShow(5);
						}
					
					}

					@Override
					public void onNetFailure(HttpException error, String msg) {

						super.onNetFailure(error, msg);
							
						checkUIShow(0);
					}

				});

	}
	
	
	protected void sendMsgOutData() {
		
		// The broadcast carries only the action string and no extras, so receivers get no message
		// id.
		Intent isSendMsgDataIntent = new Intent(
				"com.synolix.xinyunlian.message_out_data_action");
		mContext.sendBroadcast(isSendMsgDataIntent);
	}

	protected void initDataToView() {

		// Each text view is set only for a non-blank value, so the layout's text stays otherwise.
		if (!StringUtil.isBlank(mMessageInforBeen.getTitle())) {

			tvTitle.setText(mMessageInforBeen.getTitle());
		}
		if (!StringUtil.isBlank(mMessageInforBeen.getAuthor())) {

			tvAuthor.setText(mMessageInforBeen.getAuthor());
		}
		if (!StringUtil.isBlank(mMessageInforBeen.getPublishDate())) {

			tvTime.setText(mMessageInforBeen.getPublishDate());
		}

		// The content is loaded as an HTML string with a null base URL. The client set afterwards
		// routes every link tap to shouldOverrideUrlLoading.
		if (!StringUtil.isBlank(mMessageInforBeen.getContent())) {

			wvMessage.getSettings().setJavaScriptEnabled(true);
			// 设置缩放工具
			wvMessage.getSettings().setBuiltInZoomControls(true);
			// 也可以设置缩放
			wvMessage.getSettings().setSupportZoom(true);
			wvMessage.getSettings()
					.setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wvMessage.loadDataWithBaseURL(null, mMessageInforBeen.getContent(),
					"text/html", "UTF-8", null);
			wvMessage.setWebViewClient(new MyWebViewClient());
		}

	}

	@Override
	protected void initListener() {

	}

	/**
	 * Needs at least four elements: index 1 becomes type and index 3 becomes params, while 0 and 2
	 * are ignored.
	 */
	public void getValueData(String[] dataStrings) {

		type = dataStrings[1];
		params = dataStrings[3];

	}

	/**
	 * @return 检验type值的合法性
	 */
	public boolean checkTypeRegion() {

		// Integer.parseInt throws NumberFormatException for a null or non-numeric type. The range
		// is inclusive, so "0" and "3" pass while "4" and "-1" fail.
		int typeData = Integer.parseInt(type);

		return (typeData >= 0) && (typeData <= 3);
	}

	/**
	 * @param url
	 * @return 验证url规则的合法性
	 */
	public boolean verifyURL(String url) {

		// Plain substring tests, anywhere and in any order, so a URL containing "params" or
		// "skipped" also passes.
		return (url.contains("skip")) && (url.contains("type"))
				&& (url.contains("param"));

	}

	/**
	 * 跳转activity的方式
	 */
	public void compareData() {

		int typeData = Integer.parseInt(type);
		Intent intentNav = null;

		// Case 0 reads params as a Long product id and case 2 as an int page id. Both throw
		// NumberFormatException on non-numeric text.
		switch (typeData) {
		case 0:
			// 商品详情页
			Long productId = Long.parseLong(params);
			intentNav = new Intent(mContext, ProductDetailActivity.class);
			intentNav.putExtra("productId", productId);

			break;
		case 1:

			// 搜索结果页
			String[] pStrings = params.split(",");
			if (pStrings.length == 3) {
				intentNav = new Intent(mContext, SearchResultActivity.class);
				if (!StringUtil.isBlank(pStrings[0])) {

					try {
						intentNav.putExtra("INTENT_EXTRA_ID",
								URLDecoder.decode(pStrings[0], "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (!StringUtil.isBlank(pStrings[1])) {
					intentNav.putExtra("selectedId", Long.parseLong(pStrings[1]));
				}
				if (!StringUtil.isBlank(pStrings[2])) {
					intentNav.putExtra("navType", Integer.parseInt(pStrings[2]));
				}
			} else {

				return;
			}

			break;
		case 2:

			int webId = Integer.parseInt(params);
			intentNav = new Intent(mContext, ServerPageActivity.class);
			intentNav.putExtra("webId", webId);

			break;
		default:
			Toast.makeText(this, "未知的type值", Toast.LENGTH_SHORT).show();
			break;
		}

		startActivity(intentNav);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			try {

				// verifyURL must pass before the map is read. type and param are then stored in
				// the shared fields that checkTypeRegion and compareData parse.
				if (url != null) {

					if (verifyURL(url)) {
						Map<String, String> valuesMap = StringUtils.URLRequest(url);

						type = valuesMap.get("type");
						params = valuesMap.get("param");

						if (checkTypeRegion()) {
							compareData();
						}

					}

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			// 返回true，链接由应用自行处理，WebView不加载
			return true;
		}

	}

}
