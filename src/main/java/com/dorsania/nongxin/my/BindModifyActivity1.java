/*
 * First step of changing the bound number: checks that the entered number is not empty, asks the
 * server in the background whether it is already registered, and opens BindModifyActivity2 with
 * the number only when it is not registered. When that second step reports RESULT_OK, this screen
 * finishes too, so both steps close together.
 */
package com.dorsania.nongxin.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.login.BaseActivity;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.ToastUtils;

/**
 * 功能描述：重新绑定界面1
 */
public class BindModifyActivity1 extends BaseActivity {

	private EditText phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_bind_modify);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		phoneNum = getView(R.id.phone_num);
	}

	@Override
	public void onRightBtnClick(View v) {
		closeKeyBoard(phoneNum);

		if (phoneNum.getText().toString().equals("")) {
			ToastUtils.show("手机号不能为空");
		} else {
			// doCheckReg runs in the background and its returned text goes to doCheckRegCallback,
			// while the progress message is shown.
			startBackground("doCheckReg", "doCheckRegCallback", "请稍候...");
		}
	}

	@Override
	public String getLeftBtnText() {
		return "返回";
	}

	@Override
	public String getRightBtnText() {
		return "下一步";
	}

	@Override
	public String getTitleText() {
		return "修改绑定";
	}

	private String doCheckReg() {
		String url = "http://server.example:8080/app/common/checkMobileNo?mobileNo="
				+ Uri.encode(phoneNum.getText().toString());
		return JsonHttpUtils.getJson(url);
	}

	private void doCheckRegCallback(String result) {
		JsonResult jr = JsonParser.parse(result, String.class);
		if (jr.getStatus() == 200) {
			// Data "Y" means the number already exists, so binding stops here; any other value
			// goes on to the verification-code step.
			if (((String) jr.getData()).equals("Y")) {
				ToastUtils.show("该手机号已存在，请返回登录。");
			} else {
				Intent intent = new Intent(self(), BindModifyActivity2.class);
				intent.putExtra("phoneNum", phoneNum.getText().toString());
				startActivityForResult(intent, 1);
			}
		} else {
			ToastUtils.showError(self(), jr.getMessage(), jr.getStatus() + "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the startActivityForResult call above; a cancelled second step
		// leaves this screen open.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

}
