/*
 * Start screen that either forwards a stored user straight to MainActivity or shows a phone and
 * password form. Login posts the two fields through the shared async HTTP client and parses the
 * reply into a JsonResult of UserVO. On status 200 it saves the user and enters the main screen;
 * other statuses and transport failures are shown as toasts with their code. Registration passes
 * the typed phone number on to RegistActivitySecond.
 */
package com.dorsania.nongxin.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorsania.nongxin.MainActivity;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 登录（启动页）：已存有用户时直接进入主界面
 */
public class LoginActivity extends Activity {

	private EditText phone;
	private EditText pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserVO user = MyApplication.getInstance().getUser();
		// Returns before setContentView, so phone and pwd are never initialized on this path;
		// enter() finishes the activity.
		if (user != null) {
			enter();
			return;
		}
		setContentView(R.layout.login_activity_login);
		phone = (EditText) findViewById(R.id.login_phone);
		pwd = (EditText) findViewById(R.id.login_pwd);
	}

	public void onLoginClick(View view) {
		// The phone number is trimmed, but the password is sent exactly as typed, so surrounding
		// spaces count in the password.
		String mobileNo = phone.getText().toString().trim();
		String password = pwd.getText().toString();
		if (mobileNo.equals("")) {
			ToastUtils.show("手机号不能为空");
		} else if (password.equals("")) {
			ToastUtils.show("密码不能为空");
		} else {
			CommonUtils.showProgressDialog(this, "正在登录...");
			RequestParams params = new RequestParams();
			params.put("mobileNo", mobileNo);
			params.put("pwd", password);
			MyApplication.httpClient.post("http://api.example:8080/app/user/login", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							CommonUtils.dismissProgressDialog();
							JsonResult<UserVO> result = JsonParser.parse(new String(response), UserVO.class);
							// Only the status inside the JSON body decides success; an HTTP 200
							// whose body status is not 200 still takes the else branch.
							if (result.getStatus() == 200) {
								MyApplication.getInstance().saveUser(result.getData());
								enter();
							} else {
								ToastUtils.show(LoginActivity.this, result.getMessage(), result.getStatus() + "");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							CommonUtils.dismissProgressDialog();
							// errorResponse can be null, so the toast then shows an empty message
							// along with the HTTP code.
							String res = errorResponse == null ? "" : new String(errorResponse);
							ToastUtils.show(LoginActivity.this, res, statusCode + "");
						}
					});
		}
	}

	/**
	 * 注册：用输入的手机号进入注册（发送验证码）
	 */
	public void onRegisterClick(View view) {
		String mobileNo = phone.getText().toString().trim();
		if (mobileNo.equals("")) {
			ToastUtils.show("请先输入手机号");
		} else {
			Intent intent = new Intent(this, RegistActivitySecond.class);
			// The trimmed number is passed under the extra key "phoneNum", which the next screen
			// must read under that name.
			intent.putExtra("phoneNum", mobileNo);
			startActivity(intent);
		}
	}

	/**
	 * 进入主界面
	 */
	private void enter() {
		startActivity(new Intent(this, MainActivity.class));
		// finish() removes the login screen from the back stack, so Back from MainActivity does
		// not return here.
		finish();
	}
}
