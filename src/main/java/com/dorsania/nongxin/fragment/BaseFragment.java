/*
 * Base for fragments that builds their view through a subclass's initView and offers helpers for
 * view lookup, toasts, the keyboard and the progress dialog. It also runs a subclass method by
 * name off the main thread. startBackground calls a no-argument method reflectively in an
 * AsyncTask and wraps a null or "error" result as JSON. It then passes the string to a callback
 * that takes one String, on the main thread.
 */
package com.dorsania.nongxin.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.JsonSerializer;
import com.dorsania.nongxin.utils.MyApplication;

import java.lang.reflect.Method;

public abstract class BaseFragment extends Fragment {

	private ProgressDialog pBar;
	/**
	 * Root view returned from onCreateView; initView must assign it, because getView and cleanText
	 * search inside it.
	 */
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pBar = new ProgressDialog(getActivity());
		initView();
		return view;
	}

	/**
	 * 初始化视图
	 */
	public abstract void initView();

	/**
	 * 显示菊花.进度控件
	 */
	public void showProgressDialog(String msg) {
		CommonUtils.showProgressDialog(getActivity(), msg);
	}
	/**
	 * 隐藏菊花.进度控件
	 */
	public void dismissProgressDialog(){
		CommonUtils.dismissProgressDialog();
	}

	/**
	 * 清空输入框，输入框的id名由传入View的tag给出
	 */
	public void cleanText(View v) {
		// The tag's text is resolved as an id resource name in the app package, so a tag of
		// "et_name" targets R.id.et_name.
		EditText eText = getView(this.getResources().getIdentifier(
				v.getTag().toString(), "id", getActivity().getPackageName()));
		eText.setText(null);
	}

	/**
	 * 通过id获取View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// The cast is unchecked: T comes from the caller's assignment, and a type mismatch fails
		// there with ClassCastException.
		return (T) view.findViewById(id);
	}

	/**
	 * 显示一个Toast
	 */
	public void toast(Object value) {
		Toast.makeText(getActivity(), value.toString(), Toast.LENGTH_LONG).show();
	}

	/**
	 * 返回自己
	 */
	public Fragment self() {
		return this;
	}

	/**
	 * 获取该项目的Application，MyApplication，工具类
	 */
	public MyApplication getMyApplication() {
		return (MyApplication) getActivity().getApplication();
	}

	/**
	 * 获取当前登录用户信息
	 */
	public UserVO getUser(){
		return getMyApplication().getUser();
	}

	/**
	 * 关闭软键盘
	 */
	public void closeKeyBoard(EditText editText){
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 开启一个线程，默认等待
	 * @param method
	 * 调用该方法传递的参数是调用的方法名
	 */
	public void startBackground(final String method){
		// Derives the callback name from a suffix, so "loadData" is answered by
		// "loadDataCallback", and shows the default wait message.
		startBackground(method, method + "Callback", "请稍候...");
	}

	/**
	 * 开启一个线程，并定制等待和回调方法
	 * @param method 后台调用的方法名
	 * @param callback 回调方法名，参数为String类型
	 * @param msg 等待提示，为空时不显示
	 */
	public void startBackground(final String method, final String callback, final String msg){
		// A null or empty msg skips the dialog, but onPostExecute still calls dismiss.
		if (msg != null && !msg.equals("")){
			showProgressDialog(msg);
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// getDeclaredMethod sees only methods declared on the runtime subclass itself,
					// so both the worker and the callback must be defined there, not inherited.
					Method m = self().getClass().getDeclaredMethod(method);
					m.setAccessible(true);
					Object value = m.invoke(self());
					m.setAccessible(false);
					if (value == null){
						Log.d("JSON", "网络异常");
						JsonResult result = new JsonResult<Void>();
						result.setStatus(-1);
						result.setMessage("网络异常，请确认网络可用后重试");
						value = JsonSerializer.toJson(result, false);
					} else if (value.toString().startsWith("error")){
						Log.d("JSON", "服务器内部错误[" + value.toString() + "]");
						JsonResult result = new JsonResult<Void>();
						result.setStatus(Integer.parseInt((value.toString().split(":"))[1]));
						result.setMessage("服务器内部错误[" + value.toString() + "]");
						value = JsonSerializer.toJson(result, false);
					} else {
						Log.d("JSON", (String) value);
						value = value.toString();
					}
					return (String) value;
				} catch (Exception ex) {
					ex.printStackTrace();
					// Errors are rethrown as unchecked exceptions instead of being passed to the
					// callback.
					throw new RuntimeException(ex);
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the main thread, so the dialog is closed first and the
				// callback can touch views directly.
				dismissProgressDialog();
				try {
					Method m = self().getClass().getDeclaredMethod(callback,
							String.class);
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
