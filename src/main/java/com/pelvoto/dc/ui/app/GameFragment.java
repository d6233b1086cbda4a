/*
 * Shows a page-by-page list of games inside a host BaseActivity. The host fetches each page and
 * passes the parsed AppList to buildComponent, which appends it to the list the adapter reads.
 * Scrolling to the end raises mCurrentPage and asks the host for the next page, passing the type
 * taken from the fragment arguments.
 */
package com.pelvoto.dc.ui.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.Game;
import com.pelvoto.dc.entity.json.AppList;
import com.pelvoto.dc.ui.view.PullAndLoadListView;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.GeneralFragment;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class GameFragment extends GeneralFragment {
	private List<Game> mAppList;
	private AppAdapter mAdapter;
	@InjectView(R.id.main_list) private PullAndLoadListView mListView;
	
	private BaseActivity mActivity;
	private String mType;
	/**
	 * The host requests page 1 first, so load-more starts at 2.
	 */
	private int mCurrentPage = 1;
	
	@Override 
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getArguments() != null) {
			mType = getArguments().getString("PARAMS_TYPE");
		}
		
		mActivity = (BaseActivity) getActivity();
		// Built in onAttach so that the adapter and buildComponent share one list before any
		// response arrives.
		mAppList = new ArrayList<Game>();
		mAdapter = new AppAdapter(mActivity, mAppList);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_game_list, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mCurrentPage++;
				mActivity.requestGameList(GameFragment.this, mType, mCurrentPage);
			}
		});
	}
	
	@Override
	public void buildComponent(Object obj) {
		AppList al = (AppList) obj;
		if (al != null) {
			mAppList.addAll(al.getList());
			mAdapter.notifyDataSetChanged();
			// Tells the list view whether everything is loaded, e.g. a total of 25 is reached
			// after pages of 10, 10 and 5.
			mListView.onLoadMoreComplete(mAppList.size() == al.getTotalCount());
		}
	}
	
	@Override
	public boolean isLoad() {
		// Reports true while nothing has been appended yet.
		return mAppList.isEmpty();
	}

}
