/*
 * Name entry screen with two modes chosen by the "flag" extra. In registration mode (0, the
 * default) it is step 1 of 4: the trimmed name goes into the register user, the next step opens,
 * and this screen joins registerStacks so the last step can close it. In modify mode (1) it saves
 * the name and returns RESULT_OK to the caller. The title and right-button text follow the same
 * flag.
 */
package com.dorsania.nongxin.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.ToastUtils;

/**
 * 编辑姓名
 */
public class WriteInfoActivityFirst extends BaseActivity {
	private static final int FLAG_REG = 0;
	private static final int FLAG_MODIFY = 1;
	private EditText userName;
	private int flag = 0;// 0表示注册，1表示修改
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// flag is read first, so the title and button text reflect the mode from the start.
		flag = getIntent().getIntExtra("flag", FLAG_REG);
		setContentView(R.layout.nx_activity_user_info_1);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		userName = getView(R.id.userName);
	}

	@Override
	public void initData() {
		userName.setText(getRegisterUser().getUserName());
		userName.selectAll();
	}

	@Override
	public void onRightBtnClick(View view) {
		closeKeyBoard(userName);
		
		if (userName.getText().toString().trim().equals("")) { 
			ToastUtils.show("用户名不能为空");
		} else if (CommonUtils.getStringWidth(userName.getText().toString())>12) {// 超过限定长度
			ToastUtils.show("用户名长度限定6个中文或12个字母");
		} else {
			if (flag == FLAG_REG) {//注册流程
				getRegisterUser().setUserName(userName.getText().toString().trim());
				// 跳转到下一页
				Intent it = new Intent(self(), WriteInfoActivitySecond.class);
				startActivity(it);
				// Kept open on the stack instead of finished, so that WriteInfoActivityFourth can
				// close it with the other registration pages.
				registerStacks.add(this);
			}else if (flag == FLAG_MODIFY) {//修改姓名流程
				getRegisterUser().setUserName(userName.getText().toString().trim());
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public String getRightBtnText() {
		if (flag == FLAG_REG) {
			return "下一步";
		}else if (flag == FLAG_MODIFY) {
			return "完成";
		}
		// Any flag other than 0 or 1 gives no button text, and a click saves nothing.
		return null;
	}

	@Override
	public String getTitleText() {
		if (flag == FLAG_REG) {
			return "完善信息（1/4）";
		}else if (flag == FLAG_MODIFY) {
			return "编辑姓名";
		}
		return null;
	}
}
