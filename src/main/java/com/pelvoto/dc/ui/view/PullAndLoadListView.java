package com.pelvoto.dc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvoto.dc.R;

/**
 * A ListView that asks for more rows when its end is reached.
 */
public class PullAndLoadListView extends ListView implements AbsListView.OnScrollListener {
	private View mFooterView;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mIsLoading;
	private boolean mAllLoaded;

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.refresh_footer, this, false);
		addFooterView(mFooterView, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * Ends the loading footer; allLoaded stops further loads.
	 */
	public void onLoadMoreComplete(boolean allLoaded) {
		mIsLoading = false;
		mAllLoaded = allLoaded;
		mFooterView.setVisibility(allLoaded ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only rows of data count: the footer alone is not an end reached
		boolean hasRows = totalItemCount > getFooterViewsCount();
		if (hasRows && firstVisibleItem + visibleItemCount >= totalItemCount && !mIsLoading && !mAllLoaded
				&& mOnLoadMoreListener != null) {
			mIsLoading = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
