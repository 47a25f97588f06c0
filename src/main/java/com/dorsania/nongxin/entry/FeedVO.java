/*
 * Serializable model of one feed post. Its static strings are the column names and ContentValues
 * keys that FeedDatabaseHelper uses for the feeds table. The object-valued fields publisher,
 * referenced and images each have a string twin (publisherStr, referencedStr, imagesStr), and only
 * the twin is stored in that table. Two posts are equal when their ids match.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子
 */
public class FeedVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public static String ID = "id";
	public static String CONTENT = "content";
	public static String PUBLISHTIME = "publishTime";
	public static String ISFORWARD = "isForward";
	public static String PRAISEDCNT = "praisedCnt";
	/**
	 * The constant is spelled TRANSFEREDCNT, but its column name is "transferredCnt", which
	 * matches the field.
	 */
	public static String TRANSFEREDCNT = "transferredCnt";
	public static String COMMENTEDCNT = "commentedCnt";
	public static String ISPRAISED = "isPraised";
	public static String STATUS = "status";
	/**
	 * The columns "publisher", "referenced" and "images" hold the *Str fields, not the UserVO,
	 * FeedVO and SourceVO list objects.
	 */
	public static String PUBLISHERSTR = "publisher";
	public static String REFERENCEDSTR = "referenced";
	public static String IMAGESTR = "images";
	// 帖子id
	private String id;
	// 内容
	private String content;
	// 发表时间
	private String publishTime;
	// 是否是转帖
	private String isForward;
	// 赞的数目
	private Integer praisedCnt;
	// 转发的数目
	private Integer transferredCnt;
	// 回复的数目
	private Integer commentedCnt;
	// 帖子的发布者
	private UserVO publisher;
	// 转帖的原帖
	private FeedVO referenced;
	// 帖子里面的图片
	private List<SourceVO> images;
	// 话题类型
	private String type;
	// 标题
	private String title;
	// html的缩略图
	private String htmlPageThumb;
	// html的路径
	private String htmlPageLink;
	// 头像路径
	private String avator;
	// 是否被赞过的
	private String isPraised;

	// 状态
	private Integer status;

	// feed表中保存的字符串字段
	private String publisherStr;
	/**
	 * Nothing in this class derives these strings from publisher, referenced or images. Each is
	 * set only through its own setter, so the caller must fill in both forms before a cached row
	 * matches the objects.
	 */
	private String referencedStr;
	private String imagesStr;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHtmlPageThumb() {
		return htmlPageThumb;
	}

	public void setHtmlPageThumb(String htmlPageThumb) {
		this.htmlPageThumb = htmlPageThumb;
	}

	public String getHtmlPageLink() {
		return htmlPageLink;
	}

	public void setHtmlPageLink(String htmlPageLink) {
		this.htmlPageLink = htmlPageLink;
	}

	public String getPublisherStr() {
		return publisherStr;
	}

	public void setPublisherStr(String publisherStr) {
		this.publisherStr = publisherStr;
	}

	public String getReferencedStr() {
		return referencedStr;
	}

	public void setReferencedStr(String referencedStr) {
		this.referencedStr = referencedStr;
	}

	public String getImagesStr() {
		return imagesStr;
	}

	public void setImagesStr(String imagesStr) {
		this.imagesStr = imagesStr;
	}

	public String getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(String isPraised) {
		this.isPraised = isPraised;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getIsForward() {
		return isForward;
	}

	public void setIsForward(String isForward) {
		this.isForward = isForward;
	}

	public Integer getPraisedCnt() {
		return praisedCnt;
	}

	public void setPraisedCnt(Integer praisedCnt) {
		this.praisedCnt = praisedCnt;
	}

	public Integer getTransferredCnt() {
		return transferredCnt;
	}

	public void setTransferredCnt(Integer transferredCnt) {
		this.transferredCnt = transferredCnt;
	}

	public Integer getCommentedCnt() {
		return commentedCnt;
	}

	public void setCommentedCnt(Integer commentedCnt) {
		this.commentedCnt = commentedCnt;
	}

	public List<SourceVO> getImages() {
		return images;
	}

	public void setImages(List<SourceVO> images) {
		this.images = images;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public UserVO getPublisher() {
		return publisher;
	}

	public void setPublisher(UserVO publisher) {
		this.publisher = publisher;
	}

	public FeedVO getReferenced() {
		return referenced;
	}

	public void setReferenced(FeedVO referenced) {
		this.referenced = referenced;
	}

	/**
	 * Returns true for the same reference, or for another FeedVO with an equal id. For example,
	 * two posts with id "42" are equal even if their content differs. The id is read through
	 * this.id.equals, so this instance's id must be non-null whenever o is a FeedVO.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof FeedVO) {
			if (this == o)
				return true;
			if (id.equals(((FeedVO) o).getId()))
				return true;
		}
		return false;
	}

}
