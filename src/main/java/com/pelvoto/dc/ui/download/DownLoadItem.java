/*
 * Mutable record of one download, mirroring the columns of its provider row. Setters store values
 * exactly as given, so progress is whatever the caller computed and is not derived from the byte
 * counts.
 */
package com.pelvoto.dc.ui.download;

/**
 * One download: its provider row _id, the game it fetches and how far it has come.
 */
public class DownLoadItem {
	/**
	 * Row _id of the download in the provider, the key of MyApplication's download maps.
	 */
	private int ID;
	/**
	 * Id of the game, kept apart from the row id.
	 */
	private int gameID;
	private String name;
	private String pkgName;
	private String iconUrl;
	private String size;
	private String uri;
	private String version;
	private int type;
	private String path;
	/**
	 * Holds the row's status code, such as the 3 that DownLoadThread writes when a file is
	 * finished.
	 */
	private int status;
	/**
	 * Bytes written so far, as DownLoadThread stores them in the current byte column.
	 */
	private long currentByte;
	private long totalByte;
	private int progress;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getGameID() {
		return gameID;
	}

	public void setGameID(int gameID) {
		this.gameID = gameID;
	}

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

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCurrentByte() {
		return currentByte;
	}

	public void setCurrentByte(long currentByte) {
		this.currentByte = currentByte;
	}

	public long getTotalByte() {
		return totalByte;
	}

	public void setTotalByte(long totalByte) {
		this.totalByte = totalByte;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
