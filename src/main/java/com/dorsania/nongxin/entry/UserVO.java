/*
 * A serializable user profile that nests RegionVO, OrgVO, tag and skill lists, so the whole graph
 * goes along when a UserVO is put into an Intent. Counts and sex are boxed Integer and stay null
 * when absent, while userType and fansCount are int and default to 0. The relation flags focus and
 * friend are Y/N strings, not booleans.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class UserVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 用户id
	private String uid;
	// 用户名
	private String userName;
	// 头像
	private String avatar;
	// 性别 0 女 1 男
	private Integer sex;
	// 地区
	private RegionVO region;
	// 单位
	private OrgVO org;
	// 标签
	private List<TagVO> tags;
	// 专长
	private List<SkillVO> sps;
	// 自我介绍
	private String selfIntro;
	// 用户类型
	private int userType;
	// 帖子数
	private Integer feedsCount;
	// 收藏数
	private Integer favFeedsCount;
	// 关注数
	private Integer focusCount;
	// 粉丝数
	private int fansCount;
	// 是否已关注 Y/N
	private String focus;
	// 是否是好友 Y/N
	private String friend;
	// 手机号
	private String mobileNo;
	// 更新时间
	private Long updatedDate;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Returns the boxed value; unboxing it before checking for null throws if sex was never set.
	 */
	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public RegionVO getRegion() {
		return region;
	}

	public void setRegion(RegionVO region) {
		this.region = region;
	}

	public OrgVO getOrg() {
		return org;
	}

	public void setOrg(OrgVO org) {
		this.org = org;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits by the caller change this user's tags.
	 */
	public List<TagVO> getTags() {
		return tags;
	}

	public void setTags(List<TagVO> tags) {
		this.tags = tags;
	}

	public List<SkillVO> getSps() {
		return sps;
	}

	public void setSps(List<SkillVO> sps) {
		this.sps = sps;
	}

	public String getSelfIntro() {
		return selfIntro;
	}

	public void setSelfIntro(String selfIntro) {
		this.selfIntro = selfIntro;
	}

	public int getUserType() {
		return userType;
	}

	/**
	 * Boxed like the other two list counts, so null means the count was not supplied, not zero.
	 */
	public Integer getFeedsCount() {
		return feedsCount;
	}

	public Integer getFavFeedsCount() {
		return favFeedsCount;
	}

	public Integer getFocusCount() {
		return focusCount;
	}

	/**
	 * A primitive int, so an unset count reads as 0.
	 */
	public int getFansCount() {
		return fansCount;
	}

	/**
	 * The only count with a setter, so it is the one that can be adjusted locally, for example
	 * after a follow.
	 */
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	/**
	 * A Y/N string; comparing with "Y".equals(getFocus()) treats a null value as not followed.
	 */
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

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public Long getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Long updatedDate) {
		this.updatedDate = updatedDate;
	}
}
