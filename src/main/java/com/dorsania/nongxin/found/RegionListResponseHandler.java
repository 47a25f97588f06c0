/*
 * Replaces the shared static AppConstants.regionList with the region list from a "200" reply.
 * Other statuses leave that list unchanged, and a failed request shows a toast.
 */
package com.dorsania.nongxin.found;

import com.google.gson.Gson;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class RegionListResponseHandler extends AsyncHttpResponseHandler {
    /**
     * bate is only stored by the constructor.
     */
    final FindNewFarmerBate bate;

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        CommonUtils.dismissProgressDialog();
        ToastUtils.showToast("连接失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        CommonUtils.dismissProgressDialog();
        try {
            String json = new String(body);
            JSONObject respObj = new JSONObject(json);
            if ("200".equals(respObj.getString("status"))) {
                Gson gson = new Gson();
                JSONArray regionArray = respObj.getJSONArray("data");
                // clear() empties the old list object for anyone still holding it. The field then
                // points to a new list from Gson, so old references do not see the new regions.
                AppConstants.regionList.clear();
                AppConstants.regionList = gson.fromJson(regionArray.toString(), new RegionListTypeToken(this).getType());
            }
        } catch (Exception e) {
            CommonUtils.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    RegionListResponseHandler(FindNewFarmerBate findnewfarmerbate) {
        super();
        bate = findnewfarmerbate;
    }
}
