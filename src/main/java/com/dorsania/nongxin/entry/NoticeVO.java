/*
 * Serializable model of one notice, made of plain string fields with getters and setters. The
 * static *_STR constants hold key names that match some of those fields; nothing in this class
 * reads them.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;

/**
 * 通知
 */
public class NoticeVO implements Serializable {

	public static String GroupID_STR = "GroupID";
	public static String IsSign_STR = "IsSign";
	public static String URL_STR = "URL";
	public static String GroupName_STR = "GroupName";
	public static String FromType_STR = "FromType";
	/**
	 * The key is "OrderNo", while the field and its accessors use "OrderNO". Code that matches
	 * keys to accessors must handle the two spellings separately.
	 */
	public static String OrderNo_STR = "OrderNo";
	public static String MainID_STR = "MainID";
	public static String SContent_STR = "SContent";
	public static String CreateTimelog_STR = "CreateTimelog";
	public static String MainType_STR = "MainType";
	/**
	 * The fields start with a capital letter, so each setter can assign a field directly without
	 * "this.": the lower-case parameter is a different name.
	 */
	public String getCanDel() {
		return CanDel;
	}

	public void setCanDel(String canDel) {
		CanDel = canDel;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

	public String getGroupID() {
		return GroupID;
	}

	public void setGroupID(String groupID) {
		GroupID = groupID;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getFromType() {
		return FromType;
	}

	public void setFromType(String fromType) {
		FromType = fromType;
	}

	public String getMainID() {
		return MainID;
	}

	public void setMainID(String mainID) {
		MainID = mainID;
	}

	public String getSContent() {
		return SContent;
	}

	public void setSContent(String sContent) {
		SContent = sContent;
	}

	public String getNewDate() {
		return NewDate;
	}

	public void setNewDate(String newDate) {
		NewDate = newDate;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getCreateTimelog() {
		return CreateTimelog;
	}

	public void setCreateTimelog(String createTimelog) {
		CreateTimelog = createTimelog;
	}

	public String getOrderNO() {
		return OrderNO;
	}

	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}

	public String getIsSign() {
		return IsSign;
	}

	public void setIsSign(String isSign) {
		IsSign = isSign;
	}

	public String getMainType() {
		return MainType;
	}

	public void setMainType(String mainType) {
		MainType = mainType;
	}

	/**
	 * These fields are declared after their accessors. Every one is a String, including dates, ids
	 * and flags, so no parsing happens in this class.
	 */
	private String CanDel;
	private String TrueName;
	private String AddDate;
	private String GroupID;
	private String GroupName;
	private String FromType;
	private String MainID;
	private String SContent;
	private String NewDate;
	private String URL;
	private String CreateTimelog;
	private String OrderNO;
	private String IsSign;
	private String MainType;

}
