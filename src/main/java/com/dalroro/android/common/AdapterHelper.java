/*
 * Base list adapter that keeps rows in one mutable list and lets subclasses supply only getView.
 * Each change through setListData, the add, insert, remove, clear and sort methods goes to
 * listData and then calls notifyDataSetChanged when mNotifyOnChange is set. That flag is reset to
 * true by every notifyDataSetChanged call, so turning it off only holds until the next
 * notification. loadImage ties a row's ImageView to a url through its tag, so an async result is
 * only drawn into the view that still asks for it. onDestroy empties the cache and drops the list.
 */
package com.dalroro.android.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalroro.android.common.imageloader.AsyncImageLoader;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 加入监听LIist数据 动态更新UI
 * 
 *
 */
public abstract class AdapterHelper extends BaseAdapter {
	/**
	 * Same values as View.GONE and View.VISIBLE, for subclasses that set visibility.
	 */
	protected static final int GONE = 8;
	protected static final int VISIBLE = 0;
	/**
	 * 日志标签
	 */
	private static final String TAG = "BaseAdapter";
	/**
	 * 加入监听LIist数据 动态更新UI
	 */
	private boolean mNotifyOnChange = true;
	/**
	 * 上下文对象
	 */
	protected Context mContext;

	/**
	 * 数据对象
	 */
	protected List listData;
	/**
	 * 布局对象
	 */
	protected LayoutInflater mInflater;
	/**
	 * 加载图片对象
	 */
	private AsyncImageLoader asynLoaderImage;

	/**
	 * 列表点击事件
	 */
	protected OnListItemPartClickListener onItemPartClick;

	/**
	 * The flag is set before setListData so the first data set also triggers a refresh.
	 */
	public AdapterHelper(Context context_, List<?> listData_) {
		mContext = context_;
		mInflater = LayoutInflater.from(mContext);
		mNotifyOnChange = true;
		setListData(listData_);
	}

	/**
	 * 获得图片加载器
	 * 
	 * @return
	 */
	public AsyncImageLoader getAsyncImageLoader() {
		// Created lazily on first use; loadImage fills the same field, so both paths share one
		// loader.
		if (asynLoaderImage == null)
			asynLoaderImage = AsyncImageLoader.getInstance(mContext);
		return asynLoaderImage;
	}

