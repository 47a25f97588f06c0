/*
 * Parses a page of an expert's feeds for ExpertInformationActivity and appends them to
 * activity.feedList. Each feed gets the activity's expertUser as its publisher. When a feed
 * carries a non-empty "referenced" object, that inner feed is built with its own publisher,
 * images, tags, org and region, and each of these is set only when present. Only feeds whose
 * status is 2 are kept, and refreshFeedList runs once after the whole batch. Any parse error ends
 * the batch early and skips the refresh.
 */
package com.dorsania.nongxin.found;

import com.google.gson.Gson;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.entry.OrgVO;
import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.SourceVO;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class ExpertFeedResponseHandler extends AsyncHttpResponseHandler {
    final ExpertInformationActivity activity;

    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        CommonUtils.dismissProgressDialog();
        String jsonStr = new String(responseBody);

        try {
        	String message = "";
			JSONObject jsonObject = new JSONObject(jsonStr);
			// getInt throws when "status" is missing or not numeric, so such a reply goes straight
			// to the catch block.
			int status = jsonObject.getInt("status");
			if(jsonObject.has("message")) {
				message = jsonObject.getString("message");
			}
			
			if(jsonObject.has("status") && jsonObject.getInt("status") == 200) {
				// pageNo advances only when the server serves the page.
				activity.pageNo++;
				JSONArray feedsJsonArray = jsonObject.getJSONArray("data");
				// The raw array length is compared, including feeds later dropped by the status
				// filter; fewer than AppConstants.pageSize switches pull-to-load off.
				if(feedsJsonArray.length() < AppConstants.pageSize){
					activity.feedListView.setPullLoadEnable(false);
				} else {
					activity.feedListView.setPullLoadEnable(true);
				}
				Gson gson = new Gson();
				for(int j=0; j<feedsJsonArray.length(); j++) {
					JSONObject feedJson = feedsJsonArray.getJSONObject(j);
					FeedVO feed = gson.fromJson(feedJson.toString(), FeedVO.class);
					feed.setPublisher(activity.expertUser);
					
					// A "referenced" key that is null or holds an empty string is skipped, and
					// setReferenced is not called.
					if(feedJson.has("referenced") && !feedJson.isNull("referenced")) {
						String refStr = feedJson.getString("referenced");
						if(StringUtils.isNotEmpty(refStr)) {
							JSONObject refJson = feedJson.getJSONObject("referenced");
							FeedVO refFeed = gson.fromJson(refJson.toString(), FeedVO.class);
							// getJSONObject throws if the referenced feed has no "publisher", and
							// the catch then aborts the rest of the batch.
							JSONObject publisherJson = refJson.getJSONObject("publisher");
							UserVO publisher = gson.fromJson(publisherJson.toString(), UserVO.class);
							
							// referenced feed images; a feed without them keeps none
							JSONArray jsonImages = refJson.optJSONArray("images");
							if(jsonImages != null && StringUtils.isNotEmpty(jsonImages.toString())){
								List<SourceVO> refImages = gson.fromJson(jsonImages.toString(), new SourceListTypeToken(this).getType());
								refFeed.setImages(refImages);
							}
							
							// referenced publisher tags
							if(publisherJson.has("tags")){
								JSONArray jsonTags = publisherJson.getJSONArray("tags");
								if(StringUtils.isNotEmpty(jsonTags.toString())){
									List<TagVO> tags = gson.fromJson(jsonTags.toString(), new PublisherTagListTypeToken(this).getType());
									publisher.setTags(tags);
								}
							}
							
							//org, region
							JSONObject orgJson = publisherJson.optJSONObject("org");
							// A missing "org" or "region" leaves that field of the publisher unset.
							JSONObject regionJson = publisherJson.optJSONObject("region");
							
							if(orgJson != null && StringUtils.isNotEmpty(orgJson.toString())) {
								OrgVO org = gson.fromJson(orgJson.toString(), OrgVO.class);
								publisher.setOrg(org);
							}
							
							if(regionJson != null && StringUtils.isNotEmpty(regionJson.toString())) {
								RegionVO region = gson.fromJson(regionJson.toString(), RegionVO.class);
								publisher.setRegion(region);
							}
							
							refFeed.setPublisher(publisher);
							feed.setReferenced(refFeed);
						}
					}
					// The filter comes after parsing, so a feed with any other status is fully
					// built but not added.
					if(2 == feed.getStatus()) {
						activity.feedList.add(feed);
					}
				}
				
				activity.refreshFeedList();
			} else {
				// status is an int here, so it is turned into a string for showResultMessage.
				ToastUtils.showResultMessage(activity, message, status + "");
			}
			
        } catch (Exception e) {
        	CommonUtils.dismissProgressDialog();
            e.printStackTrace();
        } 
    }

    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
    	// A failed request only stops the list view's refresh and load-more states; pageNo is left
    	// as it was.
    	activity.feedListView.stopRefresh();
    	activity.feedListView.stopLoadMore();
    }

    ExpertFeedResponseHandler(ExpertInformationActivity expertinformationactivity) {
        super();
        activity = expertinformationactivity;
    }
}
