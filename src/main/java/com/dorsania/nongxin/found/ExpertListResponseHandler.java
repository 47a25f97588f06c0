/*
 * Appends one page of experts, parsed from "data" with Gson, to ExpertList.experts and decides
 * which pager to show. Whatever the outcome, the finally block shows the not-found pager when
 * experts is still empty. Otherwise it posts message 0 to list.handler so ExpertListHandler
 * redraws. In both cases it then closes the progress dialog.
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
import org.json.JSONObject;

class ExpertListResponseHandler extends AsyncHttpResponseHandler {
	final ExpertList list;

	public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
		String jsonStr = new String(responseBody);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if ("200".equals(status)) {
				String expertValue = jsonObject.getString("data");
				Gson gson = new Gson();
				List<Expert> exs = gson.fromJson(expertValue, new ExpertListTypeToken(this).getType());

				if (exs != null) {

					list.experts.addAll(exs);

					// For example, if pageSize were 20, a batch of 20 keeps pull-to-load on, while
					// a batch of 7 turns it off as the last page.
					if (exs.size() < AppConstants.pageSize) {
						list.expertListView.setPullLoadEnable(false);
					} else {
						list.expertListView.setPullLoadEnable(true);
					}
				}
			} else {
				// 加载失败
				list.pageNo--;
				status = jsonObject.getString("message");
				ToastUtils.showResultMessage(list, status, jsonObject.getString("status"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (list.experts.size() <= 0) {
				list.showNotFoundPager(list.container);
			} else {
				list.handler.sendEmptyMessage(0);
			}

			CommonUtils.dismissProgressDialog();
		}
	}

	public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
		// pageNo is stepped back on a network failure, just as it is on a non-200 status.
		list.pageNo--;
		list.expertListView.stopRefresh();
		list.showNoNetPager(list.container);
		CommonUtils.dismissProgressDialog();
	}

	ExpertListResponseHandler(ExpertList expertlist) {
		super();
		list = expertlist;
	}
}
