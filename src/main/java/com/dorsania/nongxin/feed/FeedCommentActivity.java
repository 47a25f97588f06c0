/*
 * Screen that lists the comments on the post passed in the "feedvo" intent extra. onCreate
 * registers a broadcast receiver for comment updates and then runs initView. initView wires the
 * back and reply buttons and starts the load: the user's uid and the feed id are posted, and the
 * response goes to FeedCommentsResponseHandler, which is given this activity. onDestroy
 * unregisters the receiver and clears the shared topView.
 */
package com.dorsania.nongxin.feed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.UMBaseActivity;
import com.dorsania.nongxin.adapter.CommentAdapter;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.CommentVO;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子回复内容(Comment)
 */
public class FeedCommentActivity extends UMBaseActivity {

	private LinearLayout backLayout, rightLayout;
	// 评论内容list
	private XListView commentListView;
	// 当前帖子
	FeedVO feed;
	// 回复的留言
	CommentVO comment;
	// 评论内容适配器
	CommentAdapter adapter;

	// 帖子的评论列表
	public List<CommentVO> comments = new ArrayList<CommentVO>();

	// 广播收发器
	BroadcastReceiver receiver = new FeedCommentReceiver(this);

	/**
	 * Static and shared by all instances. Each initView reassigns it, so it refers to the top view
	 * of the latest activity created; onDestroy clears it.
	 */
	public static View topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nx_comment_layout);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.ACTION_COMMENT_UPDATE);
		// Registered here and unregistered in onDestroy. The two must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		this.registerReceiver(receiver, intentFilter);
		initView();
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initView() {
		comments.clear();
		// The caller must supply this extra. loadComments calls feed.getId(), so a missing extra
		// throws NullPointerException.
		feed = (FeedVO) getIntent().getSerializableExtra("feedvo");
		adapter = new CommentAdapter(FeedCommentActivity.this);
		adapter.setFeed(feed);
		topView = findViewById(R.id.top_view);
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		backLayout.setOnClickListener(new CommentBackClickListener(this));
		rightLayout = (LinearLayout) findViewById(R.id.tv_right_view);
		commentListView = (XListView) findViewById(R.id.comment_listview);
		commentListView.setAdapter(adapter);
		// Pull-to-load and pull-to-refresh are both off, so the list shows only what the single
		// fetch returns.
		commentListView.setPullLoadEnable(false);
		commentListView.setPullRefreshEnable(false);
		rightLayout.setOnClickListener(new ReplyClickListener(this));
		loadComments();
	}

	// 加载评论
	private void loadComments() {
		fetchComments(feed.getId());
	}

	// 从服务端获取评论
	final void fetchComments(String id) {
		// A progress dialog is shown with an empty message before the request is posted. The
		// request always sends feed.getId() as feedId.
		CommonUtils.showProgressDialog(this, "");
		RequestParams params = new RequestParams();
		// Needs a logged-in user: getUser() must not return null here.
		params.add("uid", MyApplication.getInstance().getUser().getUid());
		params.add("feedId", feed.getId());
		MyApplication.httpClient.post("http://app.example:8080/app/feed/comments", params,
				new FeedCommentsResponseHandler(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
		topView = null;
	}

}
