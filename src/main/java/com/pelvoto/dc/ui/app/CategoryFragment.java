/*
 * Category tab of AppListActivity that lists categories in a PullAndLoadListView and opens
 * GameListActivity for the tapped one. The data list is created in onCreate and shared with the
 * adapter, so buildComponent only appends to it and notifies. The host activity fetches categories
 * and calls buildComponent with the result, and isLoad tells it to fetch only while the list is
 * empty. Load-more requests complete at once, because categories arrive as a single list.
 */
package com.pelvoto.dc.ui.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.Category;
import com.pelvoto.dc.ui.view.PullAndLoadListView;
import com.pelvoto.dc.utils.GeneralFragment;
import com.pelvoto.dc.utils.Globals;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class CategoryFragment extends GeneralFragment{

	
	@InjectView(R.id.main_list)
	private PullAndLoadListView mListView;
	private CategoryAdapter mAdapter;
	private List<Category> mCategoryList;
	
	private AppListActivity mActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to AppListActivity; the reference is
		// used for inflating, image loading and starting activities.
		this.mActivity = (AppListActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategoryList = new ArrayList<Category>();
		// Created here, before onStart sets the adapter, and never replaced, so the adapter and
		// buildComponent always work on the same list.
		mAdapter = new CategoryAdapter(mCategoryList);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_game_list, null);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// No further category pages exist, so every load-more request is completed at once
				// with the same call buildComponent makes after adding data.
				mListView.onLoadMoreComplete(true);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Category c = mCategoryList.get(position);
				Intent pIntent = new Intent(mActivity, GameListActivity.class);
				// The receiving screen must read these extras with exactly these key strings.
				pIntent.putExtra("CAGEGORY_ID", c.getID());
				pIntent.putExtra("CATEGORY_TITLE", c.getName());
				mActivity.startActivity(pIntent);
			}
		});
	}
	
	@Override
	public void buildComponent(Object obj) {
		if(null != obj) {
			// The result is cast unchecked to the List<Category> type that requestCategoryList
			// asked the parser for; a null result is ignored, so the list stays empty, isLoad
			// stays true and the next visit to the tab fetches again.
			mCategoryList.addAll((List<Category>)obj);
			mAdapter.notifyDataSetChanged();
			
			mListView.onLoadMoreComplete(true);
		}
	}
	
	@Override
	public boolean isLoad() {
		return mCategoryList.isEmpty();
	}
	
	
	
	
	
	class CategoryAdapter extends BaseAdapter {

		private List<Category> mList;
		private int mWidth;
		private int mHeight;
		
		public CategoryAdapter(List<Category> list) {
			this.mList = list;
			mWidth = Globals.dip2px(mActivity, 50);
			mHeight = mWidth;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Category getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view = mActivity.getLayoutInflater().inflate(R.layout.adapter_category, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.category_logo);
			TextView textView = (TextView) view.findViewById(R.id.category_name);
			Category c = mList.get(position);
			Picasso.with(mActivity).load(c.getImageUrl()).resize(mWidth, mHeight).placeholder(R.drawable.logo).into(imageView);
			textView.setText(c.getName());
			
			return view;
		}
	}

}
