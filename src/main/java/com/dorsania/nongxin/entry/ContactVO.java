/*
 * Serializable conversation row holding ids, a type, the last message, its time and an unread
 * count. uid and type have setters only. fUser is filled in after reading rather than stored.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;

/**
 * 联系人（会话），存在本地数据库里
 */
public class ContactVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 联系人id
	private String id;
	// 当前用户id
	private String uid;
	// 好友id
	private String friendId;
	// 类型
	private String type;
	// 最后一条消息
	private String lastMsg;
	// 最后一条消息的时间
	private long timelog;
	// 未读数
	private String unReadCount = "0";
	// 好友，不存库，读出后从 AppConstants.userMap 填上
	private UserVO fUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	/**
	 * Primitive long, so 0 when never set.
	 */
	public long getTimelog() {
		return timelog;
	}

	public void setTimelog(long timelog) {
		this.timelog = timelog;
	}

	/**
	 * Text rather than a number, so callers must parse it; it starts at "0", never null, unless
	 * set to null.
	 */
	public String getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(String unReadCount) {
		this.unReadCount = unReadCount;
	}

	public UserVO getfUser() {
		return fUser;
	}

	public void setfUser(UserVO fUser) {
		this.fUser = fUser;
	}
}
