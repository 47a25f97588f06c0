/*
 * Plain holder for one panel entry: a title, an icon resource and an item id set by
 * ChattingPanelItems.
 */
package com.dorsania.nongxin.im.chatting;

public class PanelItem {

	/**
	 * Holds the string resource id the entry was built from.
	 */
	private int itemId;
	private String title;
	private int iconRes;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public PanelItem(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}

	public PanelItem() {
	}
}
