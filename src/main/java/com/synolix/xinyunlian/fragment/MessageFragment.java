/*
 * Shows the notice list fetched by a POST request and, while the page is visible, polls the unread
 * count every 30 seconds on a Timer, broadcasting each result to MainActivity. The list is
 * reloaded on pull-down, when the page is shown again, on resume after a message was viewed, from
 * againGetDatas and when the expired-message broadcast arrives; each reload replaces the whole
 * list. The timer, the viewed flag and the latest instance are static, so other classes can reach
 * them and they outlive any single fragment.
 */
package com.synolix.xinyunlian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.MessageInforActivity;
import com.synolix.xinyunlian.adapter.MessageAdapter;
import com.synolix.xinyunlian.base.fragment.BaseFragment;
import com.synolix.xinyunlian.been.net.MessageBeenResponse;
import com.synolix.xinyunlian.been.viewmodels.MessageBeen;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息（公告列表），并定时获取未读消息数更新主界面的角标
 */
public class MessageFragment extends BaseFragment {

	/** 未读消息数的轮询间隔 */
	private static final long UNREAD_PERIOD = 30 * 1000;

	/** 轮询未读消息数的计时器，离开消息页或主界面暂停时取消 */
	public static Timer mTimer;
	/** 看过一条未读消息后为true，主界面据此把角标减一，本页恢复时复位 */
	public static boolean isLookMsg = false;
	private static MessageFragment instance;
	/** 轮询未读消息数的任务 */
	public TimerTask task;

	private PullToRefreshListView mListView;
	private MessageAdapter mAdapter;
	private List<MessageBeen> mList = new ArrayList<MessageBeen>();
	private MessageOutDataReceiver mOutDataReceiver = new MessageOutDataReceiver();

	/**
	 * Every construction, including one made by the system, replaces the static instance, so
	 * getInstance returns the latest fragment created.
	 */
	public MessageFragment() {
		instance = this;
	}

	public static MessageFragment getInstance() {
		if (instance == null) {
			instance = new MessageFragment();
		}
		return instance;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_message;
	}

	@Override
	protected void initView(View v) {
		mListView = (PullToRefreshListView) v.findViewById(R.id.lv_message);
		mAdapter = new MessageAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		setTitle("消息");
		getMessages();
	}

	@Override
	protected void initListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getMessages();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有一个下拉刷新的头部行
				MessageBeen messageBeen = mList.get(position - 1);
				Intent intent = new Intent(mContext, MessageInforActivity.class);
				// The id must be non-null, since it is unboxed to a long here.
				intent.putExtra("messageId", messageBeen.getId().longValue());
				// 0 when the message is marked read, 1 when its read flag is false or null.
				intent.putExtra("isUnReadMsg", Boolean.TRUE.equals(messageBeen.getIsRead()) ? 0 : 1);
				startActivity(intent);
			}
		});
		// 消息详情已不存在时重新获取列表
		mContext.registerReceiver(mOutDataReceiver, new IntentFilter("com.synolix.xinyunlian.message_out_data_action"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// 主界面已按isLookMsg更新过角标；看过的消息已读，重新获取列表
		if (isLookMsg) {
			getMessages();
		}
		// Reset on every resume, whether or not a reload happened, so one viewed message triggers
		// one reload.
		isLookMsg = false;
		// Polling starts only while this page is visible; a hidden fragment resumed with its
		// activity does not poll.
		if (!isHidden()) {
			initConnect((MainActivity) getActivity());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getMessages();
		}
	}

	@Override
	public void againGetDatas() {
		super.againGetDatas();
		getMessages();
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(mOutDataReceiver);
		super.onDestroy();
	}

	/**
	 * 开始定时获取未读消息数（立即一次，之后每30秒一次），之前的计时器先取消
	 */
	public void initConnect(final MainActivity activity) {
		// A cancelled Timer cannot schedule again, so each call makes a new one; cancelling the
		// old one first keeps a single poll running however often this is called.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				getUnreadCount(activity);
			}
		};
		// Delay 0 runs the first poll at once, then every 30000 ms, on the Timer's own thread
		// rather than the main thread.
		mTimer.schedule(task, 0, UNREAD_PERIOD);
	}

	/** 获取消息列表 */
	private void getMessages() {
		HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/xinyunlian-app-ecom/app/notice/list.jhtml", RequestParamsEx.create(null),
				new ActionCallBackEx<MessageBeenResponse>(mContext, MessageBeenResponse.class) {

					@Override
					public void onBizSuccess(MessageBeenResponse obj) {
						// Cleared before adding so the list mirrors the latest response; a null
						// response leaves it empty and the empty-list code goes to checkUIShow.
						mList.clear();
						if (obj != null) {
							mList.addAll(obj);
						}
						mAdapter.notifyDataSetChanged();
						checkUIShow(mList.isEmpty() ? 5 : 6);
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toast(msg);
					}

					@Override
					public void onNetFailure(HttpException error, String msg) {
						super.onNetFailure(error, msg);
						// A network failure only changes the page state and leaves the previously
						// loaded list in place.
						checkUIShow(0);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						// Ending the refresh indicator here, rather than in each result branch,
						// keeps it in one place.
						mListView.onRefreshComplete();
					}
				});
	}

	/** 获取未读消息数，广播给主界面显示角标 */
	private void getUnreadCount(final MainActivity activity) {
		HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/xinyunlian-app-ecom/app/notice/unreadCount.jhtml", RequestParamsEx.create(null),
				new ActionCallBackEx<String>(activity, String.class) {

					@Override
					public void onBizSuccess(String count) {
						// The count is forwarded as the raw string from the response, under the
						// "message" extra.
						Intent intent = new Intent(MainActivity.NEW_MESSAGE_RECEIVED_ACTION);
						intent.putExtra("message", count);
						activity.sendBroadcast(intent);
					}
				});
	}

	/**
	 * 消息已过期（详情页取不到）的广播
	 */
	public class MessageOutDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getMessages();
		}
	}
}
