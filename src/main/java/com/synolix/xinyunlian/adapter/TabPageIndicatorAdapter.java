/*
 * Supplies pages for a FragmentPagerAdapter, using a NavigationBeanEntity list for the tab titles
 * and page count and a parallel Fragment list for the pages. Fetching a page passes the matching
 * entity to its fragment under the "navigation" argument key. setList swaps the tab list and
 * requests a refresh.
 */
package com.synolix.xinyunlian.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.synolix.xinyunlian.been.db.NavigationBeanEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab适配器
 */
public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	/** 显示的分组名 */
	private List<NavigationBeanEntity> titles = new ArrayList<NavigationBeanEntity>();
	/** 对应的碎片层 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public TabPageIndicatorAdapter(FragmentManager fragmentManager, List<NavigationBeanEntity> titles) {
		super(fragmentManager);
		// This constructor keeps the empty fragment list, so getItem needs fragments supplied
		// through the three-argument constructor.
		this.titles = titles;
	}

	/** 构造方法 */
	public TabPageIndicatorAdapter(FragmentManager fragmentManager, List<NavigationBeanEntity> titles,
			List<Fragment> fragments) {
		super(fragmentManager);
		this.titles = titles;
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position) {
		//添加额外的数据到Fragment
		Bundle args = new Bundle();
		args.putSerializable("navigation", titles.get(position));
		// position is below getCount, so the modulo leaves it unchanged. fragments must hold at
		// least titles.size() entries.
		Fragment fragment = fragments.get(position % titles.size());
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position % titles.size()).getName();
	}
	
	@Override
	public int getCount() {
		return titles.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is a Fragment and is matched to its root view.
		return view == ((Fragment) object).getView();
	}
	
    public void setList(List<NavigationBeanEntity> list) {
		// A null list keeps the current titles, but the refresh happens either way.
		if(list != null){
			this.titles = list;
		}
		this.notifyDataSetChanged();
	}

}
