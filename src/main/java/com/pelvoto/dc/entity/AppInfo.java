/*
 * Plain holder for one listed app or process: its name, package, package list, icon, uid, memory
 * size as text and a kill flag. Every field is set through its setter and read back unchanged, and
 * nothing here is computed.
 */
package com.pelvoto.dc.entity;

import android.graphics.drawable.Drawable;

/**
 * An installed app or running process, as the memory boost and boot manager list it.
 */
public class AppInfo {
	private String name;
	private String pkgName;
	private String[] pkgList;
	private Drawable drawable;
	private int appIcon;
	private int uid;
	private String memSize;
	/**
	 * Starts false until setKill is called.
	 */
	private boolean kill;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String[] getPkgList() {
		return pkgList;
	}

	public void setPkgList(String[] pkgList) {
		this.pkgList = pkgList;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setAppIcon(int appIcon) {
		this.appIcon = appIcon;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getMemSize() {
		return memSize;
	}

	public void setMemSize(String memSize) {
		this.memSize = memSize;
	}

	public boolean isKill() {
		return kill;
	}

	public void setKill(boolean kill) {
		this.kill = kill;
	}
}
