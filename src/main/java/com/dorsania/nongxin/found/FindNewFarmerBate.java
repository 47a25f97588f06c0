/*
 * Runs a filterable, paged list of users: three tabs open bottom-sheet wheels for region, type and
 * skill, and the confirmed choices become extra criteria on the discovery users POST. initData
 * fetches the first page plus any skill, region and tag lists not yet held. Each wheel writes its
 * current row into a pending field through a select listener. Only the confirm listener copies it
 * to the selected field, resets pageNo, clears expertList and calls loadFarmers.
 * FarmerListResponseHandler appends each page and calls refreshFarmerList, and pull-to-refresh and
 * load-more move pageNo.
 */
package com.dorsania.nongxin.found;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.ExpertListAdapter2;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.common.SkillCache;
import com.dorsania.nongxin.entry.Expert;
import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.DensityUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.view.BottomDialog;
import com.dorsania.nongxin.view.region.RegionWheel;
import com.dorsania.nongxin.view.region.SpecialWheel;
import com.dorsania.nongxin.view.region.TagWheel;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FindNewFarmerBate extends FoundBaseActivity implements View.OnClickListener, XListView.XListViewListener {

    //预览
    XListView listView;


    /**
     * Shows expertList, which is handed over through setExperts on every refreshFarmerList.
     */
    protected ExpertListAdapter2 farmerAdapter;

    private RelativeLayout locationLayout;

    private RelativeLayout typeLayout;

    private RelativeLayout skillLayout;

    /**
     * The tab labels are highlighted by onClick and given the confirmed choice's name by the
     * confirm listeners.
     */
    TextView locationText;

    TextView typeText;

    TextView skillText;

    /**
     * These are the applied filters read by loadFarmers; null, or an entry named 全部, means no
     * criterion is sent. All three are reset to null in onCreate.
     */
    RegionVO selectedRegion;

    SkillVO selectedSkill;

    TagVO selectedTag;

    //选择检索条件的BottomDialog
    BottomDialog dialog;

    //专业列表
    List<SkillVO> skillList = new ArrayList<SkillVO>();

    //要显示的数据列表
    List<Expert> expertList = new ArrayList<Expert>();

    //当前要请求的页号
    int pageNo = 1;

    //箭头图标
    Drawable arrowActive = null;

    /**
     * Both arrows are loaded once in onCreate and shared by the three tab labels; the active arrow
     * marks the tab whose picker is open.
     */
    Drawable arrowInactive = null;

    //分类数据
    List<TagVO> tagList = new ArrayList<TagVO>();

    //暂存地域选择数据
    RegionVO pendingRegion = null;

    //暂存技能数据
    SkillVO pendingSkill = null;

    //暂存类型选择结果
    TagVO pendingTag = null;

    /**
     * 用户更新的广播接收者。
     */
    BroadcastReceiver userRefreshReceiver = new UserRefreshReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before super.onCreate, so the layout is already in place for view
        // lookups made during base-class setup.
        setContentView(R.layout.nx_find_newfarmer_bate);
        super.onCreate(savedInstanceState);
        arrowActive = getResources().getDrawable(R.drawable.down_arrow_01);
        arrowInactive = getResources().getDrawable(R.drawable.down_arrow_02);
        selectedRegion = null;
        selectedSkill = null;
        selectedTag = null;

        IntentFilter iFilter= new IntentFilter();
        iFilter.addAction("USER_REFRESH_ACTION");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(userRefreshReceiver, iFilter);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        listView = (XListView) findViewById(R.id.lv_search_list);
        listView.setDividerHeight(0);
        listView.setXListViewListener(this);
        // Load-more starts off and is switched on by FarmerListResponseHandler only after a reply
        // holding at least a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location_assort);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type_assort);
        skillLayout = (RelativeLayout) findViewById(R.id.rl_skill_assort);
        locationText = (TextView) findViewById(R.id.tv_location_assort);
        typeText = (TextView) findViewById(R.id.tv_type_assort);
        skillText = (TextView) findViewById(R.id.tv_skill_assort);
        locationLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        skillLayout.setOnClickListener(this);

        farmerAdapter = new ExpertListAdapter2(this);
        listView.setAdapter(farmerAdapter);

    }

    @Override
    public void initData() {
        // The user page is requested every time, while the three lookup lists are requested only
        // while still empty, each showing the progress dialog.
        loadFarmers();
        loadSkills();
        loadRegions();
        loadTags();
    }

    /**
     * 加载类型分类
     */
    private void loadTags() {
        // TagLoadHandler replaces tagList on a 200 reply, so this request is skipped once tags
        // have arrived; until then the type picker offers only 全部.
        if(tagList.isEmpty()) {
            CommonUtils.showProgressDialog(this , "");
            //查询服务器端的类型数据
            MyApplication.httpClient.get("http://api.example:8080/nongxin/common/tags?uid=" + getLoginUser().getUid(), new TagLoadHandler(this));
        }
    }


    /**
     * 显示地域选择弹出框。
     */
    private void showRegionPicker() {
        View view = getLayoutInflater().inflate(R.layout.nx_layout_user_info_2_region , null);
        RegionWheel regionWheel = (RegionWheel) view.findViewById(R.id.wheel);
        List<RegionVO> list = new ArrayList<RegionVO>();
        // A synthetic 全部 province with a single 全部 city is put first, so the wheel opens on it and
        // pendingRegion defaults to that city, which loadFarmers then ignores.
        RegionVO first = new RegionVO();
        first.setName("全部");
        List<RegionVO> children = new ArrayList<RegionVO>();
        RegionVO child = new RegionVO();
        child.setName("全部");
        children.add(child);
        first.setChildren(children);
        list.add(first);
        // AppConstants.regionList is shared static data, and loadRegions requests it only while it
        // is empty.
        list.addAll(AppConstants.regionList);
        //全部设置为默认值。
        RegionVO firstProvince = list.get(0);
        pendingRegion = firstProvince.getChildren().get(0);
        regionWheel.setProvinceDatas(list);
        regionWheel.initWheel();
        regionWheel.setLayoutParams(new LinearLayout.LayoutParams
                (DensityUtils.dipToPx(this,320),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        regionWheel
                .setListener(new RegionSelectListener(this));
        // A new dialog is built each time a picker opens and is stored in dialog, which the
        // confirm listener dismisses, so the field always refers to the last picker shown.
        dialog = new BottomDialog.Builder(this).create(R.style.my_dialog_style1);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
        dialog.setCanceledOnTouchOutside(true); // 点击外部可取消
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Only the sure button applies the pending choice; closing the dialog by touching outside
        // leaves the selected filters as they were.
        View sureBtn = view.findViewById(R.id.sureBtn);
        // 确定按钮点击事件
        sureBtn.setOnClickListener(new RegionConfirmListener(this));
    }


    /**
     * 显示类型选择弹出框。
     */
    private void showTagPicker() {
        View view = getLayoutInflater().inflate(R.layout.nx_layout_user_info_2_tag , null);
        TagWheel tagWheel = (TagWheel) view.findViewById(R.id.wheel);
        List<TagVO> list = new ArrayList<TagVO>();
        // The 全部 tag has no id. As the default pendingTag, confirming it sets the label to 全部, and
        // loadFarmers then sends no tagIdCriteria.
        TagVO first = new TagVO();
        first.setName("全部");
        list.add(first);
        list.addAll(tagList);
        //全部设置为默认值。
        TagVO firstTag = list.get(0);
        pendingTag = firstTag;
        tagWheel.setParentDatas(list);
        tagWheel.initWheel();
        tagWheel.setLayoutParams(new LinearLayout.LayoutParams
                (DensityUtils.dipToPx(this,320),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // TagSelectListener stores the parent-level tag as pendingTag.
        tagWheel.setListener(new TagSelectListener(this));
        dialog = new BottomDialog.Builder(this).create(R.style.my_dialog_style1);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
        dialog.setCanceledOnTouchOutside(true); // 点击外部可取消
        if (!dialog.isShowing()) {
            dialog.show();
        }
        View sureBtn = view.findViewById(R.id.sureBtn);
        // 确定按钮点击事件
        sureBtn.setOnClickListener(new TagConfirmListener(this));
    }

    /**
     * 显示技能选择页面
     */
    private void showSkillPicker() {
        View view = getLayoutInflater().inflate(R.layout.nx_layout_user_info_2_sepcial , null);
        SpecialWheel skillWheel = (SpecialWheel) view.findViewById(R.id.wheel);
        List<SkillVO> list = new ArrayList<SkillVO>();
        // The 全部 skill gets an empty child list, so the check below always takes its first branch
        // and the default pendingSkill is a fresh entry named 全部.
        SkillVO first = new SkillVO();
        first.setName("全部");
        first.setChildren(new ArrayList<SkillVO>());
        list.add(first);
        list.addAll(skillList);
        //全部设置为默认值。
        SkillVO firstSkill = list.get(0);
        if(firstSkill.getChildren() == null || firstSkill.getChildren().size() == 0) {
            SkillVO skillVO = new SkillVO();
            skillVO.setName("全部");
            pendingSkill = skillVO;
        } else {
            pendingSkill = firstSkill.getChildren().get(0);
        }
        skillWheel.setParentDatas(list);
        skillWheel.initWheel();
        skillWheel.setLayoutParams(new LinearLayout.LayoutParams
                (DensityUtils.dipToPx(this,320),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        skillWheel.setListener(new SkillSelectListener(this));
        dialog = new BottomDialog.Builder(this).create(R.style.my_dialog_style1);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
        dialog.setCanceledOnTouchOutside(true); // 点击外部可取消
        if (!dialog.isShowing()) {
            dialog.show();
        }
        View sureBtn = view.findViewById(R.id.sureBtn);
        // 确定按钮点击事件
        sureBtn.setOnClickListener(new SkillConfirmListener(this));
    }


    /**
     * 加载地区列表
     */
    private void loadRegions() {
        if(AppConstants.regionList.isEmpty()) {
            CommonUtils.showProgressDialog(this , "");
            //查询服务器端的地域数据
            MyApplication.httpClient.get("http://api.example:8080/nongxin/common/regions", new RegionListResponseHandler(this));
        }
    }

    /**
     * 加载专业列表
     */
    private void loadSkills() {
        if(skillList.isEmpty()) {
            CommonUtils.showProgressDialog(this , "");
            //查询服务器端的技能数据
            MyApplication.httpClient.get("http://api.example:8080/nongxin/common/specialities", new FindNewFarmerBateSkillHandler(this));
        }
    }


    /**
     * 加载农友
     */
    final void loadFarmers() {
        // Each call shows the progress dialog, and every path of FarmerListResponseHandler
        // dismisses it.
        CommonUtils.showProgressDialog(this , "");
        //发送请求
        RequestParams params = new RequestParams();
        // The login user's own fields go on every request. Lists go through listToString, so tags
        // with ids 3 and 7 are sent as 3;7.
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
        //地域。
        if(selectedRegion != null && !"全部".equals(selectedRegion.getName())) {
            params.add("regionIdCriteria", selectedRegion.getId());
        }
        //类型
        if(selectedTag != null && !"全部".equals(selectedTag.getName())) {
            params.add("tagIdCriteria", selectedTag.getId());
        }

        if(selectedSkill != null && !"全部".equals(selectedSkill.getName())) {
            params.add("spIdCriteria", selectedSkill.getId());
        }

        // Replies are appended to expertList, so a caller starting a new search must first reset
        // pageNo to 1 and clear the list, as onRefresh and the confirm listeners do.
        params.add("pageNo", "" + pageNo);
        params.add("pageSize" , "" + AppConstants.PAGE_SIZE);
        //实际发送请求
        MyApplication.httpClient.post("http://api.example:8080/nongxin/discovery/users", params, new FarmerListResponseHandler(this));
    }

    /**
     * 处理加载完农友的数据
     */
    final void refreshFarmerList() {
        // This runs after every reply, success or failure, so both pull animations always end.
        farmerAdapter.setExperts(expertList);
        farmerAdapter.notifyDataSetChanged();
        listView.stopRefresh();
        listView.stopLoadMore();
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

    /**
     * 在文本右侧显示图标
     */
    private void setDrawableRight(TextView textView , Drawable drawable) {
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // its minimum size first; without them the arrow would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //右边
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onClick(View v) {
        // Each case turns its own tab green with the active arrow, greys the other two tabs, then
        // opens that tab's picker.
        switch(v.getId()) {
            case R.id.rl_location_assort :
                //通过读取全国省市数据设置地点
                locationText.setTextColor(getResources().getColor(R.color.btn_green_color));
                typeText.setTextColor(getResources().getColor(R.color.grey));
                skillText.setTextColor(getResources().getColor(R.color.grey));
                setDrawableRight(locationText , arrowActive);
                setDrawableRight(typeText, arrowInactive);
                setDrawableRight(skillText, arrowInactive);
                showRegionPicker();
                break;
            case R.id.rl_type_assort :
                locationText.setTextColor(getResources().getColor(R.color.grey));
                typeText.setTextColor(getResources().getColor(R.color.btn_green_color));
                skillText.setTextColor(getResources().getColor(R.color.grey));
                setDrawableRight(typeText, arrowActive);
                setDrawableRight(locationText , arrowInactive);
                setDrawableRight(skillText, arrowInactive);
                showTagPicker();
                break;
            case R.id.rl_skill_assort :
                locationText.setTextColor(getResources().getColor(R.color.grey));
                typeText.setTextColor(getResources().getColor(R.color.grey));
                skillText.setTextColor(getResources().getColor(R.color.btn_green_color));
                setDrawableRight(skillText , arrowActive);
                setDrawableRight(typeText, arrowInactive);
                setDrawableRight(locationText, arrowInactive);
                showSkillPicker();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerReceiver in onCreate. SkillCache.items is static and is emptied
        // here, as FindNewFarmer.onDestroy also does.
        unregisterReceiver(userRefreshReceiver);
        SkillCache.items.clear();
    }

    @Override
    public void onRefresh() {
        //listview刷新。
        pageNo = 1;
        // Starting again from page 1 with an empty list keeps the refreshed result from being
        // appended to the old rows.
        expertList.clear();
        loadFarmers();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page, for example from 2 to 3. If that request fails,
        // FarmerListResponseHandler steps pageNo back to 2, so the next pull asks for page 3
        // again.
        pageNo++;
        loadFarmers();
    }
}
