/*
 * Turns one page of the feed search response into FeedVO objects, appends them to
 * SearchViewActivity.feeds and redraws the list. Each entry is first mapped whole by Gson. Entries
 * of type "0" then get their publisher, images, tags, org, region and any referenced feed rebuilt
 * field by field, and are kept only when their status is 2; other types are kept as mapped. An
 * exception anywhere ends the page, closes the dialog and still redraws what was added so far.
 */
package com.dorsania.nongxin.feed;

import com.google.gson.Gson;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.entry.OrgVO;
import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class FeedListHandler extends AsyncHttpResponseHandler {

	FeedListHandler(final SearchViewActivity a) {
		this.activity = a;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		final String response_str = new String(response);
		try {
			String message = "";
			final JSONObject response_object = new JSONObject(response_str);
			// getInt throws when status is missing or not numeric, which jumps straight to the
			// outer catch, so a missing status never reaches the check below.
			final int status = response_object.getInt("status");
			if (response_object.has("message")) {
				message = response_object.getString("message");
			}
			if (response_object.has("status")
					&& response_object.getInt("status") == 200) {
				if (response_object.has("data")) {
					JSONArray pageArray = response_object.getJSONArray("data");
					// Unlike the user search, any non-empty page keeps pull-to-load on; paging
					// ends only when a page of zero feeds arrives.
					if (pageArray.length() == 0) {
						activity.listView.setPullLoadEnable(false);
					} else {
						activity.listView.setPullLoadEnable(true);
					}
					Gson gson = new Gson();
					for (int i = 0; i < pageArray.length(); i++) {
						JSONObject curObject = pageArray.getJSONObject(i);

						// Whole-object mapping comes first; the nested fields are then overwritten
						// with the separately mapped values below.
						FeedVO feedVO = gson.fromJson(curObject.toString(),
								FeedVO.class);
						// The type is read as a string, so it must match "0" exactly.
						if ("0".equals(curObject.getString("type"))) {
							if (curObject.has("publisher")) {
								String publishString = curObject
										.getString("publisher");

								System.out.println(publishString);
								JSONObject userObject = curObject
										.getJSONObject("publisher");
								UserVO publishUserVO = gson.fromJson(
										userObject.toString(), UserVO.class);

								// getJSONArray throws if images is missing or not an array; that
								// ends the whole page through the outer catch, keeping the feeds
								// already added.
								JSONArray imageArray = curObject
										.getJSONArray("images");
								if (StringUtils.isNotEmpty(imageArray
										.toString())) {
									feedVO.setImages(gson.fromJson(
											imageArray.toString(),
											new ImageListToken(this).getType()));
								}

								if (userObject.has("tags")) {
									JSONArray tagArray = userObject
											.getJSONArray("tags");
									if (StringUtils.isNotEmpty(tagArray.toString()))
										publishUserVO
												.setTags(gson.fromJson(
														tagArray.toString(),
														new TagListToken(this).getType()));
								}

								// org is required in the same way: a publisher without an org
								// object aborts the page.
								JSONObject orgObject = userObject
										.getJSONObject("org");
								if (StringUtils.isNotEmpty(orgObject.toString()))
									publishUserVO.setOrg(gson.fromJson(
											orgObject.toString(), OrgVO.class));

								// Region alone is optional here: its failure is caught and only
								// the region stays unset.
								try {
									JSONObject regionObject = userObject
											.getJSONObject("region");
									if (StringUtils.isNotEmpty(regionObject
											.toString()))
										publishUserVO.setRegion(gson.fromJson(
												regionObject.toString(),
												RegionVO.class));
								} catch (Exception e) {
									e.printStackTrace();
								}
								feedVO.setPublisher(publishUserVO);
							}
							// referenced must be present, non-null and a non-empty string before
							// it is read as an object.
							if (curObject.has("referenced") && !curObject.isNull("referenced")
									&& StringUtils.isNotEmpty(curObject
											.getString("referenced"))) {
								JSONObject referencedObject = curObject
										.getJSONObject("referenced");
								FeedVO referenced = gson.fromJson(
										referencedObject.toString(),
										FeedVO.class);
								JSONObject userObject = referencedObject
										.getJSONObject("publisher");
								UserVO publishUserVO = gson.fromJson(
										userObject.toString(), UserVO.class);

								JSONArray imageArray = referencedObject
										.getJSONArray("images");
								if (StringUtils.isNotEmpty(imageArray
										.toString()))
									referenced.setImages(gson.fromJson(imageArray.toString(),new ReferencedImageListToken(this).getType()));

								if (userObject.has("tags")) {
									JSONArray tagArray = userObject
											.getJSONArray("tags");
									if (StringUtils.isNotEmpty(tagArray
											.toString()))
										publishUserVO
												.setTags(gson.fromJson(
														tagArray.toString(),
														new ReferencedTagListToken(this).getType()));
								}

								// For the referenced publisher both org and region are required;
								// either one missing aborts the page.
								JSONObject orgObject = userObject
										.getJSONObject("org");
								JSONObject regionObject = userObject
										.getJSONObject("region");
								if (StringUtils.isNotEmpty(orgObject.toString()))
									publishUserVO.setOrg(gson.fromJson(
											orgObject.toString(), OrgVO.class));
								if (StringUtils.isNotEmpty(regionObject
										.toString()))
									publishUserVO.setRegion(gson.fromJson(
											regionObject.toString(),
											RegionVO.class));
								referenced.setPublisher(publishUserVO);
								feedVO.setReferenced(referenced);
							}
							// Example: a type "0" feed with status 2 is listed; with status 1 it
							// is parsed but dropped.
							if(2==feedVO.getStatus()){
								activity.feeds.add(feedVO);
							}
						} else {
							activity.feeds.add(feedVO);
						}

					}
				} else {
					activity.listView.setPullLoadEnable(false);
				}
				CommonUtils.dismissProgressDialog();
				activity.refreshFeeds();
			} else {
				CommonUtils.dismissProgressDialog();
				activity.listView.stopLoadMore();
				activity.listView.stopRefresh();
				ToastUtils
						.showMessage(activity,
								message, status
										+ "");
			}
		} catch (Exception e) {
			// Refreshing here lets feeds parsed before the failure still appear; the toast carries
			// the HTTP status code rather than the body's status.
			CommonUtils.dismissProgressDialog();
			activity.refreshFeeds();
			activity.listView.stopLoadMore();
			activity.listView.stopRefresh();
			ToastUtils.showMessage(activity, "", statusCode + "");
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] error,
                          Throwable arg3) {
		// Only the spinners stop; no toast is shown and the progress dialog is not closed here.
		activity.listView.stopLoadMore();
		activity.listView.stopRefresh();
	}

	final SearchViewActivity activity;
}
