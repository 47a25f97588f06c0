/*
 * Appends one response's experts to FindNewFarmer.expertList, and shows a non-"200" status as a
 * message instead. Rows are added, not replaced, so repeated calls accumulate.
 */
package com.dorsania.nongxin.found;

import com.google.gson.Gson;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class FindNewFarmerListHandler extends AsyncHttpResponseHandler {
	final FindNewFarmer farmer;
	FindNewFarmerListHandler( FindNewFarmer farmer) {
		this.farmer = farmer;
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		String responseStr = new String(arg2);
		try {
			JSONObject json = new JSONObject(responseStr);
			if ("200".equals(json.getString("status"))) {
				String responseJson = json.getString("data");
				Gson gson = new Gson();
				List<Expert> experts = gson.fromJson(responseJson, new FindNewFarmerListTypeToken(this).getType());
				if (experts != null) {
					farmer.expertList.addAll(experts);
				}
			} else {
				ToastUtils.showMessage(farmer, json.getString("message"), json.getString("status"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// This runs whether or not the reply parsed, so the adapter redraws whatever the list
			// holds and the dialog is closed after every reply.
			farmer.expertAdapter.notifyDataSetChanged();
			CommonUtils.dismissProgressDialog();
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		// A transport failure only closes the dialog; the list and the adapter are left as they
		// were.
		CommonUtils.dismissProgressDialog();
	}
}
