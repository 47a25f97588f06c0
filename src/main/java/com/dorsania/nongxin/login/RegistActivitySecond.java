/*
 * Second registration step: it takes the phone number passed from the previous step and sends an
 * SMS code as soon as the screen opens. A background countdown thread posts to the handler once a
 * second to update the resend label. On submit, the code and two password fields are checked
 * locally and the code is verified with the server. Only then does doReg run in the background.
 * Its callback stores the returned user and opens the name-entry step.
 */
package com.dorsania.nongxin.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册第二步
 */
public class RegistActivitySecond extends BaseActivity {

	protected EditText checkCode;
	protected EditText pwd1;
	protected EditText pwd2;
	protected TextView getCheckCodeTextView;
	String phoneNum;
	/**
	 * Seconds left before the code can be sent again; 0 or less means the resend link is active.
	 */
	int leftSeconds = 0;
	/**
	 * Generation counter for countdown threads: each new send bumps it, and any thread started for
	 * an older value stops looping.
	 */
	int tryNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because initView looks its views up in this layout.
		setContentView(R.layout.nx_activity_reg_2);
		super.onCreate(savedInstanceState);
		// phoneNum is used unchanged by the send, verify and register requests, so it must be
		// present in the starting intent.
		phoneNum = getIntent().getStringExtra("phoneNum");
		// Passing null sends the first code right away; the view argument is never read.
		onGetCheckCodeBtnClick(null);
	}

	@Override
	public void initView() {
		checkCode = getView(R.id.check_code);
		pwd1 = getView(R.id.pass1);
		pwd2 = getView(R.id.pass2);
		getCheckCodeTextView = getView(R.id.getCheckCodeTextView);
	}

	@Override
	public String getTitleText() {
		return "注册";
	}

	public void onGetCheckCodeBtnClick(View view) {
		// Clicks during a running countdown are ignored, so at most one code request is made per
		// 60-second window.
		if (leftSeconds <= 0) {
			tryNum++;
			leftSeconds = 60;
			doGetCheckCode();
			countTimeout();
		}
	}

	/**
	 * 获取验证码
	 */
	private void doGetCheckCode() {
		CommonUtils.showProgressDialog(this, "正在发送...");
		RequestParams params = new RequestParams();
		params.add("phone", phoneNum);
		MyApplication.httpClient.post("http://api.example:8080/nongxin/common/sendVerificationCode", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						CommonUtils.dismissProgressDialog();
						String res = new String(response);
						String status = "";
						try {
							JSONObject object = new JSONObject(res);
							if (object.has("status")) {
								status = object.getString("status");
							}
							// Only a "200" status gives feedback; any other status or a missing
							// "status" key ends silently after the dialog closes.
							if ("200".equalsIgnoreCase(status)) {
								ToastUtils.show("短信已发送，请注意查收");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						CommonUtils.dismissProgressDialog();
						// A failure may come with no body, so an empty string is shown in that
						// case together with the HTTP status.
						String res = errorResponse == null ? "" : new String(errorResponse);
						ToastUtils.show(RegistActivitySecond.this, res,
								statusCode + "");
					}

				});
	}

	/**
	 * 倒时计
	 */
	private void countTimeout() {
		new Thread() {
			// Snapshot of the generation this thread belongs to, compared against the activity's
			// live counter on every pass.
			private int tryNum = RegistActivitySecond.this.tryNum;

			@Override
			public void run() {
				// Example: leftSeconds starts at 60, and the first pass drops it to 59 before
				// posting. After 60 passes of about one second each it reaches 0, and that last
				// message shows the resend text.
				while (leftSeconds > 0 && tryNum == RegistActivitySecond.this.tryNum) {
					leftSeconds--;
					// Views may only be touched on the thread that created the handler, so the
					// thread only sends a bare message and the handler reads leftSeconds itself.
					handler.sendEmptyMessage(1);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
	}

	/**
	 * 校验验证码
	 */
	public void onSubmitBtnClick(View view) {
		closeKeyBoard(pwd1);
		closeKeyBoard(pwd2);
		closeKeyBoard(checkCode);

		// Only the first failing rule is reported. The length rule checks pwd2, which by then
		// equals pwd1, so 5 or 13 characters are rejected and 6 to 12 pass.
		if (checkCode.getText().toString().equals("")) {
			ToastUtils.show("验证码不能为空");
		} else if (pwd1.getText().toString().equals("")) {
			ToastUtils.show("密码不能为空");
		} else if (pwd2.getText().toString().equals("")) {
			ToastUtils.show("确认密码不能为空");
		} else if (!pwd1.getText().toString()
				.equals(pwd2.getText().toString())) {
			ToastUtils.show("两次密码不一致，请重新输入");
		} else if (pwd2.getText().toString().length() < 6
				|| pwd2.getText().toString().length() > 12) {
			ToastUtils.show("密码长度6~12位");
		} else {
			CommonUtils.showProgressDialog(this, "正在校验...");
			RequestParams params = new RequestParams();
			params.put("phone", phoneNum);
			params.put("verificationCode", checkCode.getText().toString());
			MyApplication.httpClient.post("http://api.example:8080/nongxin/common/checkVerificationCode",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							CommonUtils.dismissProgressDialog();
							String res = new String(response);
							String status = "";
							String message = "";
							try {
								JSONObject object = new JSONObject(res);
								if (object.has("status")) {
									status = object.getString("status");
								}
								if (object.has("message")) {
									message = object.getString("message");
								}
								if ("200"
										.equalsIgnoreCase(status)) {
									// doReg and doRegCallback are referred to here only by name,
									// so renaming either method means changing these strings too.
									startBackground("doReg", "doRegCallback",
											"请稍候...");
								} else {
									ToastUtils.show(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Unparseable JSON gives a toast with empty text and the HTTP
								// status code.
								ToastUtils.show(RegistActivitySecond.this, "", statusCode + "");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							CommonUtils.dismissProgressDialog();
							String res = errorResponse == null ? "" : new String(errorResponse);
							ToastUtils.show(RegistActivitySecond.this, res,
									statusCode + "");
						}

					});
		}
	}

	/**
	 * 注册
	 */
	private String doReg() {
		// The code is sent again with the registration, and pwd1 is used because the submit checks
		// already made it equal to pwd2.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobileNo", phoneNum);
		params.put("pwd", pwd1.getText().toString());
		params.put("verificationCode", checkCode.getText().toString());
		return JsonHttpUtils.postForm("http://api.example:8080/nongxin/user/register", params);
	}

	private void doRegCallback(String res) {
		// The raw response is parsed with UserVO as the data type. Status 200 stores that user
		// app-wide, and the following info steps depend on it.
		JsonResult result = JsonParser.parseJson(res, UserVO.class);
		if (result.getStatus() == 200) {
			UserVO data = (UserVO) result.getData();
			this.getMyApplication().setUser(data);
			Intent it = new Intent(this, WriteInfoActivityFirst.class);
			startActivity(it);
		} else {
			ToastUtils.show(this.self(), result.getMessage(), result.getStatus()
					+ "");
		}
	}

	
	/**
	 * 倒时计数
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored: the label is grey with the remaining seconds while
			// counting, and turns green with the resend text once leftSeconds is 0.
			if (leftSeconds > 0) {
				getCheckCodeTextView.setTextColor(getResources().getColor(
						R.color.nx_text_333));
				getCheckCodeTextView.setText("倒计时：" + leftSeconds + "s");
			} else {
				getCheckCodeTextView.setTextColor(getResources().getColor(
						R.color.nx_green));
				getCheckCodeTextView.setText("再次发送");
			}
			
		}
	};
}
