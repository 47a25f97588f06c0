/*
 * Chat footer view that switches between typed text and hold-to-talk input, shows send or "+"
 * depending on whether there is text, and opens a grid panel of extra actions. User actions are
 * passed on to a FooterListener and a FooterMenuListener, and without them only the views change.
 * The owner calls initFooter to load the panel items and apply the current mode. It then drives
 * the recording popup through showVoiceRecordWindow, showAmplitudeView, setAmplitude,
 * showTooShortTip and dismissRecordWindow while the touch handler reports when recording starts,
 * stops, is cancelled or is aborted.
 */
package com.dorsania.nongxin.im.chatting.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.im.chatting.ChattingPanelItems;
import com.dorsania.nongxin.im.chatting.PanelItem;

import java.util.List;

/**
 * 聊天底栏：文字输入和发送、按住说话（录音窗口显示音量，上滑取消，太短提示）、"+" 打开的功能面板
 * （图片、拍照等，来自 ChattingPanelItems）
 */
public class CCPChattingFooter2 extends LinearLayout {

	/**
	 * 输入和录音的回调
	 */
	public interface FooterListener {
		void onVoiceRecordStart();

		void onVoiceRecordInit();

		void onVoiceRecordCancel();

		void onVoiceRecordStop();

		void onSendTextMessage(CharSequence text);

		void onTextInput(CharSequence text);

		void onInputAction(int action, String value);

		void onPanelShow();

		void onRequestScrollToBottom();

		void onRecordAbort();

		void onPanelHide();

		void onRelease();
	}

	/**
	 * 功能面板的回调
	 */
	public interface FooterMenuListener {
		void onTakePhotoRequest();

		void onPickImageRequest();

		void onSelectFileRequest();

		void onSelectVoiceRequest();

		void onSelectVideoRequest();
	}

	// 录音的最大音量（MediaRecorder.getMaxAmplitude 的上限）
	private static final double MAX_AMPLITUDE = 32767;
	// "太短"提示显示的时间
	private static final int TOO_SHORT_TIP_MS = 800;

	private Button modeButton;
	private EditText inputView;
	private Button talkButton;
	private Button plusButton;
	private Button sendButton;
	private GridView panelView;
	/**
	 * Null until initFooter loads it; both the grid adapter and item clicks read this list.
	 */
	private List<PanelItem> panelItems;

	private PopupWindow recordWindow;
	private TextView recordTipView;
	private ProgressBar amplitudeView;

	private FooterListener footerListener;
	private FooterMenuListener menuListener;
	// 按住说话模式
	private boolean voiceMode = false;

	public CCPChattingFooter2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflates with attachToRoot true, so the footer's child views become children of this
		// layout and the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.im_chatting_footer, this, true);
		modeButton = (Button) findViewById(R.id.im_footer_mode);
		inputView = (EditText) findViewById(R.id.im_footer_input);
		talkButton = (Button) findViewById(R.id.im_footer_talk);
		plusButton = (Button) findViewById(R.id.im_footer_plus);
		sendButton = (Button) findViewById(R.id.im_footer_send);
		panelView = (GridView) findViewById(R.id.im_footer_panel);

		modeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches between typed input and hold-to-talk; setVoiceMode also relabels the
				// button and closes the keyboard and panel for voice.
				setVoiceMode(!voiceMode);
			}
		});
		plusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "+" button opens or closes the panel depending on whether it is showing now.
				if (panelView.getVisibility() == VISIBLE) {
					hideBottomPanel();
				} else {
					showBottomPanel();
				}
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputView.getText().toString();
				// The field is cleared before the callback, and the text is passed as typed,
				// without trimming. Clearing it also fires the text watcher, which hides send
				// again.
				inputView.setText("");
				if (footerListener != null) {
					footerListener.onSendTextMessage(text);
				}
			}
		});
		inputView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field closes the action panel so the keyboard can take its place,
				// and asks the owner to scroll to the newest message.
				hideBottomPanel();
				if (footerListener != null) {
					footerListener.onRequestScrollToBottom();
				}
			}
		});
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (footerListener != null) {
					footerListener.onTextInput(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so send and "+" always follow the current text.
				updateSendButton();
			}
		});
		inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (footerListener != null) {
					footerListener.onInputAction(actionId, v.getText().toString());
				}
				// Returning false leaves the editor action to the default handling as well.
				return false;
			}
		});
		talkButton.setOnTouchListener(new TalkTouchListener());
		panelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes panelItems directly; this matches the adapter because both read
				// the same list.
				onPanelItemClick(panelItems.get(position));
			}
		});
	}

	public void setOnChattingFooterLinstener(FooterListener listener) {
		this.footerListener = listener;
	}

	public void setOnChattingPanelClickListener(FooterMenuListener listener) {
		this.menuListener = listener;
	}

	/**
	 * Adds to the watcher set up in the constructor and does not replace it.
	 */
	public void addInputListener(TextWatcher watcher) {
		inputView.addTextChangedListener(watcher);
	}

	/**
	 * 装好功能面板的条目，按当前模式显示输入框或按住说话
	 */
	public void initFooter() {
		// Loading only once keeps repeated initFooter calls from rebuilding the adapter.
		if (panelItems == null) {
			panelItems = new ChattingPanelItems().getPanelItems();
			panelView.setAdapter(new PanelAdapter());
		}
		// Reapplies the current mode so the views match voiceMode, for example after switchPanel
		// changed the flag.
		setVoiceMode(voiceMode);
	}

	/**
	 * 切到某个面板；DEFAULT_PANEL：文字输入，面板收起
	 */
	public void switchPanel(int panel) {
		if (panel == SmileyPanel.DEFAULT_PANEL) {
			// Only the flag changes here; the input and talk views follow on the next setVoiceMode
			// call, such as the one in initFooter.
			voiceMode = false;
			hideBottomPanel();
		}
	}

	public void hideBottomPanel() {
		// onPanelHide fires only when the panel actually goes from visible to gone, so repeated
		// calls notify just once.
		if (panelView.getVisibility() == VISIBLE) {
			panelView.setVisibility(GONE);
			if (footerListener != null) {
				footerListener.onPanelHide();
			}
		}
	}

	private void showBottomPanel() {
		// The keyboard is closed first so the panel and the keyboard are not on screen together.
		hideKeyboard();
		panelView.setVisibility(VISIBLE);
		if (footerListener != null) {
			footerListener.onPanelShow();
			footerListener.onRequestScrollToBottom();
		}
	}

	private void setVoiceMode(boolean voice) {
		voiceMode = voice;
		modeButton.setText(voice ? "键盘" : "语音");
		inputView.setVisibility(voice ? GONE : VISIBLE);
		talkButton.setVisibility(voice ? VISIBLE : GONE);
		if (voice) {
			// Entering voice mode closes both the keyboard and the panel, so only the talk button
			// is left.
			hideKeyboard();
			hideBottomPanel();
		}
		updateSendButton();
	}

	/**
	 * 有文字时显示"发送"，否则显示"+"
	 */
	private void updateSendButton() {
		// Text made only of whitespace counts as empty, and voice mode always shows "+", so send
		// never appears beside the talk button.
		boolean canSend = !voiceMode && inputView.getText().toString().trim().length() > 0;
		sendButton.setVisibility(canSend ? VISIBLE : GONE);
		plusButton.setVisibility(canSend ? GONE : VISIBLE);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the input field's window token; flags 0 adds no extra conditions.
		imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
	}

	private void onPanelItemClick(PanelItem item) {
		if (menuListener == null) {
			return;
		}
		// Item ids are string resource ids; an id that matches no case is ignored.
		switch (item.getItemId()) {
			case R.string.app_panel_pic:
				menuListener.onPickImageRequest();
				break;
			case R.string.app_panel_tackpic:
				menuListener.onTakePhotoRequest();
				break;
			case R.string.app_panel_file:
				menuListener.onSelectFileRequest();
				break;
			case R.string.app_panel_voice:
				menuListener.onSelectVoiceRequest();
				break;
			case R.string.app_panel_video:
				menuListener.onSelectVideoRequest();
				break;
		}
	}

	/**
	 * 显示录音窗口，盖在底栏上方，高 height
	 */
	public void showVoiceRecordWindow(int height) {
		// The popup and its views are built once and reused; the height is updated on every call.
		if (recordWindow == null) {
			View content = LayoutInflater.from(getContext()).inflate(R.layout.im_chatting_record_window, null);
			recordTipView = (TextView) content.findViewById(R.id.im_record_tip);
			amplitudeView = (ProgressBar) content.findViewById(R.id.im_record_amplitude);
			recordWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		// Cancels a close still pending from an earlier too-short tip, so it can't dismiss this
		// new recording window.
		removeCallbacks(dismissRecordWindowTask);
		recordTipView.setText("手指上滑，取消发送");
		amplitudeView.setProgress(0);
		// The meter stays hidden until showAmplitudeView, so at first the window shows only the
		// tip.
		amplitudeView.setVisibility(INVISIBLE);
		recordWindow.setHeight(height);
		if (!recordWindow.isShowing()) {
			int[] location = new int[2];
			getLocationInWindow(location);
			// Places the popup just above the footer: a footer top at y 1200 in the window and a
			// height of 400 give y 800; a negative result is clamped to 0.
			recordWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, Math.max(0, location[1] - height));
		}
	}

	public void showAmplitudeView() {
		if (amplitudeView != null) {
			amplitudeView.setVisibility(VISIBLE);
		}
	}

	public void setAmplitude(double amplitude) {
		if (amplitudeView != null) {
			// Clamps to the recorder's maximum and scales to the bar. With a bar maximum of 100,
			// an amplitude of 16383.5 gives 50 and 40000 gives 100; the cast drops fractions.
			amplitudeView.setProgress((int) (Math.min(amplitude, MAX_AMPLITUDE) * amplitudeView.getMax() / MAX_AMPLITUDE));
		}
	}

	/**
	 * 在录音窗口里提示"说话时间太短"，过一会儿关掉窗口
	 */
	public void showTooShortTip() {
		// Does nothing unless the record window is showing, so a tip that arrives after the window
		// closed is dropped.
		if (recordWindow == null || !recordWindow.isShowing()) {
			return;
		}
		recordTipView.setText("说话时间太短");
		amplitudeView.setVisibility(INVISIBLE);
		// The window closes after 800 ms unless showVoiceRecordWindow or dismissRecordWindow
		// removes the task first.
		postDelayed(dismissRecordWindowTask, TOO_SHORT_TIP_MS);
	}

	public void dismissRecordWindow() {
		// Removing the delayed task first keeps it from firing later against a window that has
		// been shown again.
		removeCallbacks(dismissRecordWindowTask);
		if (recordWindow != null && recordWindow.isShowing()) {
			recordWindow.dismiss();
		}
	}

	private final Runnable dismissRecordWindowTask = new Runnable() {
		@Override
		public void run() {
			dismissRecordWindow();
		}
	};

	/**
	 * 按住说话：按下开始录音，松开发送；手指移到按钮上方后松开则取消
	 */
	private class TalkTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Without a listener the touch is not consumed, so no later events of this gesture
			// reach this handler.
			if (footerListener == null) {
				return false;
			}
			// A negative y means the finger has moved above the talk button's top edge, which is
			// the cancel zone.
			boolean outside = event.getY() < 0;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					talkButton.setText("松开 结束");
					// Init is always reported before start, in that order.
					footerListener.onVoiceRecordInit();
					footerListener.onVoiceRecordStart();
					break;
				case MotionEvent.ACTION_MOVE:
					if (recordTipView != null) {
						// recordTipView exists only after showVoiceRecordWindow has run, hence the
						// null check.
						recordTipView.setText(outside ? "松开手指，取消发送" : "手指上滑，取消发送");
					}
					break;
				case MotionEvent.ACTION_UP:
					talkButton.setText("按住 说话");
					// Lifting the finger in the cancel zone discards the recording; lifting it
					// anywhere else stops and sends it.
					if (outside) {
						footerListener.onVoiceRecordCancel();
					} else {
						footerListener.onVoiceRecordStop();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					talkButton.setText("按住 说话");
					// A gesture cancelled by the system reports an abort and then a cancel, so the
					// owner gets both calls.
					footerListener.onRecordAbort();
					footerListener.onVoiceRecordCancel();
					break;
			}
			// Consuming every event keeps MOVE and UP coming to this listener for the whole
			// gesture.
			return true;
		}
	}

	private class PanelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return panelItems.size();
		}

		@Override
		public Object getItem(int position) {
			return panelItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; the click handler indexes panelItems by position and
			// does not use this value.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled view is given; a recycled view gets its icon and
			// title overwritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.im_chatting_panel_item, parent, false);
			}
			PanelItem item = panelItems.get(position);
			((ImageView) convertView.findViewById(R.id.im_panel_icon)).setImageResource(item.getIconRes());
			((TextView) convertView.findViewById(R.id.im_panel_title)).setText(item.getTitle());
			return convertView;
		}
	}
}
