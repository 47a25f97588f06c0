/*
 * Receives the tag list for FindNewFarmerBate. On a 200 reply, the data array is decoded into
 * TagVO objects that replace the activity's tagList. The type picker then offers those tags after
 * its 全部 row.
 */
package com.dorsania.nongxin.found;

import com.google.gson.Gson;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class TagLoadHandler extends AsyncHttpResponseHandler {

    final FindNewFarmerBate activity;

    TagLoadHandler(FindNewFarmerBate activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        CommonUtils.dismissProgressDialog();
        // On failure tagList stays empty, so a later loadTags call would request it again.
        ToastUtils.showToast("连接失败");
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        CommonUtils.dismissProgressDialog();
        try{
            String result = new String(bytes);
            JSONObject jsonObject =  new JSONObject(result);
            // Other statuses and parse errors leave tagList unchanged and show no message.
            if("200".equals(jsonObject.getString("status"))) {
                Gson gson = new Gson();
                JSONArray data = jsonObject.getJSONArray("data");
                activity.tagList = gson.fromJson(data.toString() , new TagListTypeToken(this).getType());
            }
        } catch (Exception e) {
            CommonUtils.dismissProgressDialog();
            e.printStackTrace();
        }
    }
}
