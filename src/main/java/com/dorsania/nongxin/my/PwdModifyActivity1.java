/*
 * Changes the signed-in user's password. The title bar's right button checks the three fields
 * locally and, if they pass, posts the old and new passwords in the background. A 200 reply
 * reports success, sets RESULT_OK and closes the screen; any other status shows the server message
 * with its code.
 */
package com.dorsania.nongxin.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.login.BaseActivity;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PwdModifyActivity1 extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_pwd_modify);
		super.onCreate(savedInstanceState);
	}

	EditText pwd, pwd1, pwd2;

	@Override
	public void initView() {
		pwd = getView(R.id.pwd);
		pwd1 = getView(R.id.pass1);
		pwd2 = getView(R.id.pass2);
	}

	@Override
	public void onRightBtnClick(View v) {
		closeKeyBoard(pwd);
		closeKeyBoard(pwd1);
		closeKeyBoard(pwd2);
		// Checks run in this order and only the first failure is shown: empty old, empty new,
		// empty confirm, mismatch, then length.
		if (pwd.getText().toString().equals("")) {
			ToastUtils.show("原密码不能为空");
		} else if (pwd1.getText().toString().equals("")) {
			ToastUtils.show("密码不能为空");
		} else if (pwd2.getText().toString().equals("")) {
			ToastUtils.show("确认密码不能为空");
		} else if (!pwd1.getText().toString().equals(pwd2.getText().toString())) {
			ToastUtils.show("两次密码不一致，请重新输入");
		} else if (pwd2.getText().toString().length() < 6
				|| pwd2.getText().toString().length() > 12) {
			ToastUtils.show("密码长度6~12位");
		} else {
			startBackground("doCheckPwd");
		}
	}

	@Override
	public String getRightBtnText() {
		return "完成";
	}

	@Override
	public String getLeftBtnText() {
		return "设置";
	}

	@Override
	public String getTitleText() {
		return "修改密码";
	}

	/**
	 * Runs in the background by name, with doCheckPwdCallback taking its reply. The old password
	 * is sent alongside the new one.
	 */
	private String doCheckPwd() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getCurrentUser().getUid());
		params.put("oldPwd", pwd.getText().toString());
		params.put("newPwd", pwd1.getText().toString());
		return JsonHttpUtils.postForm(
				"http://api.example:8080/nongxin/user/changePassword", params);
	}

	private void doCheckPwdCallback(String result) {
		JsonResult jr = JsonParser.parse(result, UserVO.class);
		if (jr.getStatus() == 200) {
			ToastUtils.show("密码修改成功");
			setResult(RESULT_OK);
			finish();
		} else {
			ToastUtils.show(self(), jr.getMessage(), "" + jr.getStatus());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen started with request code 1 that returns OK closes this screen as well.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
