/*
 * Shows a two-pane category screen. The left list holds fixed category names. The right grid is
 * filled from a promotion navigation POST sent from initData. In getDiscount's success callback,
 * the response is stored in the static MenuDataBean.mList before initChilds builds the grouped
 * map, and group 0 fills the grid. Tapping the search field opens SearchActivity. The search
 * button and the keyboard search action open SearchResultActivity with the trimmed keyword, flag 1
 * and request code 0.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.MenuAdapter;
import com.synolix.xinyunlian.adapter.MenuListAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.net.NavigationBeanResponse;
import com.synolix.xinyunlian.been.viewmodels.MenuDataBean;
import com.synolix.xinyunlian.been.viewmodels.NavigationBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 导航主界面
 */
public class MenuActivity extends BaseActivity {
	private ImageButton mIbtnBack;// 返回键
	private EditText mEdtSearch; // 搜索框
	private Button mBtnSearch;// 搜索按钮
	private ListView mListView; // 左边listView
	private GridView mGridView;// 右边gradView
	private MenuListAdapter mListAdapter;// 左边list适配器
	private MenuAdapter mMenuAdapter;// 右边grid适配器

	private List<String> mTitleList; // 左边数据列表
	private Map<Integer, List<Map<String, Object>>> childList;// 存放分组下所有子项集合的集合

	private int orderProperty = 0;// 排序横向属性
	private int pageNumber = 1;// 加载数据起始页
	private List<NavigationBean> mList;
	private Long selectedId;
	private TextView mTvMenuTitle; // 右侧标题

	/**
	 * Counts every onEditorAction call, whatever its action. A search starts only on the call that
	 * brings it to 2, and then it goes back to 0.
	 */
	private int num = 0;

	private String[] title = { "促销", "酒水饮料", "休闲零食", "粮油副食", "乳品冲调", "家庭清洁",
			"美容洗护" };

	@Override
	protected int getLayoutId() {
		return R.layout.activity_menu;
	}

	@Override
	protected void initView() {
		mIbtnBack = (ImageButton) findViewById(R.id.ibtn_menu_title_back); // 返回键
		mEdtSearch = (EditText) findViewById(R.id.edt_menu_title_search); // 搜索编辑框
		mBtnSearch = (Button) findViewById(R.id.btn_menu_search); // 搜索键
		mListView = (ListView) findViewById(R.id.lv_menu); // 左边listView
		mGridView = (GridView) findViewById(R.id.gv_menu); // 右边gradView

		mTvMenuTitle = (TextView) findViewById(R.id.tv_menu_title); // 右侧标题
	}

	@Override
	protected void initData() {
		mTitleList = new ArrayList<String>();
		for (int i = 0; i < title.length; i++) {
			mTitleList.add(title[i]);
		}
		// Besides the names, the adapter receives the grid and the right-hand title view, so it
		// holds the views of the right pane too.
		mListAdapter = new MenuListAdapter(MenuActivity.this, mTitleList,
				mGridView, mTvMenuTitle);
		mListAdapter.setData(mTitleList);
		mListView.setAdapter(mListAdapter);
		// getDiscount only sends the request. Any exception thrown while building or sending it is
		// printed here, so initData still returns with the left list in place.
		try {
			getDiscount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initListener() {

		// Returning true consumes every touch, so a tap never gives the field focus. Only
		// ACTION_DOWN starts SearchActivity, so one tap opens one screen.
		mEdtSearch.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent editActivity = new Intent(MenuActivity.this,
							com.synolix.xinyunlian.activity.SearchActivity.class);
					startActivity(editActivity);
				}
				return true;
			}
		});

		mBtnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = mEdtSearch.getText().toString().trim();
				// The text is trimmed first, so "   " counts as empty and only shows the prompt.
				if ("".equals(text)) {
					Toast.makeText(MenuActivity.this, "请输入关键字", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent searchResultActivity = new Intent(MenuActivity.this,
							SearchResultActivity.class);
					searchResultActivity.putExtra("INTENT_EXTRA_ID", text);
					searchResultActivity.putExtra("flag", 1);
					startActivityForResult(searchResultActivity, 0);
				}
			}
		});

		// 软键盘搜索键点击触发的事件
		mEdtSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView textView,
							int actionId, KeyEvent keyEvent) {
						num++;
						// The KeyEvent can be null, hence the check. Any matching action hides the
						// keyboard and returns true. Other actions return false and get default
						// handling.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH)
								|| ((keyEvent != null)
										&& (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							InputMethodManager imm = (InputMethodManager) mEdtSearch
									.getContext().getSystemService(
											INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// Example from num 0: the first call raises num to 1, and a matching
							// one only hides the keyboard. The second raises it to 2 and searches,
							// or with empty text resets num to 0 without opening anything.
							if (2 == num) {
								String text = mEdtSearch.getText().toString()
										.trim();
								if ("".equals(text)) {
									num = 0;
									return true;
								} else {
									Intent editActivity = new Intent(
											MenuActivity.this,
											com.synolix.xinyunlian.activity.SearchResultActivity.class);
									editActivity.putExtra("INTENT_EXTRA_ID",
											text);
									editActivity.putExtra("flag", 1);
									startActivityForResult(editActivity, 0);
									num = 0;
								}
							}
							return true;
						}
						return false;
					}
				});

		// 返回键
		mIbtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MenuActivity.this.finish();
				// Called right after finish so this close uses the given enter/exit animation
				// pair.
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}

		});
	}

	private void getDiscount() throws Exception {

		// The dialog opened here is closed in onFinally below.
		showMyDialog();
		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx http = HttpUtilsEx.newInstance();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/xinyunlian-app-ecom/app/index/getPromotionNavs.jhtml", // 连接后台
				params, new ActionCallBackEx<NavigationBeanResponse>(this,
						NavigationBeanResponse.class) {

					@Override
					public void onBizSuccess(NavigationBeanResponse obj) {
						// A null or empty response leaves the grid with no adapter. The static
						// mList must be assigned before initChilds runs, since the grid is drawn
						// from the map that call returns.
						if (obj != null && obj.size() > 0) {
							System.out.println("拿到数据");
							MenuDataBean.mList = obj;
							MenuDataBean menuDataBean = new MenuDataBean();
							childList = menuDataBean.initChilds();
							mMenuAdapter = new MenuAdapter(MenuActivity.this,
									childList.get(0), 0);
							mMenuAdapter.setData(childList.get(0));
							mTvMenuTitle.setText("—促销活动—"); // 一开始默认显示促销，右侧标题随之更新
							mGridView.setAdapter(mMenuAdapter);
						}
					}

					@Override
					public void onFinally(boolean isSuccess) {

						super.onFinally(isSuccess);
						dismissMyDialog();
					}

					@Override
					public void onNetFailure(HttpException error, String msg) {
						super.onNetFailure(error, msg);
						// The base handler runs first, then checkUIShow receives 0.
						checkUIShow(0);
					}

				});

	}



}
