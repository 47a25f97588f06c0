/*
 * Lets the user write a feed post or a reply comment, optionally with pictures, and sends it to
 * the server. The picker screens write the chosen paths straight into the static selectedPaths
 * list. onActivityResult then copies that list into lastSelectedPaths and pendingPaths and
 * rebuilds the picture grid. Tapping the right button checks the text, shows a progress dialog,
 * and either sends MSG_SUBMIT to uiHandler right away or starts image uploads through
 * AvatarUploadUtil with uiHandler as the callback target. UploadTask compresses one image, swaps
 * the compressed path into pendingPaths at the same index, then uploads it.
 */
package com.dorsania.nongxin.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.UMBaseActivity;
import com.dorsania.nongxin.adapter.PublishImageGridAdapter;
import com.dorsania.nongxin.entry.CommentVO;
import com.dorsania.nongxin.utils.AvatarUploadUtil;
import com.dorsania.nongxin.utils.BitmapSaveUtil;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 动态/评论发布
 *
 */
public class FeedPublishActivity extends UMBaseActivity implements View.OnClickListener {
	/**
	 * onClick sends this to uiHandler directly when pendingPaths is empty, so a post without
	 * pictures skips the upload step.
	 */
	public static final int MSG_SUBMIT = 5;

	// TODO 用静态变量在Activity间传递数据？
	public static ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * UploadTask replaces entries in place rather than appending, so the order here always matches
	 * the order the pictures were picked in.
	 */
	public static ArrayList<String> pendingPaths = new ArrayList<String>(); // 要上传的图片，包括已压缩的和未压缩的
	/**
	 * Snapshot of the last selection confirmed with result code 1; onActivityResult restores
	 * selectedPaths from it when the picker returns any other code except 2.
	 */
	public static ArrayList<String> lastSelectedPaths = new ArrayList<String>();

	private LinearLayout picturesLayout;
	private InputMethodManager inputMethodManager;

	TextView titleView;
	private TextView rightButton;
	EditText contentInput;
	TextView wordCountView;
	GridView picGrid;
	PublishImageGridAdapter picAdapter;
	CommentVO replyComment;
	String fromType;

	private String content;
	String imageUrls;
	AQuery androidQuery;
	boolean isPublishing = false;
	/**
	 * Set to true only at the end of initViews, after every view has been looked up.
	 */
	boolean viewsBound = false;

	private boolean hasPictures = false;
	/**
	 * onClick resets pendingCount to the number of pictures and uploadIndex to 0 at the start of
	 * each submit.
	 */
	int pendingCount = 0;
	int uploadIndex = 0;

	@SuppressLint("SimpleDateFormat")
	Handler uiHandler = new PublishHandler(FeedPublishActivity.this);
	public HandlerThread handlerThread = new HandlerThread("handler_thread1");
	/**
	 * Runs UploadTask on its looper; onDestroy quits that looper only when this handler exists.
	 */
	public WorkerHandler workerHandler;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down finishes the screen, so auto-repeat events from a held key
			// are ignored; the event is still passed to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Reads the content field set by onClick rather than a parameter. replyComment must not be
	 * null, because getFeedId is called on it. A missing reply target or comment id is sent as an
	 * empty string, so the server always receives both keys.
	 */
	final void postComment(CommentVO replyComment, String imageUrls) {
		CommonUtils.showProgressDialog(this, "");

		RequestParams ajaxParams = new RequestParams();
		ajaxParams.add("uid", MyApplication.getInstance().getUser().getUid() + "");
		ajaxParams.add("feedId", replyComment.getFeedId());
		if (replyComment.getReplyToUser() != null && replyComment.getReplyToUser().getUid() != null) {
			ajaxParams.add("replyUid", replyComment.getReplyToUser().getUid());
		} else {
			ajaxParams.add("replyUid", "");
		}

		if (replyComment.getId() != null) {
			ajaxParams.add("replyCommentId", replyComment.getId());
		} else {
			ajaxParams.add("replyCommentId", "");
		}
		ajaxParams.add("content", content);
		ajaxParams.add("imageUrls", imageUrls);

		// Comment responses go to PublishResponseHandler, while postFeed uses PublishCloseHandler.
		MyApplication.httpClient.post("http://api.example:8080/app/feed/createComment", ajaxParams, new PublishResponseHandler(this));
	}

