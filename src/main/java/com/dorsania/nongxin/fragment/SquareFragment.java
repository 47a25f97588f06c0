/*
 * Shows a scrolling feed list with pull-to-refresh, paging and shortcuts to publishing and search.
 * getfeeds fetches a page over HTTP, parses each entry and its nested publisher and referenced
 * feed into FeedVO objects, and keeps only those with status 2 in the shared feeds list.
 * setAdapter then hands that list to the adapter and stops the list's refresh and load-more
 * indicators. The first page reloads on every resume, on pull-to-refresh, and when the
 * ACTION_FEED_REFRESH broadcast arrives; load-more passes the last kept feed's publish time as the
 * cursor.
 */
package com.dorsania.nongxin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.adapter.FeedAdapter;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.entry.OrgVO;
import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.SourceVO;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.feed.FeedPublishActivity;
import com.dorsania.nongxin.feed.SearchViewActivity;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.EmptyUtils;
import com.dorsania.nongxin.utils.DialogUtils;
import com.dorsania.nongxin.utils.ResponseUtils;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SquareFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener,XListView.IXListViewListener{
	private View view;
	Context context;
	private InputMethodManager mInputMethodManager;

	public View topView;
	private LinearLayout publish;
	XListView forumListView;
	public EditText edtSearch;
	private FeedAdapter forumSquareAdapter;
	/**
	 * Holds the feeds shown in the list. It is cleared when the first page is requested and
	 * appended to by later pages.
	 */
	public List<FeedVO> feeds = new ArrayList<FeedVO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.nx_fragment_aquare, container, false);
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		context = getActivity();
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.ACTION_FEED_REFRESH);
		// This is paired with the unregister in onDestroyView on the same activity.
		getActivity().registerReceiver(receiver, filter);
		return view;
	}
	
	/**
	 * Clears the list before reloading so an app-wide refresh broadcast starts again from the
	 * first page.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AppConstants.ACTION_FEED_REFRESH.equals(intent.getAction())) {
				feeds.clear();
				getfeeds("0","1");
			} 
		}
	};

	/**
	 * Builds the request from the current user's uid, the cursor, the configured page size and the
	 * direction. For example, timeline "0" and direction "1" give
	 * "...?uid=<uid>&timeline=0&pageSize=<PAGE_SIZE>&direction=1".
	 */
	public String getFeedUrl(String timeline, String direction){
		StringBuilder url = new StringBuilder();
		String uid=MyApplication.getInstance().getUser().getUid();
		
		url.append("http://server.example:8080/api/feed/square").
				append("?uid=").append(uid).append("&timeline=").append(timeline).
				append("&pageSize=").append(AppConstants.PAGE_SIZE)
				.append("&direction=").append(direction);
		return url.toString();
	}
	Handler handler = new Handler();

	/**
	 * A timeline of "0" means the first page, so a successful response replaces the list; any
	 * other value appends after the current feeds. The progress dialog stays up until one of the
	 * callbacks dismisses it.
	 */
	final void getfeeds(final String timeline, String direction){
		DialogUtils.showProgressDialog(getActivity(), "");
		MyApplication.httpClient.get(getFeedUrl(timeline, direction),new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
				String json=new String(arg2);
				// The list is cleared only once a response has arrived, so a failed first-page
				// request leaves the old feeds in place.
				if ("0".equalsIgnoreCase(timeline)){
					feeds.clear();
				}
				try{
					int status;
					String message = "";
					JSONObject rootObject = new JSONObject(json);
					status = rootObject.getInt("status");
					if(rootObject.has("message")) {
						message = rootObject.getString("message");
					}
					// Any status other than 200 goes to the error display with the server message,
					// and the list shows what it holds (nothing, for a first page).
					if (rootObject.has("status")
							&& rootObject.getInt("status") == 200) {
						JSONArray datas = rootObject.getJSONArray("data");
						// Paging is enabled only after a non-empty page, so an empty page stops
						// further load-more pulls.
						if (datas.length() == 0){
							forumListView.setPullLoadEnable(false);
						}else{
							forumListView.setPullLoadEnable(true);
						}
						FeedVO feed;
						UserVO user;
						Gson gson=new Gson();
						for (int i = 0; i < datas.length(); i++) {
							JSONObject feedObject = datas.getJSONObject(i);
							// Gson fills the plain fields first. The nested publisher, images,
							// tags, org and region are then parsed on their own and set over what
							// Gson produced.
							feed = gson.fromJson(feedObject.toString(), FeedVO.class);
							if(feedObject.has("publisher")){
								JSONObject jobj_publisher = feedObject.getJSONObject("publisher");
								user = gson.fromJson(jobj_publisher.toString(),UserVO.class);
								// The images and org fields must be present here (tags may be left
								// out). If one is missing, it throws, and the outer catch shows the
								// feeds read before it.
								JSONArray jarr = feedObject.getJSONArray("images");
								if (EmptyUtils.isNotEmpty(jarr.toString())){
									feed.setImages(gson.fromJson(jarr.toString(),new TypeToken<List<SourceVO>>() {}.getType()));
								}
								JSONArray jarr_tag=jobj_publisher.optJSONArray("tags");
								if (jarr_tag != null && EmptyUtils.isNotEmpty(jarr_tag.toString())){
									user.setTags(gson.fromJson(jarr_tag.toString(),new TypeToken<List<TagVO>>(){}.getType()));
								}
								JSONObject jobj_org = jobj_publisher.getJSONObject("org");
								if (EmptyUtils.isNotEmpty(jobj_org.toString())){
									user.setOrg(gson.fromJson(jobj_org.toString(),OrgVO.class));
								}
								// Region is optional for the publisher. A missing region is caught
								// here, so the feed is still kept without it.
								try{
									JSONObject jobj_region = jobj_publisher.getJSONObject("region");
									if (EmptyUtils.isNotEmpty(jobj_region.toString())){
										user.setRegion(gson.fromJson(jobj_region.toString(),RegionVO.class));
									}
								}catch (Exception e){e.printStackTrace();}

								feed.setPublisher(user);
							}
							// A referenced feed is parsed only when the key exists and is not JSON
							// null. Inside it, publisher, images, org and region are all required
							// and only tags are optional, so a gap throws to the outer catch.
							if (feedObject.has("referenced") && !feedObject.isNull("referenced")){
								if (EmptyUtils.isNotEmpty(feedObject.getString("referenced"))){
									JSONObject jobj_referenced = feedObject.getJSONObject("referenced");
									FeedVO ref_feed;
									UserVO ref_user;
									ref_feed = gson.fromJson(jobj_referenced.toString(), FeedVO.class);
									JSONObject jobj_publisher = jobj_referenced.getJSONObject("publisher");
									ref_user = gson.fromJson(jobj_publisher.toString(),UserVO.class);
									JSONArray jarr = jobj_referenced.getJSONArray("images");
									if (EmptyUtils.isNotEmpty(jarr.toString())){
										ref_feed.setImages(gson.fromJson(jarr.toString(),new TypeToken<List<SourceVO>>() {}.getType()));
									}
									if (jobj_publisher.has("tags")) {
										JSONArray jarr_tag = jobj_publisher.getJSONArray("tags");
										if (EmptyUtils.isNotEmpty(jarr_tag.toString())) {
											ref_user.setTags(gson.fromJson(jarr_tag.toString(), new TypeToken<List<TagVO>>() {
											}.getType()));
										}
									}
									JSONObject jobj_org = jobj_publisher.getJSONObject("org");
									JSONObject jobj_region = jobj_publisher.getJSONObject("region");
									if (EmptyUtils.isNotEmpty(jobj_org.toString())){
										ref_user.setOrg(gson.fromJson(jobj_org.toString(),OrgVO.class));
									}
									if (EmptyUtils.isNotEmpty(jobj_region.toString())){
										ref_user.setRegion(gson.fromJson(jobj_region.toString(),RegionVO.class));
									}
									ref_feed.setPublisher(ref_user);
									feed.setReferenced(ref_feed);
								}
							}
							// Entries are parsed in full but kept only when their status is 2. A
							// page of other statuses adds nothing, which is why load-more may see
							// an empty list.
							if(2==feed.getStatus()){
								feeds.add(feed);
							}
						}
						// Every branch dismisses the dialog and calls setAdapter, so the
						// indicators stop whether the page succeeded, reported an error or failed
						// to parse.
						DialogUtils.dismissProgressDialog();
						setAdapter();
					}else{
						DialogUtils.dismissProgressDialog();
						setAdapter();
						ResponseUtils.showError(context, message,status+"");
					}
				}catch (Exception e){
					DialogUtils.dismissProgressDialog();
					setAdapter();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A network failure stops the indicators but does not call setAdapter, so the list
				// keeps whatever it showed before.
				DialogUtils.dismissProgressDialog();
				forumListView.stopRefresh();
				forumListView.stopLoadMore();
				Log.d("homeTimeline failed");
			}
		});
	}
	
	private void initView() {
		topView = view.findViewById(R.id.top_view);
		publish = (LinearLayout) view.findViewById(R.id.tv_right_view);
		edtSearch=(EditText) view.findViewById(R.id.edt_search);
		publish.setOnClickListener(this);
		forumListView = (XListView) view.findViewById(R.id.forum_listview);
		// Load-more stays off until the first non-empty page arrives. Only pull-to-refresh is
		// available at start.
		forumSquareAdapter=new FeedAdapter(getActivity(), 0,topView);
		forumListView.setAdapter(forumSquareAdapter);
		forumListView.setOnTouchListener(this);
        forumListView.setPullLoadEnable(false);
        forumListView.setPullRefreshEnable(true);
        forumListView.setXListViewListener(this);
        
        edtSearch.setHint("搜索农业知识或新农人");
        // The search box cannot take focus, so a tap opens the search screen instead of the
        // keyboard.
        edtSearch.setFocusable(false);
        edtSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, SearchViewActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Both indicators are stopped here because this method is reached from refresh and load-more
	 * alike.
	 */
	final void setAdapter(){
		forumListView.stopRefresh();
		forumListView.stopLoadMore();
		forumSquareAdapter.setFeeds(feeds);
		forumSquareAdapter.notifyDataSetChanged();		
	}
	
	private void initData() {
		getfeeds("0","1");
	}
	
	/**
	 * Orders feeds newest first by comparing b's publish time with a's. With a = "1000" and b =
	 * "2000", the result is positive, so b sorts before a. Publish times are compared as strings,
	 * so the order matches time only when they have the same length.
	 */
	class FeedVOComparator implements Comparator<FeedVO>{
		@Override
    	public int compare(FeedVO a, FeedVO b){
    		return b.getPublishTime().compareTo(a.getPublishTime());
    	}
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Registration happens in onCreateView, so each created view registers once and
		// unregisters here on the same activity.
		this.getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SquareFragment");
		// The first page is fetched on every resume, so returning from publishing or search shows
		// a fresh list.
		initData();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SquareFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_view:
				Intent intent=new Intent();
				// FROM_TYPE "0" is passed to the publish screen as the origin of this launch.
				intent.putExtra("FROM_TYPE", "0");
				intent.setClass(context, FeedPublishActivity.class);
				context.startActivity(intent);
			break;
		default:
			break;
		}
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.forum_listview:
			break;

		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles its
		// pull gestures.
		return false;
	}

	@Override
	public void onRefresh() {
		// Timeline "0" makes a successful response replace the list with the first page.
		getfeeds("0","1");
	}

	@Override
	public void onLoadMore() {
		// The last kept feed's publish time is the cursor, so the next page continues after it.
		// With no feed kept (a page of hidden feeds, or a refresh under way) the first page loads.
		getfeeds(feeds.isEmpty() ? "0" : feeds.get(feeds.size()-1).getPublishTime(),"1");
	}
}
