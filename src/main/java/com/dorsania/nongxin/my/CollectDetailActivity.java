/*
 * Shows one favourite item in full: the CollectVO passed as the "collectvo" serializable extra is
 * wrapped in a one-element list and given to a CollectFeedListAdapter in full mode. The list is an
 * XListView with both pull refresh and load-more turned off. The back area triggers the normal
 * back behaviour.
 */
package com.dorsania.nongxin.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.CollectFeedListAdapter;
import com.dorsania.nongxin.entry.CollectVO;
import com.dorsania.nongxin.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏详情
 */
public class CollectDetailActivity extends Activity {

	private CollectFeedListAdapter forumMainAdapter;

	private XListView forumListView;

	public View topView;

	private CollectVO collectvo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nx_feed_detail);
		initView();
	}

	private void initView() {
		// 返回
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.layout_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectDetailActivity.this.onBackPressed();
			}
		});
		collectvo = (CollectVO) getIntent().getSerializableExtra("collectvo");
		topView = this.findViewById(R.id.top_view);
		forumListView = (XListView) findViewById(R.id.forum_listview);
		// The adapter receives the full-detail mode together with topView from this layout.
		forumMainAdapter = new CollectFeedListAdapter(this, CollectFeedListAdapter.MODE_FULL, topView);

		forumListView.setPullLoadEnable(false);
		forumListView.setPullRefreshEnable(false);
		List<CollectVO> data = new ArrayList<CollectVO>();
		// The list holds a single item, so there is nothing to page through, which is why both
		// kinds of loading are disabled above.
		data.add(collectvo);
		forumMainAdapter.setItems(data);
		forumListView.setAdapter(forumMainAdapter);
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
