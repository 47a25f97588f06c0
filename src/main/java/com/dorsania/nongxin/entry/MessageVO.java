/*
 * Plain mutable chat message bean: every field has a getter and setter, and nothing checks values,
 * so a message with no content, url or type is accepted.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;

/**
 * 聊天消息
 */
public class MessageVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 消息id
	private String id;
	// 联系人id
	private String cId;
	// 好友id
	private String friendId;
	// 内容
	private String content;
	// 消息类型
	private String msgType;
	// 文件地址
	private String url;
	// 语音时长
	private int duration;
	// 消息时间
	private String msgTimelog;
	// 状态
	private int status;
	// 是否是自己发的
	private boolean isMine;
	// 是否已读
	private boolean read;
	// 附加数据
	private String userData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Primitive int, so 0 for messages that carry no voice length.
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Message time is text here, while ContactVO keeps its time as a long.
	 */
	public String getMsgTimelog() {
		return msgTimelog;
	}

	public void setMsgTimelog(String msgTimelog) {
		this.msgTimelog = msgTimelog;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The boolean isMine is read through isIsMine and written through setIsMine.
	 */
	public boolean isIsMine() {
		return isMine;
	}

	public void setIsMine(boolean isMine) {
		this.isMine = isMine;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}
}
