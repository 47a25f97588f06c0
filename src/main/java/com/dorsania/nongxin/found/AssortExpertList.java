/*
 * Shows one expertise category as a row of sub-category tags above a combined list of recommended
 * experts and recommended people to follow. Both lists come from the same endpoint and are told
 * apart by the isExpert flag. The launching intent's Expertise value picks the category from
 * SkillCache, which supplies spId and the child tags; spId, childTagId and pageNo then narrow
 * every request. A tag click clears both lists and reloads both, load-more fetches only the follow
 * list, and the scroll position switches the header between the two sections.
 */
package com.dorsania.nongxin.found;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.ExpertListAdapter;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.common.SkillCache;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.NetworkUtils;
import com.dorsania.nongxin.view.ClearEditText;
import com.dorsania.nongxin.view.flowlayout.FlowLayout;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.dorsania.nongxin.view.xlistview.XListView.XListViewListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一个分类专家的专家列表和关注列表
 */
public class AssortExpertList extends FoundBaseActivity implements OnClickListener,OnFocusChangeListener, OnScrollListener, XListViewListener {
	FrameLayout loadingFrame;
	private FlowLayout tagFlowLayout;
	private ClearEditText searchEdit;
	XListView expertListView;
	ExpertListAdapter expertAdapter;
	List<Expert> expertList = new ArrayList<Expert>();
	List<Expert> focusList = new ArrayList<Expert>();
	// 下面是标签分类的一级标签和它的二级标签
	private List<TextView> tagViews;
	private Handler handler = new AssortExpertHandler(this);
	/**
	 * "0" is the id carried by the All tag, so until a tag is clicked it means no sub-category
	 * filter.
	 */
	private String childTagId = "0";
	RelativeLayout moreLayout;
	private TextView titleText;
	private TextView moreText;
	private String expertise;

	private SkillVO selectedSkill;

