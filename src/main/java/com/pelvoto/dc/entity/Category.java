/*
 * Read-only category record of id, name and image URL; with no setters, its fields stay 0 and null
 * unless set some other way.
 */
package com.pelvoto.dc.entity;

public class Category {
	private int ID;
	private String Name;
	private String ImageUrl;

	public int getID() {
		return this.ID;
	}

	public String getName() {
		return this.Name;
	}

	public String getImageUrl() {
		return this.ImageUrl;
	}
}
