/*
 * Shows a days/hours/minutes/seconds countdown in four text views and ticks it down once a second.
 * setTime parses the four values, shows them and starts a chain of delayed handler messages. Each
 * message calls computeTime; while time remains, it refreshes the UI and queues the next message.
 * stopComputeTime clears the run flag, so the next tick neither decrements nor reschedules.
 */
package com.synolix.xinyunlian.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;

public class TimeTextView extends LinearLayout {
	private Context mContext;
	private TextView mDay;
	private TextView mHour;
	private TextView mMin;
	private TextView mSecond;
	private long days, hours, minutes, seconds;
	/**
	 * Nothing sets this back to true. After stopComputeTime, a later setTime still shows its
	 * values, but the countdown does not advance.
	 */
	private boolean run = true;

	@SuppressLint("NewApi")
	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		inflateLayout();
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflateLayout();
	}

	public TimeTextView(Context context) {
		super(context);
		mContext = context;
		inflateLayout();
	}

	private void inflateLayout() {
		addView(LayoutInflater.from(mContext).inflate(
				R.layout.view_time_textview, null));
		mDay = (TextView) findViewById(R.id.tv_time_textview_day);
		mHour = (TextView) findViewById(R.id.tv_time_textview_hour);
		mMin = (TextView) findViewById(R.id.tv_time_textview_min);
		mSecond = (TextView) findViewById(R.id.tv_time_textview_second);
	}

	/**
	 * Empty or null strings count as zero. Non-numeric text makes Long.parseLong throw a
	 * NumberFormatException.
	 */
	public void setTime(String day, String hour, String min, String second) {
		if (TextUtils.isEmpty(day))
			days = 0;
		else
			days = Long.parseLong(day);
		if (TextUtils.isEmpty(hour))
			hours = 0;
		else
			hours = Long.parseLong(hour);
		if (TextUtils.isEmpty(min))
			minutes = 0;
		else
			minutes = Long.parseLong(min);
		if (TextUtils.isEmpty(second))
			seconds = 0;
		else
			seconds = Long.parseLong(second);
		setUi();
		// Dropping any pending tick keeps a single one-second chain when setTime is called again.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	private void setUi() {
		mDay.setText(String.valueOf(days));
		mHour.setText(String.valueOf(hours));
		mMin.setText(String.valueOf(minutes));
		mSecond.setText(String.valueOf(seconds));
	}

	/**
	 * Borrows downward: 1 day 00:00:00 becomes 0 days 23:59:59. From 0 days 00:00:00, days drops
	 * to -1 and the method returns false, so the handler skips setUi and the display stays at
	 * zeros.
	 */
	private boolean computeTime() {
		seconds--;
		if (seconds < 0) {
			minutes--;
			seconds = 59;
			if (minutes < 0) {
				minutes = 59;
				hours--;
				if (hours < 0) {
					hours = 23;
					days--;
					if (days < 0)
						return false;
				}
			}
		}
		return true;
	}

	public void stopComputeTime() {
		run = false;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (run)
					if (computeTime()) {
						setUi();
						handler.sendEmptyMessageDelayed(0, 1000);
					}
				break;

			default:
				break;
			}
		}
	};
}
