/*
 * List adapter that renders Game entries as rows with icon, name, version and size, description
 * and a download button. Rows are recycled through an AppHolder kept in each view's tag. The
 * button passes the row's game to DownLoadHelper, and a tap on the row opens GameDetailActivity
 * with the game id. The list is held by reference, so the caller changes its contents and then
 * notifies the adapter.
 */
package com.pelvoto.dc.ui.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.Game;
import com.pelvoto.dc.ui.download.DownLoadHelper;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.Globals;

import java.util.List;

public class AppAdapter extends BaseAdapter {
	
	private List<Game> mList;
	private BaseActivity mActivity;
	private int mWidth;
	private int mHeight;
	
	public AppAdapter(BaseActivity activity, List<Game> list) {
		this.mActivity = activity;
		this.mList = list;
		// Icons are drawn at 50 dp converted to pixels, and width and height are equal, so icons
		// are square.
		this.mWidth = Globals.dip2px(mActivity, 50);
		mHeight = mWidth;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppHolder holder;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// new row is inflated.
		if (convertView == null) {
			holder = new AppHolder();
			convertView = mActivity.getLayoutInflater().inflate(R.layout.app_item, null);
			holder.mLogoImageView = (ImageView) convertView.findViewById(R.id.app_logo);
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.app_name);
			holder.mSizeVersionTextView = (TextView) convertView.findViewById(R.id.app_size_verison);
			holder.mDescTextView = (TextView) convertView.findViewById(R.id.app_desc);
			holder.mDownloadButton = (Button) convertView.findViewById(R.id.app_download);
			convertView.setTag(holder);
		}else {
			holder = (AppHolder) convertView.getTag();
		}
		// Final so the listeners below capture this position's game; both listeners are set again
		// on every bind, so a recycled row never keeps the previous game's handlers.
		final Game game = mList.get(position);
		// Picasso shows the placeholder until the icon arrives and resizes it to the square
		// target; loading into a recycled ImageView replaces any pending request for that view.
		Picasso.with(mActivity).load(game.getIconUrl()).placeholder(R.drawable.loading).resize(mWidth, mHeight).into(holder.mLogoImageView);
		holder.mNameTextView.setText(game.getName());
		holder.mSizeVersionTextView.setText("版本：" + game.getVersion() + "  大小：" +game.getFileSize());
		holder.mDescTextView.setText(game.getEditorSay());
		holder.mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownLoadHelper.getInstance(mActivity).startDownload(game);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gIntent = new Intent(mActivity, GameDetailActivity.class);
				// The extra key comes from AppListActivity, so both sides use the same string.
				gIntent.putExtra(AppListActivity.PARAMS_GAME_ID, game.getID());
				mActivity.startActivity(gIntent);
			}
		});
		return convertView;
	}
	
	class AppHolder {
		ImageView mLogoImageView;
		TextView mNameTextView;
		TextView mSizeVersionTextView;
		TextView mDescTextView;
		Button mDownloadButton;
	}

}
