/*
 * Feedback screen built on BaseActivity. The right title button checks the text and runs doSend in
 * the background, which form-posts the user id and the content. doSendCallback parses the
 * JsonResult, closes the screen on status 200 and shows the error otherwise.
 */
package com.dorsania.nongxin.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.login.BaseActivity;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：建议与投诉
 */
public class SuggActivity extends BaseActivity {

	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, which looks up the title bar views and
		// calls initView.
		setContentView(R.layout.my_activity_sugg);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		content = getView(R.id.my_sugg_content);
	}

	@Override
	public void onRightBtnClick(View v) {
		closeKeyBoard(content);
		// Whitespace-only input is rejected, but doSend sends the untrimmed text.
		if (content.getText().toString().trim().equals("")) {
			ToastUtils.show("请输入建议或投诉的内容");
		} else {
			// Both names are resolved by reflection, so renaming doSend or doSendCallback breaks
			// this call without a compile error.
			startBackground("doSend", "doSendCallback", "正在提交...");
		}
	}

	@Override
	public String getRightBtnText() {
		return "发送";
	}

	@Override
	public String getLeftBtnText() {
		return "设置";
	}

	@Override
	public String getTitleText() {
		return "建议与投诉";
	}

	private String doSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getUser().getUid());
		params.put("content", content.getText().toString());
		return JsonHttpUtils.postForm("http://api.example:8080/app/user/suggestion", params);
	}

	private void doSendCallback(String json) {
		// Failure JSON built by BaseActivity, with status -1 or the HTTP code, also arrives here
		// and goes to the error toast.
		JsonResult result = JsonParser.parse(json, String.class);
		if (result.getStatus() == 200) {
			ToastUtils.show("提交成功，感谢你的建议");
			finish();
		} else {
			ToastUtils.showError(self(), result.getMessage(), result.getStatus() + "");
		}
	}
}
