/*
 * Serializable comment record. Its id, content, time and status are read-only, while the feed id,
 * images and the three users have setters, so they can be filled in after loading.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 评论
 */
public class CommentVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 评论id
	private String id;
	// 帖子id
	private String feedId;
	// 内容
	private String content;
	// 发表时间（毫秒）
	private String publishTime;
	// 状态，2 = 显示
	private int status;
	// 图片
	private List<SourceVO> images;
	// 评论者
	private UserVO user;
	// 被回复的人
	private UserVO replyToUser;
	// 帖子的发布者
	private UserVO owner;

	public String getId() {
		return id;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Held as a String even though it is milliseconds, unlike the Long in CollectVO.
	 */
	public String getPublishTime() {
		return publishTime;
	}

	/**
	 * Primitive, so 0 when the source has no status.
	 */
	public int getStatus() {
		return status;
	}

	public List<SourceVO> getImages() {
		return images;
	}

	public void setImages(List<SourceVO> images) {
		this.images = images;
	}

	public UserVO getUser() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}

	public UserVO getReplyToUser() {
		return replyToUser;
	}

	public void setReplyToUser(UserVO replyToUser) {
		this.replyToUser = replyToUser;
	}

	public UserVO getOwner() {
		return owner;
	}

	public void setOwner(UserVO owner) {
		this.owner = owner;
	}
}
