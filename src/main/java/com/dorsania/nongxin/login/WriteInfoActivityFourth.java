/*
 * Final registration step: a paged list of recommended accounts to follow. Requests are built from
 * the app user and the register user's tags and sps. onResume resets the list and loads page 1 in
 * the background by method name. doLoadDatasCallback appends each page and advances pageNo, and
 * load-more fetches the next page the same way. A broadcast receiver keeps the follow state of
 * listed experts in sync. Opened with from "login", it closes all earlier registration pages,
 * hides search and back, and leaves only the done button. That button fires a default-follow
 * request and goes to MainActivity.
 */
package com.dorsania.nongxin.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.ExpertListAdapter2;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.found.FoundBaseActivity;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.NetworkUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善信息第四步
 */
public class WriteInfoActivityFourth extends FoundBaseActivity implements XListView.XListViewListener {
	protected XListView xlv;
	protected ExpertListAdapter2 adapter;
	protected List<Expert> data = new ArrayList<Expert>();// 推荐关注列表
	public int pageNo = 1;
	protected FrameLayout fl_expert_list;
	String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_expert_list);
		super.onCreate(savedInstanceState);
		IntentFilter filter=new IntentFilter();
		filter.addAction("USER_REFRESH_ACTION");
		// Registered here and unregistered in onDestroy; the two must stay paired or
		// unregisterReceiver fails.
		registerReceiver(receiver, filter);
	}
	/**
	 * 广播接收器
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			} else {
				String action = intent.getAction();
				if("USER_REFRESH_ACTION".equals(action)){
					// The broadcast must carry a UserVO under "USER". Only the first expert with
					// the same uid is updated, then the loop stops.
					UserVO user=(UserVO) intent.getExtras().get("USER");
					for (Expert ex : data) {
						if (ex.getUid().equals(user.getUid())) {
							ex.setFocus(user.getFocus());
							ex.setFriend(user.getFriend());
							break;
						}
					}
					// adapter stays null when initData found no network, so this guard skips the
					// refresh then.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		
		}
	};

	@Override
	public void initView() {
		from = getIntent().getStringExtra("from");
		xlv = (XListView) findViewById(R.id.xlv_expert_list);
		fl_expert_list = (FrameLayout) findViewById(R.id.fl_expert_list);
		if("login".equalsIgnoreCase(from)){
			getView(R.id.rl_search_expert_list).setVisibility(View.GONE);
			getView(R.id.leftFrame).setVisibility(View.INVISIBLE);
			//关闭之前所有步骤、页面
			for(int i=0;i<registerStacks.size();i++ ){
				try{
					registerStacks.get(i).finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			registerStacks.clear();
		}
	}

	@Override
	public void initData() {
		xlv.setPullRefreshEnable(false);// 不允许刷新
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);// 注册监听事件
		// The adapter is attached only when online; offline, a no-network page is shown in the
		// list's frame.
		if(NetworkUtils.isConnected(this)){
			adapter = new ExpertListAdapter2(this, data);
			xlv.setAdapter(adapter);
		}else{
			showNoNetPager(fl_expert_list);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(NetworkUtils.isConnected(this)){
			// Runs on every return to this screen, so the list always restarts from page 1 instead
			// of appending duplicates. Load-more is re-enabled in case the last page had turned it
			// off.
			data.clear();
			pageNo = 1;
			xlv.setPullLoadEnable(true);
			startBackground("doLoadDatas");
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onRightBtnClick(View view) {
		//加默认关注
		RequestParams params = new RequestParams();
		UserVO user = getMyApplication().getUser();
		params.put("uid", user.getUid());
		params.put("regionId", user.getRegion().getId());
		params.put("orgId", user.getOrg().getId());
		params.put("tagIds", listToString(getRegisterUser().getTags()));
		params.put("spIds", listToString(getRegisterUser().getSps()));
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		// Both callbacks are empty and navigation does not wait, so the default follow result is
		// never checked.
		MyApplication.httpClient.post("http://api.example:8080/nongxin/user/focusDefaultAccount", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
					}

				});
		Intent it=new Intent(self(),MainActivity.class);
		startActivity(it);
		// Finishing here keeps back from MainActivity from returning to this step.
		finish();
	}

	@Override
	public String getRightBtnText() {
		return "完成";
	}

	@Override
	public String getTitleText() {
		return "推荐关注";
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initData.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onBackPressed() {
		// In the login flow back does nothing, so the done button is the only way out.
		if (!"login".equalsIgnoreCase(from)) {
			super.onBackPressed();
		}
	}
	@Override
	public void onLoadMore() {
		// Uses the current pageNo, which only advances after a non-empty page arrives.
		startBackground("doLoadDatas");
	}
	/**
	 * 获取推荐关注列表
	 */
	public String doLoadDatas() {
		Map<String, Object> params = new HashMap<String, Object>();
		UserVO user = getMyApplication().getUser();
		params.put("uid", user.getUid());
		params.put("regionId", user.getRegion().getId());
		params.put("orgId", user.getOrg().getId());
		params.put("tagIds", listToString(getRegisterUser().getTags()));
		params.put("spIds", listToString(getRegisterUser().getSps()));
		params.put("pageNo", pageNo);
		params.put("pageSize", AppConstants.PAGE_SIZE);
		String url = "http://api.example:8080/nongxin/user/getFocusUsers";
		return JsonHttpUtils.postForm(url, params);
	}

	public void doLoadDatasCallback(String res) {
		// Loading is stopped first so the footer resets whatever the result.
		xlv.stopLoading();
		JsonResult result = JsonParser.parseJson(res, Expert.class);
		if (result.getStatus() == 200) {
			@SuppressWarnings("unchecked")
			List<Expert> nextData = (List<Expert>) result.getData();
			if (nextData != null && nextData.size() > 0) {
				data.addAll(nextData);
				adapter.notifyDataSetChanged();
				pageNo++;
				// A short page means the end: with a page size of 10, a 7-item page is appended,
				// pageNo advances, and load-more is turned off. An empty page turns it off without
				// advancing.
				if (nextData.size() < AppConstants.PAGE_SIZE) {
					xlv.setPullLoadEnable(false);
				}
			} else {
				xlv.setPullLoadEnable(false);
			}
		} else {
			ToastUtils.show(this.self(), result.getMessage(), result.getStatus()
					+ "");
		}
		
	}

}
