package com.pelvoto.dc.entity;

import android.graphics.drawable.Drawable;

public class Game {
	private Drawable IconRes;
	private int ID;
	private String ProductID;
	private String Name;
	private int ToGameID;
	private int CategoryID;
	private int LowerScreenTypeID;
	private int LowerOSVersionID;
	private String InMarketAppName;
	private float InMarketIsMoney;
	private String Tags;
	private int Star;
	private String UpdateDate;
	private String FileSize;
	private String Author;
	private String AuthorUrl;
	private String SharePeople;
	private String EditorSay;
	private String Description;
	private int ViewNums;
	private int DownloadNums;
	private int IsBest;
	private int IsHot;
	private int IsTop;
	private boolean IsCheck;
	private int IsCommend;
	private int IsMark;
	private String Version;
	private String Language;
	private String CreateDate;
	private int IsInstall;
	private int XingZhi;
	private int Order;
	private String DownloadUrl;
	private String IconUrl;
	private String PreviewUrl;
	private String NamePinYin;
	private String UpdateContent;
	private int GameStatus;
	private String Domain;
	private String VideoUrl;
	private String DataPacketUrl;
	private int CMode;
	private int CPID;
	private String LiBaoDate;
	private int SoftTop;
	private int GameTop;
	private int IndexTop;

