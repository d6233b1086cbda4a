/*
 * Feeds a ViewPager from a list of pages: position n shows the list's n-th fragment, and the page
 * count is the list's size.
 */
package com.pelvoto.dc.ui.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvoto.dc.utils.GeneralFragment;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private List<GeneralFragment> mFragmentList;

	public FragmentViewPagerAdapter(FragmentManager fm, List<GeneralFragment> fragmentList) {
		super(fm);
		// The list reference is kept as given, so later changes to that list show up in getItem
		// and getCount.
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
