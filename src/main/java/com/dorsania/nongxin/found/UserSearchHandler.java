/*
 * Parses one page of user search results for ExpertListSearch. On status 200 it appends the page
 * to the shared results and turns pull-to-load on or off. Otherwise, or on a parse error, it moves
 * userPage back by one. It then shows either the not-found pager or a refresh message.
 */
package com.dorsania.nongxin.found;

import com.google.gson.Gson;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a page of the user search for ExpertListSearch. Same flow as the expert search handler,
 * but it steps back userPage rather than expertPage.
 */
class UserSearchHandler extends AsyncHttpResponseHandler {
	final ExpertListSearch search;

	UserSearchHandler(ExpertListSearch search) {
		this.search = search;
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		// Decodes with the platform default charset.
		String responseStr = new String(arg2);
		try {
			JSONObject json = new JSONObject(responseStr);
			// getString returns the value as text even when status is numeric, so a numeric 200
			// and the string "200" both match.
			if ("200".equals(json.getString("status"))) {
				String responseJson = json.getString("data");
				Gson gson = new Gson();
				// A null result, for example from a "null" data value, skips the append and leaves
				// pull-to-load unchanged.
				List<Expert> users = gson.fromJson(responseJson, new UserSearchTypeToken(this).getType());
				if (users != null) {
					search.results.addAll(users);
					// A short page means no further pages, so pull-to-load is disabled.
					if (users.size() < AppConstants.PAGE_SIZE) {
						search.resultListView.setPullLoadEnable(false);
					} else {
						search.resultListView.setPullLoadEnable(true);
					}
				}
			} else {
				// Moves the page counter back, so the failed page is not counted as loaded.
				search.userPage--;
				ToastUtils.showMessage(search, json.getString("message"), json.getString("status"));
			}
			// This checks all accumulated results, not just this page.
			if (search.results.size() <= 0) {
				search.showNotFoundPager(search.container);
			} else {
				// Posts what-code 0 to the activity's handler, which is how the screen learns it
				// should redraw the list.
				search.handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			search.userPage--;
			search.showNotFoundPager(search.container);
			e.printStackTrace();
		}finally{
			// The dialog is dismissed on every success path, including parse errors.
			CommonUtils.dismissProgressDialog();
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		// On transport failure only the counter and dialog are touched; results and the not-found
		// pager stay as they were.
		search.userPage--;
		CommonUtils.dismissProgressDialog();
	}
}
