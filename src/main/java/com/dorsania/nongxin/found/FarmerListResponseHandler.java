/*
 * Handles the reply to FindNewFarmerBate.loadFarmers. It decodes the data array into Expert
 * objects, appends them to the activity's expertList, and decides whether load-more stays enabled.
 * Every path ends in refreshFarmerList and closing the progress dialog. A parse error rolls pageNo
 * back one step, the same way a failed load-more does.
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

class FarmerListResponseHandler extends AsyncHttpResponseHandler{

    final FindNewFarmerBate activity;

    FarmerListResponseHandler(FindNewFarmerBate activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // A failed load-more steps pageNo back so that a retry asks for the same page.
        if(activity.pageNo > 1) {
            activity.pageNo--;
        }
        activity.refreshFarmerList();
        CommonUtils.dismissProgressDialog();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        String result = new String(bytes);
        try {
            JSONObject jsonObject =  new JSONObject(result);
            if("200".equals(jsonObject.getString("status"))) {
                if(jsonObject.has("data")) {
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    List<Expert> experts = gson.fromJson(data, new FarmerListTypeToken(this).getType());
                    // A reply shorter than PAGE_SIZE means the last page was reached, so load-more
                    // is switched off, while a full page leaves it on for the next pull.
                    if(experts != null && experts.size() < AppConstants.PAGE_SIZE) {
                        activity.listView.setPullLoadEnable(false);
                    } else {
                        activity.listView.setPullLoadEnable(true);
                    }
                    if(experts != null) {
                        activity.expertList.addAll(experts);
                    }
                } else {
                    // A 200 reply without a data field also ends paging.
                    activity.listView.setPullLoadEnable(false);
                }
            } else {
                // Other statuses show the server's message and status, and pageNo stays where it
                // is.
                ToastUtils.showStatusMessage(
                        activity,
                        jsonObject.getString("message"),
                        jsonObject.getString("status"));
            }
        } catch(Exception e) {
            e.printStackTrace();
            // A JSON or decoding error is treated like a failed request, so a retry asks for the
            // same page.
            if(activity.pageNo > 1) {
                activity.pageNo--;
            }
        } finally {
            activity.refreshFarmerList();
            CommonUtils.dismissProgressDialog();
        }
    }
}
