/*
 * Handles the server reply to a feed-comments request. Each entry of the "data" array is mapped by
 * Gson to a CommentVO with its user, images, org and region attached. It is stamped with the
 * activity's feed id and publisher, and appended to the activity's comments list when its status
 * is 2, after which the adapter is given that list and redrawn. Non-200 replies are shown in a
 * toast, and a transport failure only closes the progress dialog.
 */
package com.dorsania.nongxin.feed;

import com.google.gson.Gson;
import com.dorsania.nongxin.entry.CommentVO;
import com.dorsania.nongxin.entry.OrgVO;
import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.SourceVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class FeedCommentsResponseHandler extends AsyncHttpResponseHandler {

	final FeedCommentActivity activity;

	FeedCommentsResponseHandler(FeedCommentActivity act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		CommonUtils.dismissProgressDialog();
		String json = new String(responseBody);
		try {
			JSONObject obj = new JSONObject(json);
			Gson gson = new Gson();
			// A reply counts as a success only when it has a status field equal to 200; a reply
			// without one falls to the toast branch with an empty status.
			if (obj.has("status") && obj.getInt("status") == 200) {
				JSONArray commentArray = obj.getJSONArray("data");

				for (int i = 0; i < commentArray.length(); i++) {
					JSONObject commentObject = commentArray.getJSONObject(i);
					CommentVO comment = gson.fromJson(commentObject.toString(), CommentVO.class);

					// bind user
					JSONObject user = commentObject.getJSONObject("user");
					UserVO userVo = gson.fromJson(user.toString(), UserVO.class);

					JSONArray images = commentObject.getJSONArray("images");
					if (StringUtils.isNotEmpty(images.toString())) {
						List<SourceVO> sources = gson.fromJson(images.toString(), new SourceListTypeToken(this).getType());
						comment.setImages(sources);
					}

					// bind org
					JSONObject org = user.getJSONObject("org");
					if (StringUtils.isNotEmpty(org.toString())) {
						OrgVO orgVo = gson.fromJson(org.toString(), OrgVO.class);
						userVo.setOrg(orgVo);
					}
					// Region is optional: if it is missing, the error is logged and the user is
					// kept without one. A missing user, images or org instead ends the parse in the
					// outer catch, which lists the comments read so far and shows a failure.
					try {
						JSONObject region = user.getJSONObject("region");
						if (StringUtils.isNotEmpty(region.toString())) {
							RegionVO regionVo = gson.fromJson(region.toString(), RegionVO.class);
							userVo.setRegion(regionVo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Feed id and owner come from the activity's current feed, not from the reply,
					// so activity.feed must be set before this reply arrives.
					comment.setFeedId(activity.feed.getId());
					comment.setUser(userVo);
					// owner is the feed publisher
					comment.setOwner(activity.feed.getPublisher());

					// Entries with any other status are parsed but dropped; comments are appended
					// and never cleared here, so the list keeps what it held before.
					if (comment.getStatus() == 2) {
						activity.comments.add(comment);
					}
				}
				// set adapter data
				activity.adapter.setComments(activity.comments);
				activity.adapter.notifyDataSetChanged();
			} else {
				String status = "";
				String message = "";
				if (obj.has("status")) {
					status = obj.getString("status");
				}
				if (obj.has("message")) {
					message = obj.getString("message");
				}
				ToastUtils.showMessage(activity, message, status);
			}
		} catch (Exception e) {
			// The adapter is still refreshed so comments parsed before the error appear; the toast
			// gets the HTTP status code because no server status was read.
			CommonUtils.dismissProgressDialog();
			activity.adapter.setComments(activity.comments);
			activity.adapter.notifyDataSetChanged();
			ToastUtils.showMessage(activity, "", statusCode + "");
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		CommonUtils.dismissProgressDialog();
	}
}