	/**
	 * Sends only the uid, the trimmed content and imageUrls, so onClick must fill content and
	 * reset imageUrls before this runs.
	 */
	final void postFeed() {
		CommonUtils.showProgressDialog(this, "");

		RequestParams ajaxParams = new RequestParams();
		ajaxParams.add("uid", MyApplication.getInstance().getUser().getUid() + "");
		ajaxParams.add("content", content);
		ajaxParams.add("imageUrls", imageUrls);

		MyApplication.httpClient.post("http://api.example:8080/app/feed/createFeed", ajaxParams, new PublishCloseHandler(this));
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
		setContentView(R.layout.nx_feed_publish);

		// The static lists outlive this activity, so they are emptied here to keep pictures from
		// an earlier screen out of the new one.
		selectedPaths.clear();
		pendingPaths.clear();
		lastSelectedPaths.clear();

		Intent intent = getIntent();
		fromType = intent.getStringExtra("FROM_TYPE");
		// May be null; it is read here only to build the hint when fromType is "3".
		replyComment = (CommentVO) intent.getSerializableExtra("commentvo");

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		androidQuery = new AQuery(this);
		selectedPaths.clear();
		initViews();
		initPictureGrid();
	}

	private void initViews() {
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.layout_back);
		backLayout.setOnClickListener(new PublishBackClickListener(this));

		wordCountView = (TextView) findViewById(R.id.clear_btn);
		wordCountView.setOnClickListener(new PublishClearClickListener(this));

