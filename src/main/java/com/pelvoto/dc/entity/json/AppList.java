package com.pelvoto.dc.entity.json;

import com.pelvoto.dc.entity.Game;

import java.util.List;

/**
 * One page of apps and the count of all of them.
 */
public class AppList {
	private List<Game> List;
	private int TotalCount;

	public List<Game> getList() {
		return this.List;
	}

	public int getTotalCount() {
		return this.TotalCount;
	}
}
