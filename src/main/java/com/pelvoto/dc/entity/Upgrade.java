package com.pelvoto.dc.entity;

public class Upgrade {
	private String NewVerDownload;

	private String UpdateInfo;
	private String Version;
	private String PhoneCount;
	private String ManufacturerCount;
	private String Forced;
	private String NotCheckZip;

	/**
	 * @return the notCheckZip
	 */
	public String getNotCheckZip() {
		return this.NotCheckZip;
	}

	/**
	 * @param notCheckZip
	 *            the notCheckZip to set
	 */
	public void setNotCheckZip(String notCheckZip) {
		this.NotCheckZip = notCheckZip;
	}

	/**
	 * @return the phoneCount
	 */
	public String getPhoneCount() {
		return this.PhoneCount;
	}

	/**
	 * @param phoneCount
	 *            the phoneCount to set
	 */
	public void setPhoneCount(String phoneCount) {
		this.PhoneCount = phoneCount;
	}

	/**
	 * @return the forced
	 */
	public String getForced() {
		return this.Forced;
	}

	/**
	 * @param forced
	 *            the forced to set
	 */
	public void setForced(String forced) {
		this.Forced = forced;
	}

	/**
	 * @return the manufacturerCount
	 */
	public String getManufacturerCount() {
		return this.ManufacturerCount;
	}

	/**
	 * @param manufacturerCount
	 *            the manufacturerCount to set
	 */
	public void setManufacturerCount(String manufacturerCount) {
		this.ManufacturerCount = manufacturerCount;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return this.Version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.Version = version;
	}

	/**
	 * @return the newVerDownload
	 */
	public String getNewVerDownload() {
		return this.NewVerDownload;
	}

	/**
	 * @param newVerDownload
	 *            the newVerDownload to set
	 */
	public void setNewVerDownload(String newVerDownload) {
		this.NewVerDownload = newVerDownload;
	}

	/**
	 * @return the updateInfo
	 */
	public String getUpdateInfo() {
		return this.UpdateInfo;
	}

	/**
	 * @param updateInfo
	 *            the updateInfo to set
	 */
	public void setUpdateInfo(String updateInfo) {
		this.UpdateInfo = updateInfo;
	}

}
