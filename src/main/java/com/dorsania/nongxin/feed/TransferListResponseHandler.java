/*
 * Builds the transfer screen's user row from the server's user list. For a reply with status 200,
 * each entry of "data" is mapped by Gson to a UserVO with its org and optional region attached.
 * Each user is wrapped in a TransferUserView and laid out left to right in one new horizontal
 * LinearLayout, which is then added to transferUsersScroll. Other statuses show nothing.
 */
package com.dorsania.nongxin.feed;

import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dorsania.nongxin.entry.OrgVO;
import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.view.TransferUserView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class TransferListResponseHandler extends AsyncHttpResponseHandler{
	final FeedTransferActivity activity;

	TransferListResponseHandler(FeedTransferActivity act){
		this.activity = act;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		CommonUtils.dismissProgressDialog();
		String json = new String(responseBody);
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("status") && obj.getInt("status") == 200) {
				LinearLayout usersContainer = new LinearLayout(activity);
				usersContainer.setOrientation(LinearLayout.HORIZONTAL);
				JSONArray users = obj.getJSONArray("data");
				Gson gson = new Gson();
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					UserVO userVo = gson.fromJson(user.toString(), UserVO.class);
					// An entry without an org object throws here, and the outer catch then drops
					// the whole row, since the container is attached only after the loop.
					JSONObject org = user.getJSONObject("org");

		  			if (StringUtils.isNotEmpty(org.toString())) {
		  				OrgVO orgVo = gson.fromJson(org.toString(), OrgVO.class);
		  				userVo.setOrg(orgVo);
		  			}

		  			// A missing region is only logged, and the user is kept without one.
		  			try {
		  				JSONObject region = user.getJSONObject("region");
		  				if (StringUtils.isNotEmpty(region.toString())) {
		  					RegionVO regionVo = gson.fromJson(region.toString(), RegionVO.class);
		  					userVo.setRegion(regionVo);
		  				}
		  			} catch (Exception e) {
		  				e.printStackTrace();
		  			}

					TransferUserView userView = new TransferUserView(activity, userVo);
					usersContainer.addView(userView);
				}
				// Each successful reply adds another row; rows from earlier replies are not
				// removed here.
				activity.transferUsersScroll.addView(usersContainer);
			}
		} catch (Exception e) {
			CommonUtils.dismissProgressDialog();
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		CommonUtils.dismissProgressDialog();
	}
}
