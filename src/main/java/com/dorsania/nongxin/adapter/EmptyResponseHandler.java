/*
 * Ignores replies; the adapter argument is dropped and null is passed to the parent.
 */
package com.dorsania.nongxin.adapter;

/**
 * 评论页的请求返回不做处理，同 IgnoreResponseHandler
 */
class EmptyResponseHandler extends IgnoreResponseHandler {

	EmptyResponseHandler(CommentAdapter adapter) {
		super(null);
	}
}
