/*
 * Step three of four of the profile form. Each of four rows opens its own sub-screen for a result
 * and shows the "data" string it returns. The next button requires all four rows to be filled,
 * then posts the user's stored fields as a form in the background. The form values come from
 * getUser(), not from the row labels. On status 200 the local user is replaced by the server copy
 * with a few fields restored, and step four opens.
 */
package com.dorsania.nongxin.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteInfoActivityThird extends BaseActivity {
	private TextView info;
	private TextView skillName;
	private TextView honorName;
	private TextView orgName;
	/**
	 * Each request code pairs a row's sub-screen with its case in onActivityResult.
	 */
	private static final int FLAG_ORG = 1;
	private static final int FLAG_TAG = 2;
	private static final int FLAG_SPS = 3;
	private static final int FLAG_INF = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_user_info_3);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView() {
		orgName = getView(R.id.orgName);
		honorName = getView(R.id.honorName);
		skillName = getView(R.id.skillName);
		info = getView(R.id.info);
	}
	
	@Override
	public void onRightBtnClick(View view) {
		if (orgName.getText().toString().equals("")) {
			ToastUtils.show("请选择所属单位");
		} else if (honorName.getText().toString().equals("")) {
			ToastUtils.show("请选择个人头衔");
		} else if (skillName.getText().toString().equals("")) {
			ToastUtils.show("请选择个人专长");
		} else if (info.getText().toString().equals("")) {
			ToastUtils.show("请填写个人信息");
		} else {
			// Only submitInfo is named here, and it returns the response JSON.
			startBackground("submitInfo");
		}
	}
	
	public void onOrgitemClick(View view) {
		startActivityForResult(new Intent(self(), WriteInfoActivityThird1.class), FLAG_ORG);
	}
	
	public void onHonorIitemClick(View view) {
		startActivityForResult(new Intent(self(), WriteInfoActivityThird2.class), FLAG_TAG);
	}
	
	public void onSkillIitemClick(View view) {
		startActivityForResult(new Intent(self(), WriteInfoActivityThird3.class), FLAG_SPS);
	}
	
	public void onInfoIitemClick(View view) {
		startActivityForResult(new Intent(self(), WriteInfoActivityThird4.class), FLAG_INF);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled sub-screen leaves its row unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FLAG_ORG:
				orgName.setText(data.getStringExtra("data"));
				break;
			case FLAG_TAG:
				honorName.setText(data.getStringExtra("data"));
				break;
			case FLAG_SPS:
				skillName.setText(data.getStringExtra("data"));
				break;
			case FLAG_INF:
				info.setText(data.getStringExtra("data"));
				break;
			}
		}
	}

	@Override
	public String getRightBtnText() {
		return "下一步";
	}
	@Override
	public String getTitleText() {
		return "完善信息（3/4）";
	}
	
	private String submitInfo() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("uid", getUser().getUid());
		parameters.put("userName", getUser().getUserName());
		parameters.put("sex", getUser().getSex());
		// The region from step two and the org from WriteInfoActivityThird1 must already be on the
		// user, or these calls dereference null.
		parameters.put("regionId", getUser().getRegion().getId());
		parameters.put("avatar", getUser().getAvatar());
		parameters.put("org", getUser().getOrg().getName());
		// Tags and skills are sent as id strings joined by listToString.
		parameters.put("tagIds", listToString(getUser().getTags()));
		parameters.put("spIds", listToString(getUser().getSps()));
		parameters.put("selfIntro", getUser().getSelfIntro());
		return JsonHttpUtils.postForm("http://api.example:8080/app/user/fulfilUserInfo", parameters);
	}
		
	private void submitInfoCallback(String json) {
		JsonResult<UserVO> result = JsonParser.parse(json, UserVO.class);
		if (result.getStatus() == 200) {
			UserVO user = result.getData();
			// saveUser replaces the local user with the server copy, so the phone number and the
			// self introduction sent are kept first and restored after.
			String phone = this.getUser().getMobileNo();
			String selfIntro = this.getUser().getSelfIntro();
			getMyApplication().saveUser(user);
			getUser().setMobileNo(phone);
			// The org built in WriteInfoActivityThird1 carries only a name, so the id is taken
			// from the server's response.
			getUser().getOrg().setId(user.getOrg().getId());
			getUser().setSelfIntro(selfIntro);
			startActivity(new Intent(this, WriteInfoActivityFourth.class).putExtra("from", "login"));
			registerStacks.add(this);
		} else {
			// On failure the server's message is shown along with the status as text.
			ToastUtils.show(self(), result.getMessage(), result.getStatus() + "");
		}
	}
	
	// joins the ids of the tags or skills with ';'
	private String listToString(List<?> list) {
		StringBuffer sb = new StringBuffer();
		// For example, tags with ids "3" and "7" give "3;7", and an empty list gives "". An item
		// that is neither TagVO nor SkillVO adds "null".
		for (Object item : list) {
			String id = null;
			if (item instanceof TagVO) {
				id = (((TagVO) item).getId());
			} else if (item instanceof SkillVO) {
				id = (((SkillVO) item).getId());
			}
			sb.append(id).append(";");
		}
		// The trailing ';' is removed only when something was appended.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
}
