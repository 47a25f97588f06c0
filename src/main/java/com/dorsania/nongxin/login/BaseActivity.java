/*
 * Base screen that fills the shared title bar and keeps itself in the application's activity stack
 * from onCreate to onDestroy. It also offers a reflection-driven background runner:
 * startBackground looks up a no-argument method by name on the concrete subclass, runs it on an
 * AsyncTask worker, turns its String result into JSON, and passes that JSON to a
 * one-String-argument callback on the UI thread. The user getters all read the same user from
 * MyApplication.
 */
package com.dorsania.nongxin.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.JsonSerializer;
import com.dorsania.nongxin.utils.MyApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 带标题栏（nx_title_bar）的界面基类。子类先 setContentView 再调用 super.onCreate：
 * 标题栏的文字来自 getTitleText / getLeftBtnText / getRightBtnText（为 null 的按钮隐藏），
 * 然后调用 initView、initData。
 */
public class BaseActivity extends Activity {

	/**
	 * 注册流程中打开的界面，注册完成后一起关闭
	 */
	public static List<Activity> registerStacks = new ArrayList<Activity>();

	/**
	 * Kept as a protected field, unlike the other title views, so subclasses can reach the right
	 * button after creation.
	 */
	protected TextView titleBarRightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before any view lookup and removed in onDestroy, so each instance is in the stack
		// only while alive.
		MyApplication.getActivityStack().add(this);

		((TextView) findViewById(R.id.title)).setText(getTitleText());
		String left = getLeftBtnText();
		if (left == null) {
			// Hides the whole left frame, not just its text, when a subclass returns null.
			findViewById(R.id.leftFrame).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.titleBarLeftBtn)).setText(left);
		}
		titleBarRightBtn = (TextView) findViewById(R.id.titleBarRightBtn);
		String right = getRightBtnText();
		if (right == null) {
			titleBarRightBtn.setVisibility(View.GONE);
		} else {
			titleBarRightBtn.setText(right);
		}

		// initView runs before initData, and both run after the title bar is filled, so data
		// loading can use views found in initView.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getActivityStack().remove(this);
		super.onDestroy();
	}

	/**
	 * 标题
	 */
	public String getTitleText() {
		// setText(null) shows an empty title unless a subclass overrides this.
		return null;
	}

	/**
	 * 左边按钮的文字，默认"返回"
	 */
	public String getLeftBtnText() {
		return "返回";
	}

	/**
	 * 右边按钮的文字，默认没有
	 */
	public String getRightBtnText() {
		return null;
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
	}

	/**
	 * 左边按钮：关闭界面
	 */
	public void onLeftBtnClick(View view) {
		finish();
	}

	/**
	 * 右边按钮
	 */
	public void onRightBtnClick(View view) {
	}

	/**
	 * 显示菊花.进度控件
	 */
	public void showProgressDialog(String msg) {
		CommonUtils.showProgressDialog(this, msg);
	}

	/**
	 * 隐藏菊花.进度控件
	 */
	public void dismissProgressDialog() {
		CommonUtils.dismissProgressDialog();
	}

	/**
	 * 通过id获取View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// Unchecked cast: a wrong T at the call site fails with ClassCastException at the caller's
		// assignment.
		return (T) findViewById(id);
	}

	/**
	 * 返回自己
	 */
	public Activity self() {
		return this;
	}

	/**
	 * 获取该项目的Application
	 */
	public MyApplication getMyApplication() {
		return (MyApplication) getApplication();
	}

	/**
	 * 获取当前登录（或正在注册）的用户
	 */
	public UserVO getUser() {
		return getMyApplication().getUser();
	}

	public UserVO getCurrentUser() {
		return getUser();
	}

	public UserVO getLoginUser() {
		return getUser();
	}

	public UserVO getRegisterUser() {
		return getUser();
	}

	/**
	 * 关闭软键盘
	 */
	public void closeKeyBoard(EditText editText) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 开启一个线程，默认等待，回调方法名为 method + "Callback"
	 */
	public void startBackground(final String method) {
		// Example: startBackground("doSend") calls doSend() and then doSendCallback(String),
		// showing the default waiting message.
		startBackground(method, method + "Callback", "请稍候...");
	}

	/**
	 * 开启一个线程，并定制等待和回调方法
	 * @param method 后台调用的方法名（子类里声明，无参数，返回String）
	 * @param callback 回调方法名，参数为String类型
	 * @param msg 等待提示，为空时不显示
	 */
	public void startBackground(final String method, final String callback, final String msg) {
		// A null or empty msg skips the dialog, but onPostExecute still dismisses the shared
		// progress dialog.
		if (msg != null && !msg.equals("")) {
			showProgressDialog(msg);
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// getDeclaredMethod only sees methods declared on the runtime class itself, so
					// the named method must be declared in the concrete subclass, not inherited.
					// It may be private, because access is forced below.
					Method m = self().getClass().getDeclaredMethod(method);
					m.setAccessible(true);
					// Invoked on the AsyncTask worker thread. A null result means a network error.
					// A result starting with "error" means a server status.
					Object value = m.invoke(self());
					m.setAccessible(false);
					// null 表示网络异常，"error:状态码" 表示服务器错误，都转成 JSON 交给回调
					if (value == null) {
						Log.d("JSON", "网络异常");
						JsonResult result = new JsonResult<Void>();
						result.setStatus(-1);
						result.setMessage("网络异常，请确认网络可用后重试");
						value = JsonSerializer.toJson(result, false);
					} else if (value.toString().startsWith("error")) {
						Log.d("JSON", "服务器内部错误[" + value.toString() + "]");
						JsonResult result = new JsonResult<Void>();
						// Example: "error:404" splits into ["error", "404"], so the status is 404;
						// the message keeps the whole raw string.
						result.setStatus(Integer.parseInt((value.toString().split(":"))[1]));
						result.setMessage("服务器内部错误[" + value.toString() + "]");
						value = JsonSerializer.toJson(result, false);
					} else {
						Log.d("JSON", (String) value);
						value = value.toString();
					}
					// On every branch the callback receives JSON text, so it can always parse the
					// result as a JsonResult.
					return (String) value;
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any reflection, cast or parse failure is rethrown unchecked from the worker
					// thread, and the callback then never runs.
					throw new RuntimeException(ex);
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismissal comes before the callback, so a dialog the callback opens stays
				// visible.
				dismissProgressDialog();
				try {
					// The callback must likewise be declared on the concrete class and take
					// exactly one String parameter.
					Method m = self().getClass().getDeclaredMethod(callback, String.class);
					m.setAccessible(true);
					m.invoke(self(), result);
					m.setAccessible(false);
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}
		}.execute();
	}
}
