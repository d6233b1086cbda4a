package com.pelvoto.dc.utils;

import roboguice.fragment.RoboFragment;

/**
 * A page of a ViewPager that is filled from a request's answer.
 */
public abstract class GeneralFragment extends RoboFragment {

	/**
	 * Shows the answer of the request made for this page.
	 */
	public abstract void buildComponent(Object obj);

	/**
	 * True while the page still has to be loaded.
	 */
	public abstract boolean isLoad();
}
