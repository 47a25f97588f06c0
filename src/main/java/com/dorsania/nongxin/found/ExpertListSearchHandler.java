/*
 * Turns the reply to an expert search page into rows for ExpertListSearch, sharing its results
 * list, page counter, list view and handler. A "200" status appends the parsed experts and sets
 * pull-to-load from the page size. Any other status, or JSON that fails to parse, rolls the page
 * counter back. The progress dialog is dismissed on every outcome.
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
 * Handles a search response for ExpertListSearch. Results are appended to search.results, and
 * expertPage is stepped back whenever a page is not delivered.
 */
class ExpertListSearchHandler extends AsyncHttpResponseHandler {
	final ExpertListSearch search;

	ExpertListSearchHandler(ExpertListSearch search) {
		this.search = search;
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		String responseStr = new String(arg2);
		try {
			JSONObject json = new JSONObject(responseStr);
			if ("200".equals(json.getString("status"))) {
				String responseJson = json.getString("data");
				Gson gson = new Gson();
				List<Expert> users = gson.fromJson(responseJson, new ExpertListSearchTypeToken(this).getType());
				// A null list leaves results and the pull-to-load state unchanged and keeps the
				// page counter, unlike the error paths.
				if (users != null) {
					search.results.addAll(users);
					// A page shorter than AppConstants.PAGE_SIZE is taken as the last one, so pull-to-load
					// is switched off.
					if (users.size() < AppConstants.PAGE_SIZE) {
						search.resultListView.setPullLoadEnable(false);
					} else {
						search.resultListView.setPullLoadEnable(true);
					}
				}
			} else {
				search.expertPage--;
				ToastUtils.showMessage(search, json.getString("message"), json.getString("status"));
			}
			// This runs after both status branches, so a failed later page still shows the rows
			// already collected; the not-found pager appears only when results holds no rows.
			if (search.results.size() <= 0) {
				search.showNotFoundPager(search.container);
			} else {
				search.handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			search.expertPage--;
			search.showNotFoundPager(search.container);
			e.printStackTrace();
		}finally{
			CommonUtils.dismissProgressDialog();
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		search.expertPage--;
		CommonUtils.dismissProgressDialog();
	}
}
