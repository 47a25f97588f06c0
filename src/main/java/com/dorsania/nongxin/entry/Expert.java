/*
 * Serializable expert row. Profile fields are read-only, while fansCount, focus and friend have
 * setters so a row can change after a reply. For example, AddFriendGreetingHandler sets friend to
 * "Y".
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 专家（列表里的一行）
 */
public class Expert implements Serializable {
	private static final long serialVersionUID = 1L;

	// 用户id
	private String uid;
	// 用户名
	private String userName;
	// 头像
	private String avatar;
	// 地区
	private RegionVO region;
	// 单位
	private OrgVO org;
	// 标签
	private List<TagVO> tags;
	// 粉丝数
	private String fansCount;
	// 是否已关注 Y/N
	private String focus;
	// 是否是好友 Y/N
	private String friend;

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public RegionVO getRegion() {
		return region;
	}

	public OrgVO getOrg() {
		return org;
	}

	public List<TagVO> getTags() {
		return tags;
	}

	/**
	 * Fan count is text, so callers that change it must convert it themselves.
	 */
	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}
}
