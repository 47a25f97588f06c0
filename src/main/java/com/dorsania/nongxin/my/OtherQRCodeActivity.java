/*
 * Displays text passed in the other extra, such as a scan result, in a panel that initData makes
 * visible. The title bar keeps the base class's button texts.
 */
package com.dorsania.nongxin.my;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.login.BaseActivity;

public class OtherQRCodeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_other_qrcode);
		try {
			// Read before super.onCreate. If the intent has no extras, the exception is caught and
			// res stays null, which leaves the text view empty.
			res = getIntent().getExtras().getString("other");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);

	}

	private RelativeLayout rl_other_qrcode;
	private TextView tv_other_qrcode;

	@Override
	public void initView() {
		super.initView();
		rl_other_qrcode = (RelativeLayout) findViewById(R.id.rl_other_qrcode);
		tv_other_qrcode = (TextView) findViewById(R.id.tv_other_qrcode);
	}

	String res = null;

	@Override
	public void initData() {
		super.initData();
		// The panel is only made visible here, after res was read in onCreate.
		rl_other_qrcode.setVisibility(View.VISIBLE);
		tv_other_qrcode.setText(res);
	}

	@Override
	public String getTitleText() {
		return "扫描结果";
	}

	@Override
	public String getLeftBtnText() {
		return super.getLeftBtnText();
	}

	@Override
	public String getRightBtnText() {
		return super.getRightBtnText();
	}

}