	private String spId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_assort_expert_list);
		// The intent must carry Expertise, because loadSkillTags compares it against cached skill
		// names and getTitleText returns it.
		expertise = getIntent().getExtras().getString("Expertise");
		// This spId is only a starting value; loadSkillTags replaces it with the id of the cached
		// skill whose name matches.
		spId = getIntent().getExtras().getString("spId");
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public void initData() {
		moreLayout.setOnClickListener(this);
		searchEdit.setOnFocusChangeListener(this);
		expertListView.setPullLoadEnable(false);
		expertListView.setPullRefreshEnable(false);
		expertListView.setXListViewListener(this);
		expertListView.setOnScrollListener(this);
		// The adapter gets the same two list objects that onClick and onDestroy clear.
		expertAdapter = new ExpertListAdapter(this,expertList,focusList);
		expertListView.setAdapter(expertAdapter);
		// 先加载分类标签
		loadSkillTags();
		// 然后加载专家和关注的人
		if(!NetworkUtils.isNetworkAvailable(this)){
			showNoNetPager(loadingFrame);
		}else{
			showDataPager(loadingFrame,expertListView);
			// Experts (isExpert 1) and follow recommendations (isExpert 0) are two separate page-1
			// requests, each with a handler that is told which list it fills.
			loadFocusedUsers(false,1);
			loadFocusedUsers(false,0);
		}
	}

	
	
	/**
	 * 加载标签分类
	 */
	private void loadSkillTags() {
		tagViews = new ArrayList<TextView>();
		// 把全部这个标签加进去
		TextView all = (TextView) LayoutInflater.from(this).inflate(R.layout.nx_tv_assort_expert_list, tagFlowLayout,false);
		all.setText("全部");
		all.setBackgroundResource(R.drawable.nx_bg_green_full_tv);
		all.setTag("0");
		all.setOnClickListener(this);
		tagFlowLayout.addView(all);
		tagViews.add(all);
		
		//根据专长的名字来找到spId
		for(SkillVO vo : SkillCache.skills){
			if(expertise.equals(vo.getName())){
				selectedSkill = vo;
				 spId = selectedSkill .getId();
			}
		}

		// 获取某一个分类spId下面的子分类
		for (SkillVO child : selectedSkill.getChildren()) {
			TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.nx_tv_assort_expert_list, tagFlowLayout,false);
			tv.setText(child.getName());
			// The child's id is stored as the view tag and becomes childTagId when this tag is
			// clicked.
			tv.setTag(child.getId());
			tv.setOnClickListener(this);
			tagFlowLayout.addView(tv);
			tagViews.add(tv);
		}
	}

	@Override
	public void initView() {
		loadingFrame = (FrameLayout) findViewById(R.id.fl_assort_expert_list);
		tagFlowLayout = (FlowLayout) findViewById(R.id.flowlayout_assort_expert_list);
		searchEdit = (ClearEditText) findViewById(R.id.edt_search);
		expertListView = (XListView) findViewById(R.id.xlv_assort_expert_list);
		moreLayout = (RelativeLayout) findViewById(R.id.rl_more_assort_expert_list);
		titleText = (TextView) findViewById(R.id.tv_title_name_assort_expert_list);
		moreText = (TextView) findViewById(R.id.tv_more_assort_expert_list);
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
		return expertise;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_more_assort_expert_list:
			Intent intent = new Intent(this, ExpertList.class);
			Bundle bundle = new Bundle();
			bundle.putString("spIdCriteria", spId);
			bundle.putString("spChildIdCriteria", childTagId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Each tag view is inflated from nx_tv_assort_expert_list, so its root must carry this id
		// for the click to land here.
		case R.id.tv_tag_assort_expert_list:
			// Clicks during a touch scroll or fling are ignored, so a swipe across the list does
			// not switch categories.
			if(!scrolling){
				// 切换分类标签
				expertList.clear();
				focusList.clear();
				childTagId = (String) v.getTag();
				// Every tag is greyed first and then only the clicked one turns green, which keeps
				// exactly one tag highlighted.
				resetTagStyles();
				v.setBackgroundResource(R.drawable.nx_bg_green_full_tv);
				// 切换标签后加载专家和推荐关注
				pageNo = 1;
				loadFocusedUsers(false,1);
				loadFocusedUsers(false,0);
			}
			break;
		default:
			break;
		}
	}

	private void resetTagStyles() {
		for (TextView tv : tagViews) {
			tv.setBackgroundResource(R.drawable.nx_bg_grey_full_tv);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			searchEdit.clearFocus();
			Intent intent = new Intent(this, ExpertListSearch.class);
			intent.putExtra("search", "0");
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		
	}



	@Override
	public void onLoadMore() {
		// pageNo is shared with the expert request, but only the follow list (isExpert 0) is
		// fetched for the next page, with loadMore true.
		pageNo++;
		expertListView.stopLoadMore();
		// 加载推荐关注的人
		loadFocusedUsers(true,0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		expertList.clear();
		focusList.clear();
	}
	
	
	
	int pageNo = 1;
	private boolean expertMode = true;
	private boolean scrolling = false;
	private void loadFocusedUsers(boolean loadMore, int isExpert) {
		CommonUtils.showProgressDialog(this, "");
		// uid：当前登录用户id；regionId:当前用户地域标签ID;orgId当前用户机构ID；tagIds当前用户岗位标签；spIds:当前用户所属专业标签；isExpert:1为专家列表，0为关注列表
		// spIdCriteria：专业检索条件
		// spChildIdCriteria：二级分类调条件
		RequestParams params = new RequestParams();
		// Profile fields are sent only when present. Tag and skill lists are joined by
		// listToString and skipped when they are empty.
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
		// Unlike in ExpertList, spId and childTagId are always sent; childTagId is "0" for the All
		// tag.
		params.add("spIdCriteria", spId);
		params.add("spChildIdCriteria", childTagId);
		params.add("isExpert", isExpert + "");
		params.add("pageNo", pageNo + "");
		params.add("pageSize", AppConstants.PAGE_SIZE + "");
		// The response handler receives isExpert and loadMore, so it knows which list the result
		// belongs to and whether this is a next page.
		MyApplication.httpClient.post("http://agri-platform.example:8080/nongxin/discovery/getRecomFocusUsers", params,
				new AssortExpertListResponseHandler(this,isExpert,loadMore));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // scrolling is true from the start of a touch scroll or fling until the list comes to
        // rest, and onClick uses it to gate tag clicks.
        switch (scrollState) {
            // 当不滚动时
            case OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                break;
            // 当滚动时
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
            // 当按下后抬起时
            case OnScrollListener.SCROLL_STATE_FLING:
                scrolling =true;
                break;
        }
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The two conditions are exact opposites, so one section always applies. With at least two
		// experts the boundary is firstVisibleItem 3; with fewer it is size + 1. Example: one
		// expert gives a boundary of 2, so firstVisibleItem 3 switches to the follow header and 2
		// switches back.
		if(expertList.size() >= 2 && firstVisibleItem > 3 || expertList.size() < 2 && firstVisibleItem > expertList.size()+1){
			// expertMode makes the header and the more control change only on a transition, not on
			// every scroll event.
			if(expertMode){
				titleText.setText("推荐关注");
				moreText.setVisibility(View.GONE);
				// 不能点击更多
				moreLayout.setFocusable(false);
				moreLayout.setClickable(false);
				expertMode = false;
			}
		}
		if(expertList.size() >= 2 &&firstVisibleItem <= 3 || expertList.size() < 2 && firstVisibleItem <= expertList.size()+1){
			if(!expertMode){
				titleText.setText("推荐专家");
				moreText.setVisibility(View.VISIBLE);
				// 可以点击更多
				moreLayout.setFocusable(true);
				moreLayout.setClickable(true);
				expertMode = true;
			}
		}
	}



}
