/*
 * Read-only, serializable record of a collected post with getters only; origin nests another
 * CollectVO for the original post.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏
 */
public class CollectVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 收藏id
	private String id;
	// 被收藏的帖子或评论的id
	private String feedCommentId;
	// 内容
	private String content;
	// 发表时间（毫秒）
	private Long publishTime;
	// 发布者
	private UserVO publisher;
	// 图片
	private List<SourceVO> images;
	// 原帖
	private CollectVO origin;
	// 原帖状态，2 = 仍然存在
	private int type;

	public String getId() {
		return id;
	}

	public String getFeedCommentId() {
		return feedCommentId;
	}

	public String getContent() {
		return content;
	}

	/**
	 * A boxed Long, so null when absent; CollectFeedListAdapter builds the row's time text from
	 * it.
	 */
	public Long getPublishTime() {
		return publishTime;
	}

	public UserVO getPublisher() {
		return publisher;
	}

	public List<SourceVO> getImages() {
		return images;
	}

	/**
	 * When non-null, CollectFeedListAdapter shows a nested card for the original post instead of
	 * images.
	 */
	public CollectVO getOrigin() {
		return origin;
	}

	public int getType() {
		return type;
	}
}
