/*
 * Search screen with two modes sharing one XListView: feeds (searchType 0) and users (searchType
 * 1). Submitting from the keyboard resets to page 1, clears the current mode's list and posts a
 * request; FeedListHandler or ExpertSearchHandler appends the page to feeds or experts and calls
 * refreshFeeds or refreshExperts, which swap the matching adapter onto the list. Loading more
 * raises pageNo and repeats the request with the last submitted keyword. UserRefreshReceiver is
 * registered in onCreate and must be unregistered in onDestroy.
 */
package com.dorsania.nongxin.feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.UMBaseActivity;
import com.dorsania.nongxin.adapter.ExpertListAdapter2;
import com.dorsania.nongxin.adapter.FeedAdapter;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.view.ClearEditText;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchViewActivity extends UMBaseActivity implements
		OnClickListener, OnEditorActionListener, XListView.XListViewListener {

	private ClearEditText searchEdit;
	XListView listView;
	ExpertListAdapter2 expertAdapter;
	private TextView knowAssortView, farmerAssortView, cancelView, publishView;
	private View emptyLayout;
	public View topView;
	private ImageView emptyImage;

	private View knowLine, farmerLine;
	/**
	 * Static handle to the live instance, set in initListView and cleared in onDestroy.
	 */
	public static Activity activityInstance = null;
	/**
	 * Appended to page by page by ExpertSearchHandler and patched by UserRefreshReceiver; cleared
	 * only when a new user search is submitted.
	 */
	List<Expert> experts = new ArrayList<Expert>();
	private String sourceFrom;
	// 0 = search feeds, 1 = search users
	int searchType = -1;

	/**
	 * Page numbers start at 1; reset on a new search or tab switch and raised by onLoadMore.
	 */
	private int pageNo = 1;
	/**
	 * Last submitted text; onLoadMore reuses it, so text typed but not submitted does not change
	 * paging.
	 */
	String keyword = "";
	private LinearLayout categoryLayout;
	FeedAdapter feedAdapter = null;
	public List<FeedVO> feeds = new ArrayList<FeedVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_view);
		super.onCreate(savedInstanceState);
		initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("USER_REFRESH_ACTION");
		registerReceiver(userRefreshReceiver, filter);
	}

	/**
	 * Both pull gestures stay off until a response enables loading more. Both adapters are built
	 * once and only swapped later, with the expert adapter attached first.
	 */
	public void initListView() {
		activityInstance = this;
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		expertAdapter = new ExpertListAdapter2(this, experts);
		feedAdapter = new FeedAdapter(this,0,topView);
		listView.setAdapter(expertAdapter);
	}

	public void initViews() {
		sourceFrom = this.getIntent().getStringExtra("from");
		searchEdit = (ClearEditText) findViewById(R.id.edt_search);
		searchEdit.setOnEditorActionListener(this);
		listView = (XListView) findViewById(R.id.search_listview);
		knowAssortView = (TextView) findViewById(R.id.tv_know_assort);
		knowAssortView.setOnClickListener(this);
		farmerAssortView = (TextView) findViewById(R.id.tv_farmer_assort);
		farmerAssortView.setOnClickListener(this);
		emptyLayout = findViewById(R.id.rl_empty_view);
		emptyImage = (ImageView) findViewById(R.id.empty_view);
		knowLine = findViewById(R.id.know_line);
		farmerLine = findViewById(R.id.farmer_line);
		topView = findViewById(R.id.top_view);

		cancelView = (TextView) findViewById(R.id.cancel_view);
		cancelView.setOnClickListener(this);
		
		categoryLayout = (LinearLayout)findViewById(R.id.catgory_view);
		publishView = (TextView) findViewById(R.id.publish_view);
		publishView.setOnClickListener(this);
		publishView.setVisibility(View.GONE);

		// Coming from "fans" limits the screen to user search and hides the category tabs, so the
		// mode cannot change.
		if ("fans".equals(sourceFrom)) {
			searchEdit.setHint("搜索新农人");
			searchType = 1;
			categoryLayout.setVisibility(View.GONE);
		} else {
			searchEdit.setHint("搜索农业知识或新农人");
			searchType = 0;
			categoryLayout.setVisibility(View.VISIBLE);
		}
		initListView();
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initListView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Raised before the request, so after page 1 the next call asks for page 2.
		pageNo++;
		if (searchType == 0)
			this.searchFeeds(keyword);
		else
			this.searchExperts(keyword);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(userRefreshReceiver);
		experts.clear();
		activityInstance = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_view:
			SearchViewActivity.this.finish();
			break;

		// Acts only when this tab is not already selected; it clears the text, shows the
		// placeholder and resets paging, but the old lists are cleared only at the next submitted
		// search.
		case R.id.tv_know_assort: {
			if (knowLine.getVisibility() != View.VISIBLE) {
				searchEdit.setText("");
				searchEdit.requestFocus();
				emptyImage.setVisibility(View.VISIBLE);
				emptyImage.setImageResource(R.drawable.picture);
				listView.setVisibility(View.GONE);
				searchType = 0;
				pageNo = 1;
				knowAssortView.setTextColor(getResources().getColor(
						R.color.btn_green_color));
				farmerAssortView.setTextColor(getResources().getColor(
						R.color.grey));
				knowLine.setVisibility(View.VISIBLE);
				farmerLine.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.tv_farmer_assort:
			if (farmerLine.getVisibility() != View.VISIBLE) {
				searchEdit.setText("");
				searchEdit.requestFocus();
				emptyImage.setVisibility(View.VISIBLE);
				emptyImage.setImageResource(R.drawable.picture);
				listView.setVisibility(View.GONE);
				searchType = 1;
				pageNo = 1;
				knowAssortView.setTextColor(getResources().getColor(
						R.color.grey));
				farmerAssortView.setTextColor(getResources().getColor(
						R.color.btn_green_color));
				knowLine.setVisibility(View.GONE);
				farmerLine.setVisibility(View.VISIBLE);
				
				publishView.setVisibility(View.GONE);
			}
			break;
		// Opens the publisher with FROM_TYPE "4"; this view is visible only after a feed search.
		case R.id.publish_view:
			Intent intent = new Intent();
			intent.putExtra("FROM_TYPE", "4");
			intent.setClass(this, FeedPublishActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Uses the focused view's window token, which is why onEditorAction calls this before
		// clearFocus.
		imm.hideSoftInputFromWindow(SearchViewActivity.this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consumed = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			hideKeyboard();
			searchEdit.clearFocus();
			keyword = searchEdit.getText().toString();
			pageNo = 1;
			if (searchType == 0) {
				feeds.clear();
				this.searchFeeds(keyword);
				publishView.setVisibility(View.VISIBLE);
			} else {
				experts.clear();
				this.searchExperts(keyword);
				publishView.setVisibility(View.GONE);
			}
			consumed = true;
		}
		return consumed;
	}
	/**
	 * Sends every parameter as a string and opens the progress dialog that ExpertSearchHandler
	 * later closes.
	 */
	private void searchExperts(String criteria) {
		CommonUtils.showProgressDialog(this, "");
		RequestParams params = new RequestParams();
		params.add("uid", MyApplication.getInstance().getUser().getUid());
		params.add("criteria", criteria);
		params.add("pageNo", pageNo + "");
		params.add("pageSize", AppConstants.PAGE_SIZE + "");
		MyApplication.httpClient.post("http://api.example:8080/nongxin/discovery/users",
				params, new ExpertSearchHandler(this));
	}

	/**
	 * Unlike searchExperts, this opens no progress dialog, though FeedListHandler still dismisses
	 * one.
	 */
	private void searchFeeds(String criteria) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getUser().getUid());
		params.put("criteria", criteria);
		params.put("pageSize", AppConstants.PAGE_SIZE);
		params.put("pageNo", pageNo);
		MyApplication.httpClient.post("http://api.example:8080/nongxin/discovery/feeds",
				params, new FeedListHandler(this));
	}

	/**
	 * The adapter is reattached on every call because the feed mode may have replaced it. With no
	 * experts the list is hidden and the empty image is shown; the spinners are stopped only in
	 * the non-empty branch.
	 */
	final void refreshExperts() {
		listView.setAdapter(expertAdapter);
		if(experts.size()>0){
			listView.setPadding(0, 0, 0, 0);
			expertAdapter.setExperts(experts);
			expertAdapter.notifyDataSetChanged();
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			emptyImage.setImageResource(R.drawable.search_08);
			emptyImage.setVisibility(View.VISIBLE);
		}
	}
	
	final void refreshFeeds() {
		listView.setAdapter(feedAdapter);
		if(feeds.size()>0){
			// Feeds get 10dp side padding, while experts use none.
			listView.setPadding(CommonUtils.dpToPx(this,10.0F), 0, CommonUtils.dpToPx(this,10.0F), 0);
			feedAdapter.setFeeds(feeds);
			feedAdapter.notifyDataSetChanged();
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			emptyImage.setImageResource(R.drawable.search_08);
			emptyImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Built during construction, so it already exists when onCreate registers it.
	 */
	BroadcastReceiver userRefreshReceiver = new UserRefreshReceiver(this);
}
