/*
 * Shows the current user's followed users or followers, chosen by the "type" extra, and filters
 * them by name when the keyboard's search action is used. The list, the adapter, and the data and
 * not-found panes come from WriteInfoActivityFourth; this class supplies the request and its
 * callback, which load the whole list in one call. A "from" value of 0 switches the screen into a
 * circle mode with its own title and back text and a search icon that opens SearchViewActivity.
 */
package com.dorsania.nongxin.my;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.feed.SearchViewActivity;
import com.dorsania.nongxin.login.WriteInfoActivityFourth;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：我的关注或粉丝
 */
public class FansOrFocusActivity extends WriteInfoActivityFourth implements
		TextView.OnEditorActionListener {

	private ClearEditText edt_search;
	private ImageView IvTitleBarRight;
	private int type = -1;
	private int from = -1;
	private Intent intent;
	/**
	 * Reused buffer for search matches, so repeated searches clear it instead of allocating a new
	 * list.
	 */
	List<Expert> tmp = null;

	@Override
	public void initView() {
		super.initView();

		edt_search = (ClearEditText) findViewById(R.id.edt_search);
		IvTitleBarRight = (ImageView) findViewById(R.id.iv_titleBarRight);
		edt_search.setHint(getResources().getString(R.string.use));

		edt_search.setOnEditorActionListener(this);

		intent = getIntent();
		type = intent.getIntExtra("type", -1);
		from = intent.getIntExtra("from", -1);
		// Only a from value of 0 shows the search icon; the click listener is attached either way.
		if (from == 0) {

			IvTitleBarRight.setVisibility(View.VISIBLE);
		}

		IvTitleBarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FansOrFocusActivity.this,
						SearchViewActivity.class);
				intent.putExtra("from", "fans");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public String doLoadDatas() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getMyApplication().getUser().getUid());
		// No page parameters are sent, so one request returns the full list.
		map.put("type", type);

		String url = "http://server.example:8080/app/user/getFansOrFocus";
		return JsonHttpUtils.postForm(url, map);
	}

	@Override
	public void doLoadDatasCallback(String result) {
		xlv.stopLoadMore();
		JsonResult jr = JsonParser.parse(result, Expert.class);
		if (jr.getStatus() == 200) {
			// This local list shadows the tmp field, which stays reserved for search results.
			List<Expert> tmp = (List<Expert>) jr.getData();
			if (tmp != null && tmp.size() > 0) {
				data.addAll(tmp);
				adapter.notifyDataSetChanged();
			}
			// Load-more is switched off after any successful load, because the single request has
			// already returned everything.
			xlv.setPullLoadEnable(false);
		} else {
			ToastUtils.showError(self(), jr.getMessage(), jr.getStatus() + "");
		}
	}

	@Override
	public String getLeftBtnText() {
		// Reads the extra directly here instead of relying on the from field.
		from = getIntent().getIntExtra("from", -1);
		return from == 0 ? "返回" : "我";
	}

	@Override
	public String getTitleText() {
		from = getIntent().getIntExtra("from", -1);
		if (from == 0) {
			return "我的圈子";
		} else {
			// Falls back to 0, shown as 我的关注, when the extra is missing.
			return getIntent().getIntExtra("type", 0) == 0 ? "我的关注" : "我的粉丝";
		}
	}

	@Override
	public String getRightBtnText() {
		return null;
	}

	@Override
	public void onRightBtnClick(View v) {

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is consumed; returning false lets other editor actions keep their
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			closeKeyBoard(edt_search);
			edt_search.clearFocus();
			search(v.getText().toString());
			return true;
		}
		return false;
	}

	/**
	 * 搜索业务
	 * 
	 * @param searchStr
	 */
	private void search(String searchStr) {
		if (searchStr != null && !"".equals(searchStr)) {
			// With nothing loaded, a search has no effect and the list stays as it is.
			if (data != null && data.size() > 0) {
				if (tmp == null) {
					tmp = new ArrayList<Expert>();
				} else {
					tmp.clear();
				}
				for (Expert v: data) {
					// The match is a case-insensitive substring test: the query "ab" keeps the
					// names "Abc" and "xaby" but not "ba".
					if (v.getUserName().toLowerCase()
							.contains(searchStr.toLowerCase())) {
						tmp.add(v);
					}
				}
				if (tmp.size() > 0) {
					showDataPager(fl_expert_list, xlv);
					adapter.setExperts(tmp);
					adapter.notifyDataSetChanged();
				} else {
					showNotFoundPager(fl_expert_list);
				}
			}
		} else {
			// An empty query puts the full data list back into the adapter.
			showDataPager(fl_expert_list, xlv);
			adapter.setExperts(data);
			adapter.notifyDataSetChanged();
		}
	}

}