		picturesLayout = (LinearLayout) findViewById(R.id.pictures);
		picturesLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_title);
		contentInput = (EditText) findViewById(R.id.forum_publish_edit);
		contentInput.addTextChangedListener(new PublishTextWatcher(FeedPublishActivity.this));
		// Types "0" and "4" cap input at 1500 characters and type "1" at 150. For example, type
		// "1" shows "0/150". Other types get no filter and keep the counter text from the layout.
		if ("0".equals(fromType) || "4".equals(fromType)) {
			wordCountView.setText("0/1500");
			contentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1500) });
		} else if ("1".equals(fromType)) {
			wordCountView.setText("0/150");
			contentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });
		}
		if ("0".equals(fromType)) {
			contentInput.setHint("分享农业问题和身边的新鲜事");
		} else if ("1".equals(fromType)) {
			contentInput.setHint("参与讨论");
		} else if ("2".equals(fromType)) {
			contentInput.setHint("分享我的心得...");
		} else if ("3".equals(fromType)) {
			// For a reply, the hint becomes "回复@name", or just "回复" when the user name is null.
			if (replyComment != null && replyComment.getReplyToUser() != null) {
				contentInput
						.setHint("回复" + (replyComment.getReplyToUser().getUserName() == null ? "" : "@" + replyComment.getReplyToUser().getUserName()));
			}
		} else if ("4".equals(fromType)) {
			contentInput.setHint("提出我的问题");
		}
		picGrid = (GridView) findViewById(R.id.forum_publish_pic_gridview);
		rightButton = (TextView) findViewById(R.id.tv_right);
		rightButton.setOnClickListener(this);
		viewsBound = true;
		contentInput.setOnKeyListener(new PublishKeyListener(this));
	}

	/**
	 * Runs again from onActivityResult after every confirmed selection, so it rebuilds the adapter
	 * over the current selectedPaths.
	 */
	private void initPictureGrid() {
		picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		picAdapter = new PublishImageGridAdapter(FeedPublishActivity.this, selectedPaths);
		picAdapter.setDeletable(false);
		picAdapter.setSelectedPosition(0);

		int pictureCount = 0;
		// While fewer than 9 pictures are chosen, one extra cell is counted. For example, 3
		// pictures give 4 cells, and 9 pictures give 9.
		if (selectedPaths.size() < PicGridPickedActivity.MAX_PICK_COUNT) {
			pictureCount = selectedPaths.size() + 1;

		} else {
			pictureCount = selectedPaths.size();
		}

		ViewGroup.LayoutParams params = picGrid.getLayoutParams();
		float itemWidth = getResources().getDimension(R.dimen.dp_66);
		// Makes the grid wide enough for all cells in a single row. With 4 cells, the width is 4 ×
		// (15 + itemWidth) pixels.
		params.width = pictureCount * (int) (15.0F + itemWidth);
		picGrid.setLayoutParams(params);

		picGrid.setColumnWidth((int) (10.0F + itemWidth));
		picGrid.setStretchMode(GridView.NO_STRETCH);
		picGrid.setAdapter(picAdapter);

		// 点击事件监听器
		picGrid.setOnItemClickListener(new PublishImageClickListener(this));
		// 长按事件监听器
		picGrid.setOnItemLongClickListener(new PublishImageLongClickListener(this));
		// 输入框触摸事件
		contentInput.setOnTouchListener(new PublishTouchListener(this));
	}

	@Override
	public void onClick(View view) {
		Intent intent;

		switch (view.getId()) {
		case R.id.tv_right:
			// Cleared so URLs from an earlier attempt are never sent again.
			imageUrls = "";

			content = contentInput.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				ToastUtils.showToast("描述一下吧");
				break;
			}

			// Both counters are reset before the uploads start, so each submit counts from a fresh
			// state.
			pendingCount = pendingPaths.size();
			uploadIndex = 0;

			CommonUtils.showProgressDialog(this, "");

			if (pendingCount == 0) {
				uiHandler.sendEmptyMessage(MSG_SUBMIT);
			} else {
				AvatarUploadUtil.uploadImages(uiHandler);
			}
			break;
		// 图片
		case R.id.pictures:
			intent = new Intent(FeedPublishActivity.this, PicBucketActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Code 1 means the picker confirmed a selection
		// and code 2 is ignored. Any other code, such as a cancel, undoes the picker's direct
		// edits by restoring selectedPaths from lastSelectedPaths.
		switch (resultCode) {
		case 1:
			if (!selectedPaths.isEmpty()) {
				hasPictures = true;
			} else {
				hasPictures = false;
			}

			lastSelectedPaths.clear();
			lastSelectedPaths.addAll(selectedPaths);

			// Replaces every pending entry with the original paths, so any compressed paths from
			// an earlier attempt are dropped and the images are compressed again.
			pendingPaths.clear();
			pendingPaths.addAll(selectedPaths); // 拷贝到未压缩图片路径

			initPictureGrid();
			break;
		case 2:
			break;
		default:
			if (lastSelectedPaths.size() > 0) {
				selectedPaths.clear();
				selectedPaths.addAll(lastSelectedPaths);

				picAdapter.notifyDataSetChanged();
			} else {
				selectedPaths.clear();
				picAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * For what == 1, treats obj as a file path and posts an UploadTask to workerHandler, so the
	 * work runs on that handler's looper thread; other message codes are ignored.
	 */
	class WorkerHandler extends Handler {

		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String file = (String) msg.obj;
				workerHandler.post(new UploadTask(file));
				break;
			}
		}
	}

	class UploadTask implements Runnable {
		String path;

		public UploadTask(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {
				String compressedPath = BitmapSaveUtil.compressImage(path);
				// The path may no longer be in the list, so the swap only happens when indexOf
				// finds it, and it keeps the same position.
				int index = pendingPaths.indexOf(path);
				if (index != -1) {
					pendingPaths.remove(index);
					pendingPaths.add(index, compressedPath);
				}

				AvatarUploadUtil.uploadImage(compressedPath, uiHandler);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// lastSelectedPaths is not cleared here, but onCreate clears it before it is next used.
		selectedPaths.clear();
		pendingPaths.clear();
		if (workerHandler != null) {
			workerHandler.getLooper().quit();
		}
		System.gc();

	}
}
