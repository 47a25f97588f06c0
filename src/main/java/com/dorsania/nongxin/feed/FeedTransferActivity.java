/*
 * Reposts an existing feed together with the user's own text. initViews reads the FeedVO from the
 * intent, shows it through a ReferencedFeedView, and requests the list of users who already
 * transferred it. The right button trims the input, rejects empty text, and posts uid, feedId and
 * content. TransferResultResponseHandler handles the reply.
 */
package com.dorsania.nongxin.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.UMBaseActivity;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.ReferencedFeedView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的正文转发到用户自身的动态（评论）
 * 
 */
public class FeedTransferActivity extends UMBaseActivity implements View.OnClickListener {

	TextView titleView;
	private TextView rightButton;
	EditText contentInput;
	TextView clearButton;
	GridView picGrid;
	private LinearLayout transferContainer;
	HorizontalScrollView transferUsersScroll;

	private FeedVO feed;
	/**
	 * Emptied before each reload; TransferListResponseHandler receives the reload's response.
	 */
	private List<UserVO> transferUsers = new ArrayList<UserVO>();

	private InputMethodManager inputMethodManager;
	private String transferContent;
	AQuery androidQuery;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down finishes the screen, so repeat events are ignored; the event
			// still reaches super.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The feed id is appended straight to the query string, so feed must already be loaded from
	 * the intent.
	 */
	private void loadTransferredUsers() {
		CommonUtils.showProgressDialog(this, "");
		MyApplication.httpClient.get("http://api.example:8080/app/feed/transferredUsers?feedId=" + feed.getId(), new TransferListResponseHandler(this));
	}

	/**
	 * Uses transferContent, which only onClick sets, after checking that it is not empty.
	 */
	private void submitTransfer() {
		CommonUtils.showProgressDialog(this, "");

		RequestParams ajaxParams = new RequestParams();
		ajaxParams.add("uid", MyApplication.getInstance().getUser().getUid() + "");
		ajaxParams.add("feedId", feed.getId());
		ajaxParams.add("content", transferContent);

		MyApplication.httpClient.post("http://api.example:8080/app/feed/transfer", ajaxParams, new TransferResultResponseHandler(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nx_feed_transfer);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		androidQuery = new AQuery(this);
		initViews();
	}

	private void initViews() {
		// The intent must carry "feedvo", because its id is used by both requests and the object
		// is passed to ReferencedFeedView.
		feed = (FeedVO) getIntent().getSerializableExtra("feedvo");

		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.layout_back);
		transferUsersScroll = (HorizontalScrollView) findViewById(R.id.transfer_users);
		backLayout.setOnClickListener(new TransferBackClickListener(this));

		transferContainer = (LinearLayout) findViewById(R.id.transfer_view);
		ReferencedFeedView rfv = new ReferencedFeedView(this, feed);
		transferContainer.addView(rfv);

		clearButton = (TextView) findViewById(R.id.clear_btn);
		clearButton.setOnClickListener(new TransferClearClickListener(this));

		titleView = (TextView) findViewById(R.id.tv_title);
		contentInput = (EditText) findViewById(R.id.forum_publish_edit);
		contentInput.setHint("分享农业问题和身边的新鲜事");

		rightButton = (TextView) findViewById(R.id.tv_right);
		rightButton.setOnClickListener(this);

		contentInput.addTextChangedListener(new TransferTextWatcher(this));
		// Runs last, after the views are bound, and starts the first network request for this
		// screen.
		refreshTransferUsers();
	}

	private void refreshTransferUsers() {
		transferUsers.clear();
		loadTransferredUsers();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_right:

			// Surrounding whitespace is trimmed first, so input made only of spaces counts as
			// empty and is rejected.
			transferContent = contentInput.getText().toString().trim();
			if (StringUtils.isEmpty(transferContent)) {
				ToastUtils.showToast("描述一下吧");
				break;
			}
			submitTransfer();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
