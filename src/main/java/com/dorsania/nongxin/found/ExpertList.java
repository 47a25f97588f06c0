/*
 * Lists experts page by page, optionally filtered by a top-level skill id and a sub-tag id passed
 * as spIdCriteria and spChildIdCriteria, as AssortExpertList's more control does. Each load
 * advances pageNo and posts with isExpert 1. Tapping the search box hands off to ExpertListSearch
 * and passes the filters only when both exist.
 */
package com.dorsania.nongxin.found;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.FrameLayout;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.ExpertListAdapter2;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.NetworkUtils;
import com.dorsania.nongxin.view.ClearEditText;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.dorsania.nongxin.view.xlistview.XListView.XListViewListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表
 */
public class ExpertList extends FoundBaseActivity implements OnFocusChangeListener, XListViewListener {
	private ClearEditText searchEdit;
	XListView expertListView;
	FrameLayout container;
	ExpertListAdapter2 expertAdapter;
	// 这里的参数接受专家列表和专家更多，一级二级标签条件查询
	private String spId;
	private String spChildId;
	List<Expert> experts = new ArrayList<Expert>();
	/**
	 * This starts at 0 because loadExperts increments before sending, so the first request asks
	 * for page 1 and the next for page 2.
	 */
	int pageNo = 0;
	Handler handler = new ExpertListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_expert_list);
		// 接受是从分类专家List点击更多，也就是某一个二级标签下面的专家列表，或者不加条件点击专家程序的专家列表
		try {
			spId = getIntent().getExtras().getString("spIdCriteria");
			spChildId = getIntent().getExtras().getString("spChildIdCriteria");
		} catch (Exception e) {
			spId = null;
			spChildId = null;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		container = (FrameLayout) findViewById(R.id.fl_expert_list);
		searchEdit = (ClearEditText) findViewById(R.id.edt_search);
		expertListView = (XListView) findViewById(R.id.xlv_expert_list);
	}

	@Override
	public void initData() {
		expertListView.setPullRefreshEnable(false);
		expertListView.setPullLoadEnable(false);
		expertListView.setXListViewListener(this);
		searchEdit.setOnFocusChangeListener(this);
		expertAdapter = new ExpertListAdapter2(this, experts);
		expertListView.setAdapter(expertAdapter);
		// The first page is requested as soon as the list and listeners are wired.
		loadExperts();
	}

	@Override
	public void onRightBtnClick(View view) {
	}

	@Override
	public String getRightBtnText() {
		return "";
	}

	@Override
	public String getTitleText() {
		return "专家列表";
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The indicator is stopped first; the next page is added only when its response arrives.
		expertListView.stopLoadMore();
		loadExperts();
	}

	private void loadExperts() {
		// Without network the no-network pager is shown and pageNo is not advanced, so a later
		// load asks for the same page.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showNoNetPager(container);
		} else {
			CommonUtils.showProgressDialog(this, "");
			pageNo++;
			RequestParams params = new RequestParams();
			params.add("uid", getUser().getUid());
			if (getUser().getRegion() != null) {
				params.add("regionId", getUser().getRegion().getId());
			}
			if (getUser().getOrg() != null) {
				params.add("orgId", getUser().getOrg().getId());
			}
			if (getUser().getTags() != null && getUser().getTags().size() > 0) {
				params.add("tagIds", listToString(getUser().getTags()));
			}
			if (getUser().getSps() != null && getUser().getSps().size() > 0) {
				params.add("spIds", listToString(getUser().getSps()));
			}
			// Filters are added only when present; with neither, the server gets only the profile
			// fields.
			if (spId != null) {
				params.add("spIdCriteria", spId);
			}
			if (spChildId != null) {
				params.add("spChildIdCriteria", spChildId);
			}
			params.add("isExpert", 1 + "");
			params.add("pageNo", pageNo + "");
			params.add("pageSize", AppConstants.PAGE_SIZE + "");
			MyApplication.httpClient.post("http://agri-platform.example:8080/nongxin/discovery/getRecomFocusUsers", params, new ExpertListResponseHandler(this));
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Dropping focus at once lets the box hand off again the next time it is tapped.
			searchEdit.clearFocus();
			Intent intent = new Intent(this, ExpertListSearch.class);

			// Mode "2" with the filters is used only when both exist. Otherwise mode "1" is used,
			// and ExpertListSearch reads no filters in that mode.
			if (spId != null && spChildId != null) {
				intent.putExtra("spIdCriteria", spId);
				intent.putExtra("spChildIdCriteria", spChildId);
				intent.putExtra("search", "2");// 某一个专家更多页面的搜索栏目
			} else {
				intent.putExtra("search", "1");
			}
			startActivity(intent);
		}
	}

}