	/**
	 * @return the iD
	 */
	public int getID() {
		return this.ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(int iD) {
		this.ID = iD;
	}

	/**
	 * @return the productID
	 */
	public String getProductID() {
		return this.ProductID;
	}

	/**
	 * @param productID
	 *            the productID to set
	 */
	public void setProductID(String productID) {
		this.ProductID = productID;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.Name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.Name = name;
	}

	/**
	 * @return the categoryID
	 */
	public int getCategoryID() {
		return this.CategoryID;
	}

	/**
	 * @param categoryID
	 *            the categoryID to set
	 */
	public void setCategoryID(int categoryID) {
		this.CategoryID = categoryID;
	}

	/**
	 * @return the lowerScreenTypeID
	 */
	public int getLowerScreenTypeID() {
		return this.LowerScreenTypeID;
	}

	/**
	 * @param lowerScreenTypeID
	 *            the lowerScreenTypeID to set
	 */
	public void setLowerScreenTypeID(int lowerScreenTypeID) {
		this.LowerScreenTypeID = lowerScreenTypeID;
	}

	/**
	 * @return the lowerOSVersionID
	 */
	public int getLowerOSVersionID() {
		return this.LowerOSVersionID;
	}

	/**
	 * @param lowerOSVersionID
	 *            the lowerOSVersionID to set
	 */
	public void setLowerOSVersionID(int lowerOSVersionID) {
		this.LowerOSVersionID = lowerOSVersionID;
	}

	/**
	 * @return the inMarketAppName
	 */
	public String getInMarketAppName() {
		return this.InMarketAppName;
	}

	/**
	 * @param inMarketAppName
	 *            the inMarketAppName to set
	 */
	public void setInMarketAppName(String inMarketAppName) {
		this.InMarketAppName = inMarketAppName;
	}

	/**
	 * @return the inMarketIsMoney
	 */
	public float getInMarketIsMoney() {
		return this.InMarketIsMoney;
	}

	/**
	 * @param inMarketIsMoney
	 *            the inMarketIsMoney to set
	 */
	public void setInMarketIsMoney(float inMarketIsMoney) {
		this.InMarketIsMoney = inMarketIsMoney;
	}

	/**
	 * @return the tags
	 */
	public String getTags() {
		return this.Tags;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public void setTags(String tags) {
		this.Tags = tags;
	}

	/**
	 * @return the star
	 */
	public int getStar() {
		return this.Star;
	}

	/**
	 * @param star
	 *            the star to set
	 */
	public void setStar(int star) {
		this.Star = star;
	}

	/**
	 * @return the updateDate
	 */
	public String getUpdateDate() {
		return this.UpdateDate;
	}

	/**
	 * @param updateDate
	 *            the updateDate to set
	 */
	public void setUpdateDate(String updateDate) {
		this.UpdateDate = updateDate;
	}

	/**
	 * @return the fileSize
	 */
	public String getFileSize() {
		return this.FileSize;
	}

	/**
	 * @param fileSize
	 *            the fileSize to set
	 */
	public void setFileSize(String fileSize) {
		this.FileSize = fileSize;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return this.Author;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		this.Author = author;
	}

	/**
	 * @return the authorUrl
	 */
	public String getAuthorUrl() {
		return this.AuthorUrl;
	}

	/**
	 * @param authorUrl
	 *            the authorUrl to set
	 */
	public void setAuthorUrl(String authorUrl) {
		this.AuthorUrl = authorUrl;
	}

	/**
	 * @return the sharePeople
	 */
	public String getSharePeople() {
		return this.SharePeople;
	}

	/**
	 * @param sharePeople
	 *            the sharePeople to set
	 */
	public void setSharePeople(String sharePeople) {
		this.SharePeople = sharePeople;
	}

	/**
	 * @return the editorSay
	 */
	public String getEditorSay() {
		return this.EditorSay;
	}

	/**
	 * @param editorSay
	 *            the editorSay to set
	 */
	public void setEditorSay(String editorSay) {
		this.EditorSay = editorSay;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.Description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.Description = description;
	}

	/**
	 * @return the viewNums
	 */
	public int getViewNums() {
		return this.ViewNums;
	}

	/**
	 * @param viewNums
	 *            the viewNums to set
	 */
	public void setViewNums(int viewNums) {
		this.ViewNums = viewNums;
	}

	/**
	 * @return the downloadNums
	 */
	public int getDownloadNums() {
		return this.DownloadNums;
	}

	/**
	 * @param downloadNums
	 *            the downloadNums to set
	 */
	public void setDownloadNums(int downloadNums) {
		this.DownloadNums = downloadNums;
	}

	/**
	 * @return the isBest
	 */
	public int getIsBest() {
		return this.IsBest;
	}

	/**
	 * @param isBest
	 *            the isBest to set
	 */
	public void setIsBest(int isBest) {
		this.IsBest = isBest;
	}

	/**
	 * @return the isHot
	 */
	public int getIsHot() {
		return this.IsHot;
	}

	/**
	 * @param isHot
	 *            the isHot to set
	 */
	public void setIsHot(int isHot) {
		this.IsHot = isHot;
	}

	/**
	 * @return the isTop
	 */
	public int getIsTop() {
		return this.IsTop;
	}

	/**
	 * @param isTop
	 *            the isTop to set
	 */
	public void setIsTop(int isTop) {
		this.IsTop = isTop;
	}

	/**
	 * @return the isCheck
	 */
	public boolean isIsCheck() {
		return this.IsCheck;
	}

	/**
	 * @param isCheck
	 *            the isCheck to set
	 */
	public void setIsCheck(boolean isCheck) {
		this.IsCheck = isCheck;
	}

	/**
	 * @return the isCommend
	 */
	public int getIsCommend() {
		return this.IsCommend;
	}

	/**
	 * @param isCommend
	 *            the isCommend to set
	 */
	public void setIsCommend(int isCommend) {
		this.IsCommend = isCommend;
	}

	/**
	 * @return the isMark
	 */
	public int getIsMark() {
		return this.IsMark;
	}

	/**
	 * @param isMark
	 *            the isMark to set
	 */
	public void setIsMark(int isMark) {
		this.IsMark = isMark;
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
	 * @return the language
	 */
	public String getLanguage() {
		return this.Language;
	}

	/**
	 * @param language
	 *            the language to set
	 */
	public void setLanguage(String language) {
		this.Language = language;
	}

	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return this.CreateDate;
	}

	/**
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}

	/**
	 * @return the isInstall
	 */
	public int getIsInstall() {
		return this.IsInstall;
	}

	/**
	 * @param isInstall
	 *            the isInstall to set
	 */
	public void setIsInstall(int isInstall) {
		this.IsInstall = isInstall;
	}

	/**
	 * @return the xingZhi
	 */
	public int getXingZhi() {
		return this.XingZhi;
	}

	/**
	 * @param xingZhi
	 *            the xingZhi to set
	 */
	public void setXingZhi(int xingZhi) {
		this.XingZhi = xingZhi;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return this.Order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(int order) {
		this.Order = order;
	}

	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl() {
		return this.DownloadUrl;
	}

	/**
	 * @param downloadUrl
	 *            the downloadUrl to set
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.DownloadUrl = downloadUrl;
	}

	/**
	 * @return the namePinYin
	 */
	public String getNamePinYin() {
		return this.NamePinYin;
	}

	/**
	 * @param namePinYin
	 *            the namePinYin to set
	 */
	public void setNamePinYin(String namePinYin) {
		this.NamePinYin = namePinYin;
	}

	/**
	 * @return the updateContent
	 */
	public String getUpdateContent() {
		return this.UpdateContent;
	}

	/**
	 * @param updateContent
	 *            the updateContent to set
	 */
	public void setUpdateContent(String updateContent) {
		this.UpdateContent = updateContent;
	}

	/**
	 * @return the gameStatus
	 */
	public int getGameStatus() {
		return this.GameStatus;
	}

	/**
	 * @param gameStatus
	 *            the gameStatus to set
	 */
	public void setGameStatus(int gameStatus) {
		this.GameStatus = gameStatus;
	}

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return this.Domain;
	}

	/**
	 * @param domain
	 *            the domain to set
	 */
	public void setDomain(String domain) {
		this.Domain = domain;
	}

	/**
	 * @return the videoUrl
	 */
	public String getVideoUrl() {
		return this.VideoUrl;
	}

	/**
	 * @param videoUrl
	 *            the videoUrl to set
	 */
	public void setVideoUrl(String videoUrl) {
		this.VideoUrl = videoUrl;
	}

	/**
	 * @return the dataPacketUrl
	 */
	public String getDataPacketUrl() {
		return this.DataPacketUrl;
	}

	/**
	 * @param dataPacketUrl
	 *            the dataPacketUrl to set
	 */
	public void setDataPacketUrl(String dataPacketUrl) {
		this.DataPacketUrl = dataPacketUrl;
	}

	/**
	 * @return the cMode
	 */
	public int getCMode() {
		return this.CMode;
	}

	/**
	 * @param cMode
	 *            the cMode to set
	 */
	public void setCMode(int cMode) {
		this.CMode = cMode;
	}

	/**
	 * @return the cPID
	 */
	public int getCPID() {
		return this.CPID;
	}

	/**
	 * @param cPID
	 *            the cPID to set
	 */
	public void setCPID(int cPID) {
		this.CPID = cPID;
	}

	/**
	 * @return the liBaoDate
	 */
	public String getLiBaoDate() {
		return this.LiBaoDate;
	}

	/**
	 * @param liBaoDate
	 *            the liBaoDate to set
	 */
	public void setLiBaoDate(String liBaoDate) {
		this.LiBaoDate = liBaoDate;
	}

	/**
	 * @return the softTop
	 */
	public int getSoftTop() {
		return this.SoftTop;
	}

	/**
	 * @param softTop
	 *            the softTop to set
	 */
	public void setSoftTop(int softTop) {
		this.SoftTop = softTop;
	}

	/**
	 * @return the gameTop
	 */
	public int getGameTop() {
		return this.GameTop;
	}

	/**
	 * @param gameTop
	 *            the gameTop to set
	 */
	public void setGameTop(int gameTop) {
		this.GameTop = gameTop;
	}

	/**
	 * @return the indexTop
	 */
	public int getIndexTop() {
		return this.IndexTop;
	}

	/**
	 * @param indexTop
	 *            the indexTop to set
	 */
	public void setIndexTop(int indexTop) {
		this.IndexTop = indexTop;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		return this.IconUrl;
	}

	/**
	 * @param iconUrl
	 *            the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.IconUrl = iconUrl;
	}

	/**
	 * @return the previewUrl
	 */
	public String getPreviewUrl() {
		return this.PreviewUrl;
	}

	/**
	 * @param previewUrl
	 *            the previewUrl to set
	 */
	public void setPreviewUrl(String previewUrl) {
		this.PreviewUrl = previewUrl;
	}

	/**
	 * @return the iconRes
	 */
	public Drawable getIconRes() {
		return this.IconRes;
	}

	/**
	 * @param iconRes
	 *            the iconRes to set
	 */
	public void setIconRes(Drawable iconRes) {
		this.IconRes = iconRes;
	}

	public void setToGameID(int ToGameID) {
		this.ToGameID = ToGameID;
	}

	public int getToGameID() {
		return ToGameID;
	}
}
