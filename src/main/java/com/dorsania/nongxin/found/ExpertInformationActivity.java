/*
 * Shows one expert's profile with a list of that expert's published feeds, plus buttons for friend
 * and follow actions. Every onResume resets the feed list to page 1 with an empty FeedVO at
 * position 0 and requests the expert's info. Feeds are fetched by a GET built from the expert uid
 * and pageNo, and refreshFeedList pushes feedList and expertUser into the adapter. The friend and
 * follow requests send friendType and focusType as they stand when called. A broadcast receiver
 * for FEED_REFRESH_ACTION is registered in onCreate and removed in onDestroy.
 */
package com.dorsania.nongxin.found;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.FeedListAdapter;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.dorsania.nongxin.view.xlistview.XListView.XListViewListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家信息和专家动态
 *
 */
public class ExpertInformationActivity extends Activity implements OnClickListener,
		XListViewListener {
	public static final int REQUEST_CODE_EXPERT = 100;
	// 专家基本信息
	LinearLayout infoLayout;
	Button attentionButton, addFriendButton;
	TextView attentionText;
	XListView feedListView;
	FeedListAdapter feedAdapter;
	// 分页页码
	int pageNo = 1;
	/**
	 * Public. onResume empties it and re-adds a placeholder at index 0, and refreshFeedList hands
	 * it to the adapter.
	 */
	public List<FeedVO> feedList = new ArrayList<FeedVO>();
	String expertUid;
	UserVO expertUser;
	private String myUid;
	private View topView;
	BroadcastReceiver refreshReceiver = new ExpertInfoFeedReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nx_expert_information);

		// 专家的uid
		expertUid = getIntent().getExtras().getString("DORSANIA_NX_EXPERTINFO_UID");
		// myUid is read once at creation and used by the friend, follow and info requests, while
		// buildFeedUrl reads the current user afresh.
		myUid = MyApplication.getInstance().getUser().getUid();
		// 动态刷新
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.FEED_REFRESH_ACTION);
		// It is registered here and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerReceiver(refreshReceiver, filter);
		initViews();
	}

	private void initViews() {
		infoLayout = (LinearLayout) findViewById(R.id.ll_expert_info);
		topView = findViewById(R.id.top_view);
		attentionButton = (Button) findViewById(R.id.btn_add_attention);
		addFriendButton = (Button) findViewById(R.id.btn_add_friend);
		feedListView = (XListView) findViewById(R.id.xlv_expert_list);
		feedListView.setPullLoadEnable(false); // 不需要上拉加载
		feedListView.setPullRefreshEnable(false); // 不需要下拉刷新
		feedListView.setXListViewListener(this);
		// The adapter is built in MODE_HEAD with topView; feeds and the expert user reach it later
		// through refreshFeedList.
		feedAdapter = new FeedListAdapter(this,FeedListAdapter.MODE_HEAD,topView);
		feedListView.setAdapter(feedAdapter);
		attentionText = (TextView) findViewById(R.id.tv_attention);
		addFriendButton.setOnClickListener(new FriendToggleClickListener(this));
		attentionButton.setOnClickListener(new FollowClickListener(this));
	}

	// 拼接某一个专家发布动态的请求地址
	// 参数包括：uid 当前登录用户的ID;expertUid:专家用户的ID;pageSize页面大小;pageNo分页的页码
	public String buildFeedUrl() {
		StringBuilder sb = new StringBuilder();
		// Values go into the query unencoded, in the order uid, expertUid, pageSize, pageNo; for
		// pageNo 2 the string ends with &pageNo=2.
		sb.append("http://agri-platform.example:8080/nongxin/discovery/publishedFeeds").append("?uid=").append(MyApplication.getInstance().getUser().getUid());
		sb.append("&expertUid=").append(expertUid);
		sb.append("&pageSize=").append(AppConstants.PAGE_SIZE).append("&pageNo=").append(pageNo);
		return sb.toString();
	}

	/**
	 * 加载用户的发布列表
	 */
	final void loadFeeds() {
		// The URL is built at call time, so it carries whatever pageNo holds at that moment.
		MyApplication.httpClient.get(buildFeedUrl(), new ExpertFeedResponseHandler(this));
	}

	/**
	 * 刷新发布列表
	 */
	final void refreshFeedList() {
		// Both loading indicators are stopped before the adapter gets the list and user, whichever
		// gesture started the load.
		feedListView.stopLoadMore();
		feedListView.stopRefresh();
		feedAdapter.setFeeds(feedList);
		feedAdapter.setUser(expertUser);
		feedAdapter.notifyDataSetChanged();
	}

	/**
	 * These are not assigned anywhere in this activity. addFriend, removeFriend and focusUser send
	 * whatever values they hold, null included.
	 */
	String friendType, focusType;
	/**
	 * 加好友请求
	 */
	final void addFriend() {
		CommonUtils.showProgressDialog(this, "");
		RequestParams rq = new RequestParams();
		rq.put("uid", myUid );
		// The field names must match what the friend endpoints read; removeFriend sends the same
		// three fields.
		rq.put("fridUid", expertUid);
		rq.put("friendType", friendType);
		
		
		MyApplication.httpClient.post("http://agri-platform.example:8080/nongxin/friend/addFriend", rq, new AddFriendResponseHandler(this));
	}
	/**
	 * 删好友请求
	 */
	final void removeFriend() {
		CommonUtils.showProgressDialog(this, "");
		RequestParams rq = new RequestParams();
		rq.put("uid", myUid);
		rq.put("fridUid", expertUid);
		rq.put("friendType", friendType);
		MyApplication.httpClient.post("http://agri-platform.example:8080/nongxin/friend/removeFriend", rq, new RemoveFriendResponseHandler(this));
	}
	// 这个是加关注用户的请求
	final void focusUser() {
		CommonUtils.showProgressDialog(this, "");
		RequestParams rq = new RequestParams();
		rq.put("uid", myUid);
		rq.put("focusUserId", expertUid);
		rq.put("focusType", focusType);
		MyApplication.httpClient.post("http://agri-platform.example:8080/nongxin/user/focus", rq,
				new FollowResponseHandler(this));
	}
	
	// 这个是请求某一个专家的信息
	final void loadExpertInfo() {
		RequestParams rp = new RequestParams();
		rp.put("uid", myUid);
		rp.put("expertUid", expertUid);
		CommonUtils.showProgressDialog(this, "");
		MyApplication.httpClient.post("http://agri-platform.example:8080/nongxin/discovery/expertInfo", rp, new ExpertInfoLoadHandler(this));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including a return from another screen, so the page, the list
		// and the expert info always start over.
		pageNo = 1;
		feedList.clear();
		// An empty FeedVO is put at position 0 before any feed arrives, so loaded feeds follow it.
		feedList.add(0, new FeedVO());
		loadExpertInfo();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tr_back){
			finish();
		}
	}
	@Override
	public void onRefresh() {

	}
	@Override
	public void onLoadMore() {
		// The load uses the current pageNo; nothing in this class advances it.
		loadFeeds();
	}

}
