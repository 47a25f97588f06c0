/*
 * Shows the page named by the "url" extra in a WebView, with the title taken from the "title"
 * extra. Links stay inside this view. When the "FROM" extra is 0, the title bar's right button
 * reads "分享". That button opens a full-screen popup anchored at the bottom, offering WeChat chat
 * or moments sharing. Both share targets send the "CONTENT" text with url plus "/nongXin".
 * initView must run before initData, because initData loads the URL into the WebView found there.
 */
package com.dorsania.nongxin.login;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;

/**
 * 添加header的H5页面
 */
public class WebViewActivity extends BaseActivity {
	int fromType;
	private TextView tvRight;
	private View topView;
	String url;
	PopupWindow popupWindow;
	String content;

	private WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		// Without a "FROM" extra the value is -1, and only 0 enables sharing; any other value
		// hides the button and makes its click do nothing.
		fromType = intent.getIntExtra("FROM", -1);
		url = intent.getStringExtra("url");
		content = intent.getStringExtra("CONTENT");
		// A missing or empty "CONTENT" extra falls back to a default text, so the share always has
		// a title.
		if (StringUtils.isEmpty(content)) {
			content = "农业智库";
		}
		// 初始化WebView控件
		webview = getView(R.id.webview);
		
		topView = findViewById(R.id.top_view);
		// 标题栏右侧按钮及相关设置
		tvRight = (TextView) findViewById(R.id.titleBarRightBtn);
		if (fromType == 0) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText("分享");
		} else {
			tvRight.setVisibility(View.INVISIBLE);
		}
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (fromType == 0) {
					showPopupWindow();
				}
			}
		});
		// 限制webview只在程序内加载点击的链接(不调用系统浏览器）
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true marks the URL as handled here, which keeps the system browser
				// from being chosen.
				view.loadUrl(url);
				return true;
			}
		});

	}
	/**
	 * 显示分享选项
	 */
	final void showPopupWindow() {
		// A new popup is built on every click; the earlier one is only dereferenced, not
		// dismissed.
		if (popupWindow != null) {
			popupWindow = null;
		}
		popupWindow = new PopupWindow(this);

		View view = this.getLayoutInflater().inflate(
				R.layout.nx_feed_more_popwindow, null);
		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwindown_animstyle);
		// A translucent black full-screen backdrop behind the share options.
		ColorDrawable drawable = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(drawable);

		TextView save=(TextView) view.findViewById(R.id.collect);
		TextView shareWX=(TextView) view.findViewById(R.id.share_wx);
		TextView sharePY=(TextView) view.findViewById(R.id.share_friends);
		LinearLayout delete = (LinearLayout) view.findViewById(R.id.delete_layout);
		// Collect and delete are hidden, leaving only the two share targets and cancel.
		delete.setVisibility(View.GONE);
		save.setVisibility(View.GONE);
		shareWX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				try {
					// Both share buttons pass the same content; they differ only in the follow-up
					// call (chat versus moments). The popup is dismissed before the share, so a
					// thrown exception is only logged.
					MyApplication.getInstance().shareToWeixin(WebViewActivity.this
							, content, url + "/nongXin",
							"", null);
					MyApplication.getInstance().shareWeixin();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		sharePY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				try {
					MyApplication.getInstance().shareToWeixin(WebViewActivity.this
							, content, url + "/nongXin",
							"", null);
					MyApplication.getInstance().shareWeixinCircle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The content fills the screen, so a tap outside the options closes the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// topView only supplies the window to attach to; gravity places the popup at the bottom,
		// centred.
		popupWindow.showAtLocation(topView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
	@Override
	public void initData() {
		webview.loadUrl(url);
	}


	@Override
	public String getTitleText() {
		// The title comes straight from the "title" extra, with no fallback.
		return getIntent().getStringExtra("title");
	}
}
