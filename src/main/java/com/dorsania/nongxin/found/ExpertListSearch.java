/*
 * Runs a keyword search for either users (searchType "0") or experts (any other value), each with
 * its own page counter. The launching intent's search value picks the mode, and modes "0" and "2"
 * also read skill and sub-tag filters. Pressing the keyboard's search action clears the results,
 * resets both counters and stores the keyword. Each page request then increments the active
 * counter and posts to the shared endpoint: experts with isExpert 1, users without it.
 */
package com.dorsania.nongxin.found;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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

public class ExpertListSearch extends FoundBaseActivity implements OnEditorActionListener, XListViewListener {
	private ClearEditText searchEdit;
	XListView resultListView;
	FrameLayout container;
	ExpertListAdapter2 resultAdapter;
	private String spId = null;
	private String spChildId = null;
	private String keyword = null;
	List<Expert> results = new ArrayList<Expert>();
	/**
	 * This starts at 0 because loadPage increments first, so a fresh search requests page 1.
	 */
	int expertPage = 0;
	private String searchType = "1"; // 默认情况下我们的综合搜索是按照搜索的专家来进行，searchType --- 0
										// 标识查找新农人，1标识查找专家
	Handler handler = new ExpertSearchHandler(this);
	/**
	 * It is kept apart from expertPage; only the counter of the current mode moves.
	 */
	int userPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_expert_list_search);
		// "search",type where type == 0 要去了查找用户，否则去查找专家
		try {
			// Without extras, getExtras() returns null and the next line throws; the catch leaves
			// searchType at "1", an expert search with no filters. An intent without the search
			// key sets searchType to null, which also means an expert search.
			Bundle extras = getIntent().getExtras();
			searchType = extras.getString("search");
			// Mode "1" never reads filters, so a search started from the unfiltered expert list
			// stays unfiltered.
			if ("0".equals(searchType) || "2".equals(searchType)) {
				spId = extras.getString("spIdCriteria");
				spChildId = extras.getString("spChildIdCriteria");
			}
		} catch (Exception e) {
			// 没有筛选条件
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		searchEdit.setOnEditorActionListener(this);
		resultListView.setPullRefreshEnable(false);
		resultListView.setPullLoadEnable(false);
		resultListView.setXListViewListener(this);
		resultAdapter = new ExpertListAdapter2(this, results);
		resultListView.setAdapter(resultAdapter);
	}

	@Override
	public void initView() {
		searchEdit = (ClearEditText) findViewById(R.id.edt_search_expert_list_search);
		resultListView = (XListView) findViewById(R.id.xlv_expert_list_search);
		container = (FrameLayout) findViewById(R.id.fl_expert_list_search);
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
		// Only "0" is a user search; null, "1" and "2" all show the expert title.
		return "0".equals(searchType) ? "查找新农人" : "查找专家";
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The request is sent before the indicator stops, and results arrive later through the
		// response handler.
		loadPage(keyword);
		resultListView.stopLoadMore();
	}

	/**
	 * 按搜索类型加载下一页：查找用户或查找专家
	 * 
	 * @param keyword2
	 */
	private void loadPage(String keyword2) {
		// Only the active mode's counter advances. Example: after a new search the first load
		// sends pageNo 1, and the next load-more sends pageNo 2.
		if ("0".equals(searchType)) {
			// 查找新农人 页表
			userPage++;
			loadUserPage();
		} else {
			// 查找专家 页表
			expertPage++;
			loadExpertPage();
		}
	}

	private void loadExpertPage() {
		CommonUtils.showProgressDialog(this, "");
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
		if (spId != null) {
			params.add("spIdCriteria", spId);
		}
		if (spChildId != null) {
			params.add("spChildIdCriteria", spChildId);
		}
		// An empty keyword sends no criteria, so the server gets only the profile fields and
		// filters.
		if (keyword != null && !"".equals(keyword)) {
			params.add("criteria", keyword);
		}
		// isExpert 1 is what separates this request from loadUserPage, which posts the same fields
		// without it.
		params.add("isExpert", 1 + "");
		params.add("pageSize", AppConstants.PAGE_SIZE + "");
		params.add("pageNo", expertPage + "");
		MyApplication.httpClient.post("http://agri-platform.example:8080/nongxin/discovery/getRecomFocusUsers", params, new ExpertListSearchHandler(this));
	}
	
	// 查询新农人数据
	// 某一个页码和页面大小的【条件查询】
	private void loadUserPage() {
		CommonUtils.showProgressDialog(this, "");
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
		if (spId != null) {
			params.add("spIdCriteria", spId);
		}
		if (spChildId != null) {
			params.add("spChildIdCriteria", spChildId);
		}
		if (keyword != null && !"".equals(keyword)) {
			params.add("criteria", keyword);
		}
		params.add("pageSize", AppConstants.PAGE_SIZE + "");
		params.add("pageNo", userPage + "");
		MyApplication.httpClient.post("http://agri-platform.example:8080/nongxin/discovery/getRecomFocusUsers", params, new UserSearchHandler(this));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean returnMark = false;
		// Only the search action is consumed; returning false for other actions leaves them to the
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			returnMark = true;
			closeKeyBoard(searchEdit);
			searchEdit.clearFocus();
			// 移除所有的元素
			results.clear();
			// 第一页
			expertPage = 0;
			userPage = 0;
			// 获取关键字并执行查询
			keyword = v.getText().toString();
			// Without network nothing is requested and the counters stay at 0, so the next search
			// starts over.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showNoNetPager(container);
			} else {
				loadPage(keyword);
			}
		}
		return returnMark;
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		results.clear();
	}
}
