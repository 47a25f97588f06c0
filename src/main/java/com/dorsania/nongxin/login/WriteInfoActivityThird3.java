/*
 * Lets the user pick up to five skills from two linked lists: a left list of categories loaded
 * from the server and a right list with the children of the tapped category. Tapping a category
 * highlights it and refills the right list, and checking an item adds it to `skillRightSelecteds`.
 * The finish button stores the selection on the user and returns the names joined by "/".
 */
package com.dorsania.nongxin.login;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.FastAdapter;
import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WriteInfoActivityThird3 extends BaseActivity {
	private int flag;
	private static final int FLAG_REG = 0;
	private static final int FLAG_MODIFY = 1;


	FastAdapter adapter1;
	FastAdapter adapter2;
	/**
	 * data1 holds the categories from the server; data2 holds the children of the tapped category
	 * and is refilled on each tap.
	 */
	List<SkillVO> data1 = new ArrayList<SkillVO>();
	List<SkillVO> data2 = new ArrayList<SkillVO>();
	private ListView skill1, skill2;
	View skillChildView;
	/**
	 * The tapped category, compared by reference in adapter1 to grey its row.
	 */
	SkillVO skillLeftSelected = null;
	/**
	 * The chosen skills, seeded from the user's saved list and capped at five by the checkbox
	 * listener.
	 */
	List<SkillVO> skillRightSelecteds = new ArrayList<SkillVO>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		flag = getIntent().getIntExtra("flag", FLAG_REG);
		setContentView(R.layout.nx_activity_user_info_3_3);
		super.onCreate(savedInstanceState);
		// Names the getNetSkill method as the background request for the category list.
		startBackground("getNetSkill");
	}
	
	
	public String getNetSkill(){
		return JsonHttpUtils.getJson("http://api.example:8080/app/common/specialities");
	}
	public void getNetSkillCallback(String json){
		JsonResult jsonResult = JsonParser.parse(json, SkillVO.class);
		if(jsonResult.getStatus() == 200){
			// The category list is replaced, not appended, before the adapter is told to refresh.
			data1.clear();
			data1.addAll( (List<SkillVO>) jsonResult.getData());
			adapter1.notifyDataSetChanged();
		}else{
			ToastUtils.showError(self(), jsonResult.getMessage(), jsonResult.getStatus() + "");
		}
	}

	@Override
	public void initView() {
		if (getUser().getSps() != null) {
            skillRightSelecteds.addAll(getUser().getSps());
        }

		skillChildView = getView(R.id.skill_child_frame);
        skillChildView.setVisibility(View.GONE);
		skill1 = getView(R.id.skill_1);
		skill2 = getView(R.id.skill_2);
		adapter1 = new FastAdapter(this, data1,
				R.layout.nx_layout_skill_item_1) {

			@Override
			public void bindHolder(View holder, int position,
								   List<View> everyContent) {
				super.bindHolder(holder, position, everyContent);
				// Reference equality: only the exact tapped object gets the grey background, all
				// others are white.
				if(data1.get(position)==skillLeftSelected){
					holder.setBackgroundColor(Color.parseColor("#f3f3f3"));
				}else{
					holder.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
		};
		skill1.setAdapter(adapter1);
		skill1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
					long rowid) {
				// The child panel appears on the first tap and is hidden again by
				// onDismissChildClick.
				skillChildView.setVisibility(View.VISIBLE);
				skillLeftSelected = data1.get(position);
				// Invalidating redraws every row, so the grey highlight moves to the newly tapped
				// category.
				adapter1.notifyDataSetInvalidated();
				data2.clear();
					data2.addAll(data1.get(position).getChildren());
				adapter2.notifyDataSetChanged();

			}
		});
		adapter2 = new FastAdapter(this, data2,
				R.layout.nx_layout_skill_item_2) {

			@Override
			public void bindHolder(View holder, final int position,
					List<View> everyContent) {
				super.bindHolder(holder, position, everyContent);
				final CheckBox box = (CheckBox) holder
						.findViewById(R.id.selected);
				holder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping anywhere on the row toggles the checkbox, which runs the
						// listener below.
						box.setChecked(!box.isChecked());
					}
				});

				// The listener is replaced on each bind, so a recycled row reports changes only
				// for its current position.
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SkillVO tmp = data2.get(position);
						if (isChecked) {
							if (!skillRightSelecteds.contains(tmp)) {
								// Checking a sixth skill is refused: a toast is shown and the box
								// is unchecked again, which goes to the else branch and leaves the
								// list unchanged.
								if (skillRightSelecteds.size() < 5) {
									System.out.println("add " + tmp.getName());
									skillRightSelecteds.add(tmp);
								} else {
									ToastUtils.show("最多只可以选择五个专长");
									System.out.println("skill 2->" + tmp.getName());
									box.setChecked(false);
								}
							}
						} else {
							if (skillRightSelecteds.contains(tmp)) {
								skillRightSelecteds.remove(tmp);
								System.out.println("remove " + tmp.getName());
							}
						}

					}
				});
				// Runs after the listener is set, but the contains checks keep this from changing
				// skillRightSelecteds; it only shows the saved state.
				box.setChecked(skillRightSelecteds.contains(data2.get(position)));
			}

		};
		skill2.setAdapter(adapter2);

	}

	@Override
	public void onRightBtnClick(View view) {
		// At least one skill is required before finishing.
		if (skillRightSelecteds.size() == 0) {
			ToastUtils.show("请至少选择一个专长");
		} else {
			List<String> cod = new ArrayList<String>();
			StringBuffer nam = new StringBuffer();

			for (SkillVO v : skillRightSelecteds) {
				cod.add(v.getId());
				nam.append(v.getName()).append("/");
			}
			getMyApplication().getUser().setSps(skillRightSelecteds);
			Intent intent = new Intent();
			// The selection is non-empty here, so the trailing "/" always exists: for skills A and
			// B, "A/B/" becomes "A/B".
			intent.putExtra("data", nam.deleteCharAt(nam.length() - 1).toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Hides the child list; the categories and the chosen skills stay as they are.
	 */
	public void onDismissChildClick(View view) {
		skillChildView.setVisibility(View.GONE);
	}

	@Override
	public String getRightBtnText() {
		return "完成";
	}

	@Override
	public String getTitleText() {
		if (flag == FLAG_REG)
			return "完善信息（3/4）";
		if (flag == FLAG_MODIFY)
			return "我的专长";
		// Flags other than the two known values give a null title.
		return null;
	}

}
