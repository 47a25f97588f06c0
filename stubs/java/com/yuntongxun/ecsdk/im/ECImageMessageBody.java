package com.yuntongxun.ecsdk.im;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): body of an image message.
 */
public class ECImageMessageBody extends ECFileMessageBody {
	private String thumbnailFileUrl;

	public String getThumbnailFileUrl() {
		return thumbnailFileUrl;
	}

	public void setThumbnailFileUrl(String thumbnailFileUrl) {
		this.thumbnailFileUrl = thumbnailFileUrl;
	}
}
