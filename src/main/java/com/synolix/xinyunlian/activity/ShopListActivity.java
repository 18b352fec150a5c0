/*
 * Sets up a shop list screen: a vertically scrolling RecyclerView with dividers, backed by
 * ShopListAdapter, beneath a CheckBoxGroup. Both views are annotated for xUtils view injection
 * rather than looked up with findViewById.
 */
package com.synolix.xinyunlian.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.ShopListAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.widget.CheckBoxGroup;
import com.synolix.xinyunlian.widget.DividerGridItemDecoration;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity 
{

	@ViewInject(R.id.llyt_shoplist)
	private CheckBoxGroup mCheckBoxGroup;
	
	@ViewInject(R.id.rv_shoplist)
	private RecyclerView mRecyclerView;
	private ShopListAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shop_list;
	}

	@Override
	protected void initView() {
		
		setTitle("店铺页");
		setTitleLeftButton("");

	}

	@Override
	protected void initData() {
														
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getResources().getDrawable(R.drawable.divider_bg)));
		// Lets RecyclerView skip re-measuring itself when adapter contents change, since item
		// changes do not alter its size.
		mRecyclerView.setHasFixedSize(true);
		
		// The adapter starts from an empty list, so the screen shows no rows until that list is
		// filled.
		List<String> listShop = new ArrayList<String>();
		mAdapter = new ShopListAdapter(mContext, listShop);
		mRecyclerView.setAdapter(mAdapter);
		
	}
	
	
	
	
	
	@Override
	protected void initListener() {

	}
	
}