	/**
	 * 监听点击事件
	 */
	public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
		this.onItemPartClick = onItemPartClick;
	}

	/**
	 * 设置点击事件
	 * 
	 * @param view
	 * @param obj
	 * @param state
	 */
	protected void setOnClick(View view, final Object obj, final int state) {
		// The listener reads onItemPartClick at click time, so a listener set after the rows are
		// bound still receives the clicks.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemPartClick != null) {
					onItemPartClick.onListItemPartClick(v, obj, state);
				}
			}
		});
	}

	protected LayoutInflater getInflater() {
		return mInflater;
	}

	/**
	 * 设置数据
	 * 
	 * @param list_
	 */
	public void setListData(List<?> list_) {

		this.listData = list_;
		// A null list is replaced by an empty one, so later add calls have a list to work on.
		if (listData == null)
			listData = new ArrayList();
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public boolean ismNotifyOnChange() {
		return mNotifyOnChange;
	}

	public void setmNotifyOnChange(boolean mNotifyOnChange) {
		this.mNotifyOnChange = mNotifyOnChange;
	}

	public int getCount() {
		// Also returns 0 after onDestroy has set listData to null.
		return isEmpty(listData) ? 0 : listData.size();
	}

	public Object getItem(int position) {
		Object r = null;
		// An empty list gives null; a non-empty list with an index out of range throws from
		// List.get.
		if (isEmpty(listData)) {
			LogCat.v(TAG, " getItem null ");
			r = null;
		} else {
			r = listData.get(position);
		}
		return r;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * 判断列表是否为空
	 * 
	 * @param list
	 * @return
	 */
	public boolean isEmpty(List list) {
		return list == null || list.size() < 1;
	}

	/**
	 * 添加一条数据
	 * 
	 * @param obj
	 */
	public void addItem(Object obj) {
		listData.add(obj);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void insertItems(Object bean, int position) {
		// Any position at or past the end appends, so inserting at 10 into 3 rows adds a fourth
		// row.
		if (position >= getCount())
			addItem(bean);
		else
			this.listData.add(position, bean);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * 添加多条数据
	 * 
	 * @param list
	 */
	public void addItems(List<?> list) {
		// An empty or null list only logs and changes nothing.
		if (!isEmpty(list) && listData != null) {
			this.listData.addAll(list);
			if (mNotifyOnChange)
				notifyDataSetChanged();
		} else {
			LogCat.e("list is null ");
		}
	}

	public void insertItems(List<?> list, int position) {
		if (list == null) {
			LogCat.e("list is null ");
			return;
		}
		// A position at or past the end appends the whole list in order.
		if (position >= getCount())
			addItems(list);
		else
		this.listData.addAll(position, list);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * 在指定位置插入一条数据
	 * 
	 * @param obj
	 */
	public void insert(Object obj, int i) {
		// Same rule as insertItems: an index past the end appends instead of throwing.
		if (i >= getCount())
			addItem(obj);
		else
		this.listData.add(i, obj);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * 移除一条数据
	 * 
	 * @param bean
	 */
	public void removeItem(Object bean) {
		this.listData.remove(bean);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * 移除指定行
	 * 
	 * @param position
	 */
	public void removeItem(int position) {
		// Removes by index through List.remove(int); an index out of range throws.
		this.listData.remove(position);
		if (mNotifyOnChange)
			notifyDataSetChanged();

	}

	/**
	 * 清除数据
	 */
	public void clearItems() {
		if (listData != null)
			this.listData.clear();
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * 排序
	 * 
	 * @param arg0
	 */
	public void sort(Comparator<Object> arg0) {
		Collections.sort(this.listData, arg0);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Restores notifying after any explicit refresh, so a batch started with
		// setmNotifyOnChange(false) ends with this call.
		mNotifyOnChange = true;
	}

	/**
	 * 获得所有的数据对象
	 * 
	 * @return
	 */
	public List<?> getAllList() {
		return listData;
	}

	public void onDestroy() {
		if (asynLoaderImage != null)
			asynLoaderImage.clearCacheImage();
		if (listData != null) {
			// After this the list is null; setListData must run before any add or insert.
			listData.clear();
			listData = null;
		}

	}

	/**
	 * 加载网络数据的异步图片下载类
	 * 
	 * @param url
	 * @param imageView
	 * @param vbar
	 * @param defImgResId
	 */
	public void loadImage(String url, final ImageView imageView,
			final View vbar, int defImgResId) {
		// A negative resource id is clamped to 0 before it reaches setImageResource.
		if (defImgResId < 0)
			defImgResId = 0;
		if (TextUtils.isEmpty(url)) {
			// Clearing the tag means a late callback for an earlier url no longer matches this
			// view.
			imageView.setTag(null);
			imageView.setImageResource(defImgResId);
			if (vbar != null)
				vbar.setVisibility(View.GONE);
			return;
		} else {
			imageView.setTag(url);
		}
		if (asynLoaderImage == null)
			asynLoaderImage = AsyncImageLoader.getInstance(mContext);
		// A cached drawable comes back at once; otherwise null is returned and the callback fires
		// when loading finishes.
		final Drawable cacheIcon = asynLoaderImage.loadDrawable(mContext, url,
				new AsyncImageLoader.OnSetImageCallback<Drawable>() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
							final Drawable d = imageDrawable;
							// A row reused for another url since the load began is left alone.
							final ImageView imageViewByTag = imageUrl.equals(imageView.getTag()) ? imageView : null;
							if (d != null && imageViewByTag != null) {
								imageViewByTag.setImageDrawable(d);
							}
							if (vbar != null) {
								vbar.setVisibility(View.GONE);
							}
							return;				
					}
				});
		// On a miss the default image shows until the callback replaces it; the progress view is
		// hidden either way.
		if (cacheIcon != null) {
			if (vbar != null)
				vbar.setVisibility(View.GONE);
			imageView.setImageDrawable(cacheIcon);
		} else {
			if (vbar != null)
				vbar.setVisibility(View.GONE);
			imageView.setImageResource(defImgResId);
		}

	}

}
