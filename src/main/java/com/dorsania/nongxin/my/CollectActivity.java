/*
 * Lists the user's favourites page by page and lets the user select and remove several at once.
 * initData wires the XListView to this class and loads the first page. Each load-more fetches the
 * page held in pageNo, and the callback appends it and advances pageNo. The right title button
 * toggles an edit mode kept in type and resets the selection. The remove button then posts the
 * joined ids of the selected items and, on success, drops them from data and leaves edit mode.
 */
package com.dorsania.nongxin.my;

import android.os.Bundle;
import android.view.View;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.CollectAdapter;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.CollectVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.login.BaseActivity;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：收藏列表
 */
public class CollectActivity extends BaseActivity implements XListView.XListViewListener {

	private List<CollectVO> data = new ArrayList<CollectVO>();
	private CollectAdapter adapter;
	private XListView xlv;
	private View removeBtn;
	/**
	 * 页码
	 */
	private int pageNo = 1;

	/**
	 * 0 is normal mode and -1 is edit mode, flipped with bitwise NOT; this field and selected are
	 * public, so code outside this class can read the mode and the chosen items.
	 */
	public int type = 0;

	public List<CollectVO> selected = new ArrayList<CollectVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_my_collect);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// adapter is only created in initData, so that must have run before this point.
		adapter.recycleBitmaps();
		super.onDestroy();
	}

	@Override
	public void initView() {
		xlv = getView(R.id.xlv_collect_list);
		removeBtn = getView(R.id.removeBtn);
		removeBtn.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// Only paging down is enabled; the list starts empty, and onLoadMore fetches page 1.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);
		adapter = new CollectAdapter(this, data);
		xlv.setAdapter(adapter);

		onLoadMore();
	}

	@Override
	public void onRightBtnClick(View v) {
		if (type == 0) {
			titleBarRightBtn.setText("取消");
			removeBtn.setVisibility(View.VISIBLE);
		} else {
			titleBarRightBtn.setText("编辑");
			removeBtn.setVisibility(View.GONE);
		}
		selected.clear();
		adapter.notifyDataSetInvalidated();
		// ~0 is -1 and ~-1 is 0, so repeated presses alternate between the two modes.
		type = ~type;
	}

	@Override
	public String getRightBtnText() {
		return "编辑";
	}

	@Override
	public String getLeftBtnText() {
		return "我";
	}

	@Override
	public String getTitleText() {
		return "收藏";
	}

	@Override
	public void onRefresh() {
		// Starts again at page 1 without clearing data; pull-to-refresh is turned off in initData.
		this.pageNo = 1;
		startBackground("doGetMyCollect");
	}

	@Override
	public void onLoadMore() {
		startBackground("doGetMyCollect");
	}

	/**
	 * 执行我的收藏列表请求
	 */

	private String doGetMyCollect() {
		StringBuilder sb = new StringBuilder("http://server.example:8080/app/");
		sb.append("user/myFavorites?uid=");
		sb.append(getUser().getUid());
		sb.append("&pageNo=");
		sb.append(pageNo);
		sb.append("&pageSize=");
		sb.append(AppConstants.PAGE_SIZE);

		return JsonHttpUtils.getJson(sb.toString());
	}

	/**
	 * 执行我的收藏列表请求回调
	 */
	private void doGetMyCollectCallback(String result) {
		// Both spinners stop before anything else, so the list is never left loading, whatever the
		// status.
		xlv.stopRefresh();
		xlv.stopLoadMore();
		JsonResult jr = JsonParser.parse(result, CollectVO.class);
		if (jr.getStatus() == 200) {
			List<CollectVO> tmp = (List<CollectVO>) jr.getData();
			if (tmp != null && tmp.size() > 0) {
				data.addAll(tmp);
				adapter.notifyDataSetChanged();

				// pageNo moves on only when a non-empty page arrives, so a failed load retries the
				// same page.
				pageNo++;
				// A page shorter than PAGE_SIZE is taken as the last one, so further loading is
				// switched off; an empty page does the same.
				if (tmp.size() < AppConstants.PAGE_SIZE) {
					xlv.setPullLoadEnable(false);
				}
			} else {
				xlv.setPullLoadEnable(false);
			}

		} else {
			ToastUtils.showError(self(), jr.getMessage(), jr.getStatus() + "");
		}
	}

	public void onRemoveBtnClick(View v) {
		if (selected.size() == 0) {
			ToastUtils.show("未选择任何收藏");
		} else {
			startBackground("doRemoveCollect");
		}
	}

	/**
	 * 执行取消收藏请求
	 */
	private String doRemoveCollect() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUser().getUid());
		map.put("favIds", createFavIds());

		String url = "http://server.example:8080/app/user/removeFavorites";
		return JsonHttpUtils.postForm(url, map);
	}

	/**
	 * 执行取消收藏请求回调
	 */
	private void doRemoveCollectCallback(String result) {
		JsonResult jr = JsonParser.parse(result, Object.class);
		if (jr.getStatus() == 200) {
			data.removeAll(selected);
			selected.clear();
			adapter.notifyDataSetChanged();
			// Called while in edit mode, this restores the 编辑 text, hides the remove button and
			// sets type back to 0.
			onRightBtnClick(null);
		} else {
			ToastUtils.showError(self(), jr.getMessage(), jr.getStatus() + "");
		}
	}

	/**
	 * 生成favIds格式数据
	 */
	private String createFavIds() {
		StringBuffer sb = new StringBuffer();
		for (CollectVO collectVO : selected) {
			// Each item adds its id or, when that is null, its feed comment id; for two items with
			// ids 3 and 8 the result is "3;8" once the trailing ';' is removed.
			sb.append(collectVO.getId() == null ? collectVO.getFeedCommentId() : collectVO.getId()).append(";");
		}
		// Needs at least one selected item, otherwise the index is -1 and this throws;
		// onRemoveBtnClick rejects an empty selection before the request starts.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
}
