/*
 * Handles one page of experts for AssortExpertList, parsing "data" with Gson into Expert objects.
 * loadType picks the target list. Type 1 appends to expertList and shows moreLayout only when the
 * batch is non-empty. Any other type appends to focusList and keeps pull-to-load on only for a
 * full page. loadMore tells the handler to step pageNo back when the page fails.
 */
package com.dorsania.nongxin.found;

import android.view.View;

import com.google.gson.Gson;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class AssortExpertListResponseHandler extends AsyncHttpResponseHandler {
    final AssortExpertList list;
	private final int loadType;
	private final boolean loadMore;

    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        List<Expert> moreExpertList;
        String jsonStr = new String(responseBody);
        try {
        	
        	JSONObject jsonObject = new JSONObject(jsonStr);
        	String status = jsonObject.getString("status");
        	
        	if("200".equals(status)){
        		String data = jsonObject.getString("data");
        		Gson gson = new Gson();
        		moreExpertList = gson.fromJson(data, new AssortExpertListTypeToken(this).getType());
        	
        		// Nothing is added to either list unless both the parsed batch and list.expertList
        		// are non-null.
        		if(moreExpertList !=null && list.expertList!=null){
				
					if (loadType == 1) {
					
						if (moreExpertList.size() > 0){
							list.moreLayout.setVisibility(View.VISIBLE);
						} else {
							list.moreLayout.setVisibility(View.GONE);
						}
						list.expertList.addAll(moreExpertList);
					} else {
						
						list.focusList.addAll(moreExpertList);
						
						// A batch shorter than AppConstants.pageSize is taken as the last page, so
						// pull-to-load is turned off.
						if (moreExpertList.size() < AppConstants.pageSize) {
							list.expertListView.setPullLoadEnable(false);
						} else {
							list.expertListView.setPullLoadEnable(true);
						}
					}
				}
			
			} else {
				
				if(loadMore){
					list.pageNo--;
				}
				// status is reused to hold the message text, and the code is read again for the
				// toast.
				status = jsonObject.getString("message");
				ToastUtils.showResultMessage(list, status, jsonObject.getString("status"));
			}
        	

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	
            // Runs after success, a non-200 status or a parse error alike; the progress dialog is
            // closed here only for loadType 0.
            list.expertAdapter.notifyDataSetChanged();
            if(loadType==0)
			CommonUtils.dismissProgressDialog();
        }
    }

    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
    	if(loadMore)
    		list.pageNo--;
		list.showNoNetPager(list.loadingFrame);
		CommonUtils.dismissProgressDialog();
    }

    AssortExpertListResponseHandler(AssortExpertList expertlist, int type, boolean isLoadMore) {
        super();
        list = expertlist;
		loadType = type;
		loadMore = isLoadMore;
    }
}
