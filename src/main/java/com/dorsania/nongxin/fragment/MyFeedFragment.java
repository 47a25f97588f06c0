/*
 * Shows the signed-in user's own published feeds in a paged pull-to-refresh list. onRefresh resets
 * pageNo to 1 and onLoadMore keeps it, and both go through loadFeeds, which builds the request
 * from the current user. The response handler clears the list only for page 1, appends the kept
 * feeds, and advances pageNo only on success. A broadcast for a deleted feed and every onResume
 * both trigger a fresh reload from page 1.
 */
package com.dorsania.nongxin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.FeedListAdapter;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发表的动态（MyFeedActivity 里）：discovery/publishedFeeds 以自己为 expertUid，分页加载
 */
public class MyFeedFragment extends Fragment implements XListView.XListViewListener {

	private XListView listView;
	private FeedListAdapter adapter;
	/**
	 * The adapter is given this same list instance, so changing it and calling
	 * notifyDataSetChanged is how the screen updates.
	 */
	private List<FeedVO> feeds = new ArrayList<FeedVO>();
	/**
	 * Points at the next page to request; it moves forward only after a page parses successfully.
	 */
	private int pageNo = 1;

	/**
	 * 删除了动态后重新加载
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A delete elsewhere reloads from page 1 so the removed feed disappears.
			onRefresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_fragment_feed, container, false);
		listView = (XListView) view.findViewById(R.id.my_feed_list);
		adapter = new FeedListAdapter(getActivity(), FeedListAdapter.MODE_DEFAULT, view);
		adapter.setFeeds(feeds);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		// The receiver is registered here and unregistered in onDestroyView, so it lives only
		// while the view exists.
		getActivity().registerReceiver(receiver, new IntentFilter(AppConstants.ACTION_FEED_DELETED));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads from page 1 on every return to the screen, not just the first.
		onRefresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerReceiver in onCreateView; registering again in a new view without
		// this would leak the old registration.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadFeeds();
	}

	@Override
	public void onLoadMore() {
		loadFeeds();
	}

	private void loadFeeds() {
		final UserVO me = MyApplication.getInstance().getUser();
		// Captures the requested page so the callback knows which page came back even if pageNo
		// changes meanwhile.
		final int page = pageNo;
		String url = "http://agri-platform.example:8080/nongxin/discovery/publishedFeeds?uid=" + me.getUid()
				+ "&expertUid=" + me.getUid() + "&pageSize=" + AppConstants.PAGE_SIZE + "&pageNo=" + page;
		MyApplication.httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// Both spinners stop before parsing, so they stop even when the body is rejected
				// or fails to parse.
				listView.stopRefresh();
				listView.stopLoadMore();
				try {
					JSONObject json = new JSONObject(new String(body));
					// On a non-200 status the list and pageNo are left as they were, so the next
					// load asks for the same page again.
					if (json.getInt("status") != 200) {
						ToastUtils.show(getActivity(), json.optString("message"), json.getInt("status") + "");
						return;
					}
					List<FeedVO> pageFeeds = new Gson().fromJson(json.getJSONArray("data").toString(),
							new TypeToken<List<FeedVO>>() {}.getType());
					// Only a page-1 response replaces the list, so a refresh discards old feeds
					// while load-more appends.
					if (page == 1) {
						feeds.clear();
					}
					// 发布者就是自己；只显示状态为 2 的动态
					for (FeedVO feed : pageFeeds) {
						feed.setPublisher(me);
						if (2 == feed.getStatus()) {
							feeds.add(feed);
						}
					}
					// Uses the unfiltered page size. A full page enables load-more even if some
					// feeds were dropped by the status filter, and a short page disables it.
					listView.setPullLoadEnable(pageFeeds.size() >= AppConstants.PAGE_SIZE);
					// Advances from the captured page, not the field, so the next request follows
					// the page that actually arrived.
					pageNo = page + 1;
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// Any parse error is only logged, leaving the list and pageNo unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// pageNo is not advanced, so a retry requests the same page.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}
}
