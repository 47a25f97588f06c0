/*
 * Drives the find-new-farmer screen: a list of skill categories, an entry to the full expert list,
 * a search box and a horizontal grid of recommended experts. initView binds the views and initData
 * requests the skill categories. onResume empties the grid data and posts a fresh recommendation
 * request, and the replies go to FindNewFarmerSkillHandler and FindNewFarmerListHandler. Taps lead
 * to other activities: a category opens AssortExpertList with its name and id, the all-experts row
 * opens ExpertList, focusing the search box opens ExpertListSearch, and a grid cell opens
 * ExpertInformationActivity for that expert's uid.
 */
package com.dorsania.nongxin.found;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.ExpertGridAdapter;
import com.dorsania.nongxin.adapter.SkillCategoryAdapter;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.common.SkillCache;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.view.twowaygridview.TwoWayAbsListView;
import com.dorsania.nongxin.view.twowaygridview.TwoWayAdapterView;
import com.dorsania.nongxin.view.twowaygridview.TwoWayGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找农友页面
 */
public class FindNewFarmer extends FoundBaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener,AdapterView.OnItemClickListener,
		TwoWayAbsListView.OnScrollListener , TwoWayAdapterView.OnItemClickListener {

    //专业列表
	private ListView categoryList;

    //搜索框
	private EditText searchInput;
     //所有新农人
	private RelativeLayout allExpertEntry;

    //预览
    private TwoWayGridView expertGrid;

    /**
     * Both adapters are built on the very list objects declared below, so a change to skillList or
     * expertList, followed by a notify on the adapter, updates the screen.
     */
    ExpertGridAdapter expertAdapter;
    SkillCategoryAdapter skillAdapter;

    //专业列表
    List<SkillVO> skillList = new ArrayList<SkillVO>();

    /**
     * The grid's data is cleared on every onResume, so coming back to the screen does not append a
     * second copy of the recommendations.
     */
    List<Expert> expertList = new ArrayList<Expert>();

    //当前要请求的页号
    private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. The listener calls below use fields that only
		// initView assigns, so this method relies on super.onCreate having bound the views.
		setContentView(R.layout.nx_find_newfarmer);
		super.onCreate(savedInstanceState);
        categoryList.setOnItemClickListener(this);
        allExpertEntry.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(this);

        expertAdapter = new ExpertGridAdapter(this , expertList);
        expertGrid.setAdapter(expertAdapter);
        expertGrid.setOnScrollListener(this);
        expertGrid.setOnItemClickListener(this);

        skillAdapter = new SkillCategoryAdapter(this, skillList);
        categoryList.setAdapter(skillAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
        expertList.clear();
        // pageNo is never changed in this class, so every resume requests page 1 only.
        loadFarmers(false);
	}

	@Override
	public void initView() {
		searchInput = (EditText) findViewById(R.id.edt_search);
		allExpertEntry = (RelativeLayout) findViewById(R.id.rl_all_expert_find_newfarmer);
		categoryList = (ListView) findViewById(R.id.lv_category_find_newfarmer);
		expertGrid = (TwoWayGridView) findViewById(R.id.gv_find_newfarmer);
	}

	@Override
	public void initData() {
        loadSpecialities();
	}

    /**
     * 加载农友
     */
    private void loadFarmers(boolean pageLoad) {
        CommonUtils.showProgressDialog(this , "");
        //发送请求
        RequestParams params = new RequestParams();
        // The login user's uid is always sent. Region, org, tag ids and speciality ids are added
        // only when present, and lists are joined by listToString into semicolon-separated ids.
        params.add("uid" , getLoginUser().getUid());
        if(getLoginUser().getRegion() != null) {
            params.add("regionId", getLoginUser().getRegion().getId());
        }
        if(getLoginUser().getOrg() != null) {
            params.add("orgId", getLoginUser().getOrg().getId());
        }
        if(getLoginUser().getTags() != null && getLoginUser().getTags().size() > 0) {
            params.add("tagIds", listToString(getLoginUser().getTags()));
        }
        if(getLoginUser().getSps() != null && getLoginUser().getSps().size() > 0) {
            params.add("spIds", listToString(getLoginUser().getSps()));
        }

        // isExpert=1 asks the recommendation endpoint for experts, alongside the same user fields
        // that FindNewFarmerBate sends to its own endpoint.
        params.add("isExpert" , "1");
        params.add("pageNo", "" + pageNo);
        params.add("pageSize" , "" + AppConstants.PAGE_SIZE);
        //实际发送请求
        MyApplication.httpClient.post("http://api.example:8080/nongxin/discovery/getRecomFocusUsers", params, new FindNewFarmerListHandler(this));
    }


    /**
     * 加载专业列表
     */
    private void loadSpecialities() {
        CommonUtils.showProgressDialog(this , "");
        //查询服务器端的技能数据
        MyApplication.httpClient.get("http://api.example:8080/nongxin/common/specialities", new FindNewFarmerSkillHandler(this));
    }

	@Override
	public void onRightBtnClick(View view) {

	}

	@Override
	public String getRightBtnText() {return "";}

	@Override
	public String getTitleText() {
		return "查找新农人";
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(FindNewFarmer.this,AssortExpertList.class);
        // position indexes skillList directly, so it must stay the same list that skillAdapter
        // shows; both the name and the id are passed on.
        intent.putExtra("Expertise", skillList.get(position).getName());
        intent.putExtra("spId", skillList.get(position).getId());

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.rl_all_expert_find_newfarmer :
                Intent intent = new Intent(FindNewFarmer.this , ExpertList.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus is cleared before leaving, so the box does not keep focus on return and the
            // next tap opens the search screen again; search is passed as 0.
            searchInput.clearFocus();
            Intent intent = new Intent(FindNewFarmer.this, ExpertListSearch.class);
            intent.putExtra("search", "0");
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes expertList, the list the grid adapter was built with.
        Expert info = expertList.get(position);
        String uid = info.getUid();
        Intent intent = new Intent(FindNewFarmer.this ,ExpertInformationActivity.class);
        intent.putExtra("DORSANIA_NX_EXPERTINFO_UID", uid);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(TwoWayAbsListView view, int scrollState) {}

    @Override
    public void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SkillCache.items is static shared state, and it is emptied when this screen is
        // destroyed, as FindNewFarmerBate also does.
        SkillCache.items.clear();
    }
}
