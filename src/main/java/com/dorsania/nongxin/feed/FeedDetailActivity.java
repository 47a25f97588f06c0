/*
 * Shows the one post passed in the "feedvo" intent extra as a single-item list. It uses
 * FeedListAdapter in MODE_FULL with pulling disabled and gives the adapter this screen's top view.
 */
package com.dorsania.nongxin.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.UMBaseActivity;
import com.dorsania.nongxin.adapter.FeedListAdapter;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailActivity extends UMBaseActivity {

	private FeedVO feed;

	private FeedListAdapter adapter;

	private XListView listView;

	public View topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nx_feed_detail);
		initView();
	}

	private void initView() {
		LinearLayout backParent = (LinearLayout) findViewById(R.id.layout_back);
		backParent.setOnClickListener(new FeedDetailBackClickListener(this));
		feed = (FeedVO) getIntent().getSerializableExtra("feedvo");
		topView = findViewById(R.id.top_view);
		listView = (XListView) findViewById(R.id.forum_listview);
		// topView must be found before this line, because the adapter receives it at construction.
		adapter = new FeedListAdapter(FeedDetailActivity.this, FeedListAdapter.MODE_FULL, topView);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// The adapter takes a list, so the single feed is wrapped in a new one-element list. A
		// missing extra would put null into it.
		List<FeedVO> list = new ArrayList<FeedVO>();
		list.add(feed);
		adapter.setFeeds(list);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
