/*
 * Second step of changing the bound number: sends an SMS code to the number in the "phoneNum"
 * extra, checks the code the user types, then submits the change and saves it locally. A code is
 * sent as soon as the screen is created and again on demand. Resending is guarded by a 60-second
 * countdown that runs on a background thread and posts ticks to the handler, which updates the
 * resend label on the UI thread. The tryNum counter stamps each countdown, so a newer countdown or
 * onDestroy stops the older thread. On success the result is RESULT_OK, which lets
 * BindModifyActivity1 finish as well.
 */
package com.dorsania.nongxin.my;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.login.BaseActivity;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.PreferencesHelper;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：重新绑定界面2
 */
public class BindModifyActivity2 extends BaseActivity {

	private EditText checkCode;
	TextView getCheckCodeTextView;
	// 剩余秒数
	int leftSeconds = 0;
	// 尝试次数
	volatile int tryNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_bind_modify2);
		super.onCreate(savedInstanceState);
		// Sends the first code as soon as the screen opens; leftSeconds starts at 0, so the guard
		// in onGetCheckCodeBtnClick lets the request through.
		onGetCheckCodeBtnClick(null);
	}

	@Override
	protected void onDestroy() {
		// 结束倒计时线程
		tryNum++;
		super.onDestroy();
	}

	@Override
	public void initView() {
		checkCode = getView(R.id.checkCode);
		getCheckCodeTextView = getView(R.id.getCheckCodeTextView);
	}

	@Override
	public void onRightBtnClick(View v) {
		closeKeyBoard(checkCode);

		if (checkCode.getText().toString().equals("")) {
			ToastUtils.show("验证码不能为空");
		} else {
			CommonUtils.showProgressDialog(this, "正在校验...");
			RequestParams params = new RequestParams();
			// The phone value comes from the extra set by BindModifyActivity1, not from a field on
			// this screen.
			params.put("phone", getIntent().getStringExtra("phoneNum"));
			params.put("verificationCode", checkCode.getText().toString());
			String url = "http://server.example:8080/app/common/checkVerificationCode";
			MyApplication.httpClient.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					CommonUtils.dismissProgressDialog();
					String json = new String(responseBody);
					String sta = "";
					String message = "";
					try {
						JSONObject jr = new JSONObject(json);
						if (jr.has("status")) {
							sta = jr.getString("status");
						}
						if (jr.has("message")) {
							message = jr.getString("message");
						}

						// The status is read as a string and compared with "200"; a missing status
						// stays "" and falls through to the toast, which shows the message, or ""
						// if there is none.
						if ("200".equalsIgnoreCase(sta)) {
							// 执行重新绑定
							startBackground("doRebind");
						} else {
							// 否则，弹出错误信息
							ToastUtils.show(message);
						}
					} catch (JSONException e) {
						// A body that is not JSON is only logged: the progress dialog has already
						// closed, but no toast appears.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					CommonUtils.dismissProgressDialog();
					String json = responseBody == null ? "" : new String(responseBody);
					ToastUtils.showError(BindModifyActivity2.this, json, statusCode + "");
				}
			});
		}
	}

	@Override
	public String getRightBtnText() {
		return "完成";
	}

	@Override
	public String getLeftBtnText() {
		return "上一步";
	}

	@Override
	public String getTitleText() {
		return "修改绑定";
	}

	public void onGetCheckCodeBtnClick(View v) {
		// A press while a countdown is running (leftSeconds above 0) does nothing, so at most one
		// code is sent per 60 seconds.
		if (leftSeconds <= 0) {
			// Bumping tryNum before the new countdown starts makes any earlier thread see a
			// changed stamp and leave its loop.
			tryNum++;
			leftSeconds = 60;
			doGetCheckCode();

			countTimeout();
		}
	}

	private void doGetCheckCode() {
		CommonUtils.showProgressDialog(this, "正在发送...");
		RequestParams params = new RequestParams();
		params.add("phone", getIntent().getStringExtra("phoneNum"));
		String url = "http://server.example:8080/app/common/sendVerificationCode";
		MyApplication.httpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				CommonUtils.dismissProgressDialog();
				String json = new String(responseBody);
				String sta = "";
				try {
					JSONObject jr = new JSONObject(json);
					if (jr.has("status")) {
						sta = jr.getString("status");
					}
					// Only status "200" gives feedback; any other status in a successful response
					// is silent.
					if ("200".equalsIgnoreCase(sta)) {
						ToastUtils.show("短信已发送，请注意查收");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				CommonUtils.dismissProgressDialog();
				String json = responseBody == null ? "" : new String(responseBody);
				ToastUtils.showError(BindModifyActivity2.this, json, statusCode + "");
			}
		});
	}

	private void countTimeout() {
		new Thread() {
			// 本次倒计时的尝试次数
			private int tryNum = BindModifyActivity2.this.tryNum;
			public void run() {
				// The loop runs while time remains and while the stamp taken when the thread was
				// created still matches the activity's current tryNum. Starting at 60, the first
				// pass sets 59, posts a tick and sleeps one second; after 60 passes leftSeconds is
				// 0, and the last tick shows the resend text.
				while (leftSeconds > 0 && tryNum == BindModifyActivity2.this.tryNum) {
					leftSeconds--;
					handler.sendEmptyMessage(1);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}

			};

		}.start();
	}
	/**
	 * 显示倒计时
	 */
	Handler handler = new Handler() {
		// Runs on the thread that created the handler, so the label can be changed here; the
		// message content is ignored, and each tick redraws from leftSeconds.
		public void handleMessage(android.os.Message msg) {
			if (leftSeconds > 0) {
				getCheckCodeTextView.setTextColor(getResources().getColor(R.color.nx_text_333));
				getCheckCodeTextView.setText("倒计时：" + leftSeconds + "s");
			} else {
				getCheckCodeTextView.setTextColor(getResources().getColor(R.color.nx_green));
				getCheckCodeTextView.setText("再次发送");
			}
		};
	};

	/********************************** rebind **********************************/
	private String doRebind() {
		// Sends the new number, the user's uid and the verified code as form fields.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobileNo", getIntent().getStringExtra("phoneNum"));
		map.put("uid", getUser().getUid());
		map.put("verificationCode", checkCode.getText().toString());

		String url = "http://server.example:8080/app/user/changeMobileNo";
		return JsonHttpUtils.postForm(url, map);
	}

	private void doRebindCallback(String result) {
		JsonResult jr = JsonParser.parse(result, UserVO.class);

		if (jr.getStatus() == 200) {
			UserVO user = (UserVO) jr.getData();
			// The new number comes from the intent extra, while the update time comes from the
			// returned user object, so BindActivity shows the server's time when it resumes.
			getUser().setMobileNo(getIntent().getStringExtra("phoneNum"));
			getUser().setUpdatedDate(user.getUpdatedDate());
			getMyApplication().saveUser(getUser());
			// RESULT_OK is set before finish so that BindModifyActivity1 receives it in
			// onActivityResult and closes.
			setResult(RESULT_OK);
			ToastUtils.show("修改绑定成功");
			PreferencesHelper phHelper = new PreferencesHelper(this);
			phHelper.beginEdit();
			// The number is also written to preferences under PHONE_NUM_KEY, separately from the
			// saved user object.
			phHelper.putString(AppConstants.PHONE_NUM_KEY, getIntent().getStringExtra("phoneNum"));
			phHelper.commitEdit();
			finish();
		} else {
			ToastUtils.showError(self(), jr.getMessage(), jr.getStatus() + "");
		}
	}
}
