/*
 * Shows favourites in a list with a check-all box and a delete action. Check state lives in
 * MyFavoriteAdapter's static cbStatusList, keyed by row position. The check-all box writes entries
 * for positions 0 to 19 and refreshes the adapter. Confirming a delete reads the map back into
 * mList. Tapping any row opens ProductDetailActivity.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.MyFavoriteAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity {
	
	private MyFavoriteAdapter mAdapter;
	
	private ListView mListView;
	private CheckBox mCbCheckAll;
	private TextView mTvDelete;
	
	/**
	 * Positions whose check box is true, rebuilt on each confirmed delete.
	 */
	private List<Integer> mList;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_favorite;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.lv_my_favorite);
		mCbCheckAll = (CheckBox) findViewById(R.id.cb_my_favorite_check_all);
		mTvDelete = (TextView) findViewById(R.id.tv_my_favorite_delete);
	}

	@Override
	protected void initData() {
		setTitle(R.string.txt_my_favorite);
		setTitleLeftButton(R.string.txt_back);
		mList = new ArrayList<Integer>();
		// The adapter also receives the check-all box, so it can work with that box as well as
		// with the map.
		mAdapter = new MyFavoriteAdapter(this,mCbCheckAll);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		
		mCbCheckAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCbCheckAll.isChecked()) {
					// Writes positions 0 to 19 whatever the list holds. notifyDataSetChanged runs
					// after each put inside the loop.
					for (int i = 0; i < 20; i++) {
						MyFavoriteAdapter.cbStatusList.put(i, true);
						mAdapter.notifyDataSetChanged();
					}
				}else {
					for (int i = 0; i < 20; i++) {
						MyFavoriteAdapter.cbStatusList.put(i, false);
						mAdapter.notifyDataSetChanged();
					}					
				}				
			}
		});
		
		mTvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showConfirmDialog("删除收藏", "确认删除", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cleared first so keys from an earlier confirmation don't remain. Each
						// key mapped to true is then added and the list is sorted ascending; e.g.
						// {5:true, 2:true, 3:false} gives [2, 5].
						mList.clear();
						for(Integer key : MyFavoriteAdapter.cbStatusList.keySet()){
							if(MyFavoriteAdapter.cbStatusList.get(key)){
								mList.add(key);
							}
						}
						Collections.sort(mList);
						System.out.println("" + mList);
					}
				});
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen with no extras, whichever row is tapped.
				startActivity(new Intent(MyFavoriteActivity.this, ProductDetailActivity.class));
			}
		});
	}
	
	
	

}
