/*
 * Shows a one-to-one chat with the contact passed in the intent's "contact" extra and sends text,
 * voice and image messages through ChattingHelper. onCreate resolves the contact and its session,
 * then starts a background HandlerThread that runs the recorder init and the record start and stop
 * tasks. It then builds the message list and the input footer, and registers MessageReceiver for
 * incoming-message and clear broadcasts. The `messages` list is shared: the adapter renders it,
 * while MessageReceiver and pull-to-refresh add to it and re-sort it by time. While the screen
 * exists, AppConstants.currentChatUid and an IM settings key name the open contact, and onDestroy
 * clears both.
 */
package com.dorsania.nongxin.im.chatting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.ContactVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.found.ExpertInformationActivity;
import com.dorsania.nongxin.im.chatting.util.ChatFileUtils;
import com.dorsania.nongxin.im.chatting.util.VoiceRecordManager;
import com.dorsania.nongxin.im.chatting.view.CCPChattingFooter2;
import com.dorsania.nongxin.im.chatting.view.SmileyPanel;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.dorsania.nongxin.im.manager.ContactManager;
import com.dorsania.nongxin.im.manager.HashUtils;
import com.dorsania.nongxin.im.manager.ImSettingKey;
import com.dorsania.nongxin.im.manager.ImSettings;
import com.dorsania.nongxin.im.manager.UnreadManager;
import com.dorsania.nongxin.utils.BitmapSaveUtil;
import com.dorsania.nongxin.utils.FileNameUtil;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity is its own listener for clicks, list scrolling and long-clicks, ChattingHelper
 * message callbacks and XListView pull-to-refresh.
 */
public class ChattingActivity extends Activity  implements View.OnClickListener,AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, ChattingHelper.ChatMessageListener,XListView.XListViewListener {

	XListView chatList;

	/**
	 * Handler on the "ChattingVoiceRecord" thread. Tasks posted here run off the main thread in
	 * the order they were posted.
	 */
	private Handler voiceHandler;
	private Looper voiceLooper;
	/**
	 * Within this class it is used only by onVoiceRecordInit for the delayed-scroll message.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private VoiceRecordCallback recordCallback = new VoiceRecordCallback(this);
	private FooterMenuCallback menuCallback = new FooterMenuCallback();
	CCPChattingFooter2 footer;
	ECChatManager chatManager;
	private Vibrator vibrator;
	private Toast toast;
	private ToneGenerator toneGenerator;
	private long lastMsgTime = -1L;
	/**
	 * Filled by finishRecording from the recorded file and written into the voice message body
	 * before sending.
	 */
	private int voiceDuration = 0;
	/**
	 * Read by finishRecording: when true, a recording of any length passes the length check but is
	 * never sent.
	 */
	private boolean voiceCancelled = false;
	String contactUid;
	/**
	 * Id of the stored ContactVO for contactUid. It keys message queries and the broadcast filter
	 * in MessageReceiver.
	 */
	String sessionId;
	private UserVO contact;
	private View headerView;
	private TextView titleView;
	private RelativeLayout backButton;
	private RelativeLayout contactIconView;
	private String cachedPath;
	private String imagePath;
	ChatMessageAdapter adapter;
	/**
	 * Kept sorted oldest first by MessageTimeComparator after every change. It is null after
	 * onDestroy.
	 */
	List<ECMessage> messages = new ArrayList<ECMessage>();
	private long loadedTime = -1l;

	public UserVO getContact() {
		return contact;
	}

	public ChatMessageAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver messageReceiver = new MessageReceiver(this);

	public static final int PANEL_TONE_DURATION = 200;
	public static final int REQUEST_TAKE_PHOTO = 3;
	public static final int REQUEST_PICK_IMAGE = 4;
	public static final int REQUEST_SELECT_FILE = 5;
	public static final String RECIPIENTS_EXTRA = "recipients";
	private static final int MSG_DELAYED_SCROLL = 0x2710;
	public static final String TAG = "nongxinChattingActivity";
	private static final int MIN_VOICE_DURATION_MS = 1000;
	/**
	 * Scale for the tone volume: the music stream level is mapped onto 0 to 100.
	 */
	private static final float VOLUME_PERCENT = 100;
	/**
	 * Serializes lazy creation and start of toneGenerator in playTone.
	 */
	private Object toneLock = new Object();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yxt_activity_chatting);

		// Must run before initViews, which reads contact and sessionId.
		initContact(savedInstanceState);

		// When the SDK is not yet initialized chatManager stays null here; onVoiceRecordStart
		// fetches it again.
		if(ECDevice.isInitialized()) {
			chatManager = MyApplication.getChatManager();
		}

		System.out.println("init:"+chatManager);

		HandlerThread thread = new HandlerThread("ChattingVoiceRecord" , Thread.MAX_PRIORITY);
		thread.start();
		voiceLooper = thread.getLooper();
		voiceHandler = new Handler(voiceLooper);
		// Posted as the thread's first task, so recorder init runs before any start task queued
		// later on the same looper.
		voiceHandler.post(new VoiceRecordInitTask(this));

		initViews();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.ACTION_RECEIVE_MESSAGE);
		intentFilter.addAction(AppConstants.ACTION_CLEAR_MESSAGES);
		// Registered only after initViews, because the receiver updates the adapter and chatList.
		registerReceiver(messageReceiver, intentFilter);

	}

	private void initContact(Bundle savedInstanceState) {
		contact = (UserVO) this.getIntent().getExtras().get("contact");
		if (savedInstanceState != null) {
			// the camera may still be writing to the file asked for before the screen was recreated
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
		contactUid = contact.getUid();

		ContactVO cvo = getContactInfo(contactUid);
		sessionId = cvo.getId();

		// MessageReceiver compares this with contactUid to decide whether incoming messages are
		// marked read.
		AppConstants.currentChatUid = contactUid;
		// ChattingHelper reads the open chat from the IM settings: no notification for it
		ImSettings.getPreferences().edit().putString(ImSettingKey.SETTING_CHATTING_CONTACTID.getKey(), contactUid).commit();

		if (contact == null) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onActivityResult find the photo file after the activity is recreated.
		outState.putSerializable("cameraFile", cameraFile);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppConstants.currentChatUid = "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
		// Ends the voice thread; tasks still queued on it are dropped.
		voiceLooper.quit();
		AppConstants.currentChatUid = "";
		// Removes the key written in initContact, so the contact is no longer treated as the open
		// chat.
		ImSettings.getPreferences().edit().remove(ImSettingKey.SETTING_CHATTING_CONTACTID.getKey()).commit();
		messages.clear();
		messages = null;

	}

	/**
	 * Runs on the voice thread through VoiceRecordInitTask. It only initializes while the recorder's
	 * init state is 0.
	 */
	final void ensureRecordReady() {
		if(VoiceRecordManager.getInitState()==0){
			VoiceRecordManager.init();
		}

	}

	private void initViews() {
		chatList = (XListView) findViewById(R.id.chatting_history_lv);
		this.titleView  = (TextView) findViewById(R.id.tv_name_chatting_titlebar);
		this.contactIconView = (RelativeLayout) findViewById(R.id.iv_talk_contact_icon);
		this.backButton = (RelativeLayout) findViewById(R.id.iv_back_chatting);
		this.backButton.setOnClickListener(this);
		this.contactIconView.setOnClickListener(this);

		this.titleView.setText(contact.getUserName());
		chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		chatList .setItemsCanFocus(false);
		chatList.setOnScrollListener(this);
		chatList.setKeepScreenOn(true);
		chatList.setStackFromBottom(false);
		chatList.setFocusable(false);
		chatList.setFocusableInTouchMode(false);
		chatList.setOnItemLongClickListener(this);
		chatList.setXListViewListener(this);
		// Only pull-down is active; it triggers onRefresh to load older messages.
		chatList.setPullLoadEnable(false);
		chatList.setPullRefreshEnable(true);

		registerForContextMenu(chatList);

		// 添加头部空白占位
		headerView = View.inflate(this,R.layout.ytx_chatting_list_header,null);
		// Added before setAdapter, which older ListView versions require for header views.
		chatList.addHeaderView(headerView);
		chatList.setOnTouchListener(new TouchDismissListener(this));

		footer = (CCPChattingFooter2) findViewById(R.id.nav_footer);
		footer.setOnChattingFooterLinstener(recordCallback);
		footer.setOnChattingPanelClickListener(menuCallback);
		footer.addInputListener(new FooterInputListener(this));

		messages.clear();
		// Loads the session's stored messages up to the current time.
		messages.addAll(UnreadManager.queryMessages(sessionId,System.currentTimeMillis()));

		adapter = new ChatMessageAdapter(this,contactUid);

		Collections.sort(messages, new MessageTimeComparator());

		adapter.setMessages(messages);

		chatList.setAdapter(adapter);
		// Jumps to the end of the list so the newest message is visible.
		chatList.setSelection(messages.size());
	}

	private void sendText(CharSequence text) {
		// Null or whitespace-only input sends nothing: for example, "  " trims to length 0.
		if (text != null && text.toString().trim().length() > 0) {
			ECMessage msg = ChattingHelper.createMessage(ECMessage.Type.TXT,contactUid);
			ECTextMessageBody msgBody = new ECTextMessageBody(text.toString());
			msg.setBody(msgBody);
			// Marked SENDING before handing off, so the row shows as pending until the status
			// changes.
			msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
			ChattingHelper.sendMessage(msg);
		}
	}

	@Override
	public void onMessageStatus(ECError ecError, ECMessage ecMessage) {

	}

	@Override
	public void onMessagesLoaded(String s, List<ECMessage> list) {

	}

	public void onMessageUpdate(ECMessage ecMessage) {

	}
	/**
	 * Receives the footer's record and text events. recordState moves from STATE_IDLE to
	 * STATE_RECORDING on start and back to STATE_IDLE in finishRecording. Access to it goes
	 * through stateLock.
	 */
	class VoiceRecordCallback implements CCPChattingFooter2.FooterListener {

		public static final int STATE_IDLE = 0;
		public static final int STATE_RECORDING = 1;
		public static final int STATE_CANCELED = 2;
		public int recordState = STATE_IDLE;
		Object stateLock = new Object();
		protected String voiceFileName;
		ECMessage voiceMessage;

		@Override
		public void onVoiceRecordStart() {
			// The file name is built from the current milliseconds plus ".amr".
			voiceFileName = ChatFileUtils.buildFileName(String.valueOf(System.currentTimeMillis()))+ ".amr";
			// Without a voice directory no recording starts and voiceFileName is cleared.
			if(ChatFileUtils.getVoiceDir()==null){
				voiceFileName = null;
				return ;
			}
			// A second start event while recording is ignored.
			if(getRecordState() != STATE_RECORDING){
				setRecordState(STATE_RECORDING);
				playRecordStartCue();

				// The record window height is the list height minus the footer height.
				footer.showVoiceRecordWindow(findViewById(R.id.chatting_history_lv).getHeight() - footer.getHeight());

				// Kept on the screen, so the stop is posted through the same manager.
				chatManager = MyApplication.getChatManager();
				if(chatManager != null){
					voiceHandler.post(new VoiceRecordStartRunnable(this,chatManager));
				}
			}
		}

		@Override
		public void onVoiceRecordInit() {
			// Removing any pending copy first means repeated calls produce one message, 200 ms
			// after the last call.
			mainHandler.removeMessages(MSG_DELAYED_SCROLL);
			mainHandler.sendEmptyMessageDelayed(MSG_DELAYED_SCROLL, 200);
		}

		@Override
		public void onVoiceRecordCancel() {
			stopRecordingIfActive(true);
		}

		@Override
		public void onVoiceRecordStop() {
			stopRecordingIfActive(false);
		}

		@Override
		public void onSendTextMessage(CharSequence text) {
			sendText(text);
		}

		@Override
		public void onTextInput(CharSequence text) {

		}

		@Override
		public void onInputAction(int action, String value) {

		}

		@Override
		public void onPanelShow() {

		}

		@Override
		public void onRequestScrollToBottom() {
			scrollToBottomDelayed();
		}

		@Override
		public void onRecordAbort() {
			onRecordCancelled();
		}

		@Override
		public void onPanelHide() {

		}

		@Override
		public void onRelease() {
			activity = null;
			voiceMessage = null;
			stateLock = null;
		}

		ChattingActivity activity;
		public VoiceRecordCallback(ChattingActivity activity) {
			this.activity = activity;
		}

		private void stopRecordingIfActive(boolean cancel) {
			System.out.println("getRecordState------->"+getRecordState()+"--------------mChatManager-------->"+chatManager);
			// Stop and cancel events that arrive while no recording is running are ignored.
			if(getRecordState() == STATE_RECORDING){
				postRecordStop(cancel);
			}
		}

		private void postRecordStop(boolean cancel) {
			if(chatManager != null){
				voiceHandler.post(new StopRecordingRunnable(this,cancel));
			}
		}

		/**
		 * Decides between sending, warning and discarding. It returns at once unless recording, so
		 * a repeated call does nothing. Example: the file exists, voiceDuration is 0 and
		 * voiceCancelled is false, so the tip shows and nothing is sent. With voiceDuration 2 the
		 * window closes and the voice message goes out with duration 2.
		 */
		protected void finishRecording(boolean isShortcut){
			// Stays 1 when the file is missing, so a missing file counts as too short.
			int isTooShort = 1;
			if(getRecordState() != STATE_RECORDING){
				return;
			}
			File voiceFile = new File(ChatFileUtils.getVoiceDir(),voiceFileName);
			if(voiceFile.exists()){
				voiceDuration = ChatFileUtils.getVoiceDuration(voiceFile.getAbsolutePath());
				if(voiceCancelled || (voiceDuration*1000) >= 1000){
					isTooShort = 0;
				}
			}
			// Set to idle before the footer work, so later stop events become no-ops.
			setRecordState(STATE_IDLE);
			if(footer != null){
				// The too-short tip returns before anything is sent or discarded.
				if(isTooShort != 0 &&!isShortcut){
					footer.showTooShortTip();
					return;
				}else{
					footer.dismissRecordWindow();
				}
			}
			if(!isShortcut && voiceMessage !=null){
				if(!voiceCancelled){
					try {
						ECVoiceMessageBody body = (ECVoiceMessageBody) voiceMessage.getBody();
						body.setDuration(voiceDuration);
						ChattingHelper.sendMessage(voiceMessage);
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}else{
				// isShortcut or a null voiceMessage only schedules the file for deletion at VM
				// exit and resets voiceDuration.
				voiceFile.deleteOnExit();
				voiceDuration = 0;
			}
		}

		/**
		 * 设置当前语音录制状态
		 * @param state
		 */
		public void setRecordState(int state){
			synchronized (stateLock) {
				recordState = state;
			}
		}
		public int getRecordState(){
			synchronized (stateLock) {
				return recordState;
			}
		}


	}

	/**
	 * Start cue: resets lastMsgTime and toast, plays a 200 ms tone, stops it 200 ms later and
	 * vibrates for 50 ms.
	 */
	protected void playRecordStartCue() {
		lastMsgTime = -1;
		toast = null;
		playTone(ToneGenerator.TONE_PROP_BEEP, 200);
		new Handler().postDelayed(new StopToneRunnable(this), 200);
		vibrate(50);
	}

	/**
	 * Fetches the vibrator service on each call and skips vibrating when it is unavailable.
	 */
	public synchronized void vibrate(long duration) {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if(null != vibrator){
			vibrator.vibrate(duration);
		}
	}

	private void onRecordCancelled() {

	}

	public void playTone(int toneType, int durationMs) {
		// Creates the generator on first use. If creation failed, the tone is skipped and the next
		// call retries.
		synchronized (toneLock) {
			ensureToneGenerator();
			if (toneGenerator != null) {
				toneGenerator.startTone(toneType, durationMs);
			}
		}
	}

	private void ensureToneGenerator() {
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (toneGenerator == null) {
			try {
				// Worked example: music stream level 7 of max 15 gives 100*7/15 = 46.67, cast to
				// 46.
				int volume = (int) (VOLUME_PERCENT * audio
						.getStreamVolume(AudioManager.STREAM_MUSIC) / audio
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC ,
						volume);
			} catch (RuntimeException e) {
				toneGenerator = null;
			}
		}
	}

	public static class ListUtils {

		/**
		 * Checks the row, then places it `offset` pixels below the top of the list.
		 */
		public static void scrollToPosition(ListView listView,int position,int offset,boolean isSmooth){
			if(listView == null){
				return ;
			}
			listView.setItemChecked(position, true);
			listView.setSelectionFromTop(position, offset);
		}

		public static void scrollToPosition(ListView listView, int position, boolean isSmooth) {
			if(listView == null){
				return ;
			}
			listView.setItemChecked(position, true);
			listView.setSelection(position);
		}

	}

	public void stopTone() {
		// Does nothing when no generator was ever created.
		if (toneGenerator != null)
			toneGenerator.stopTone();
	}

	/**
	 * Footer panel actions. Each request also hides the bottom panel.
	 */
	private class FooterMenuCallback implements CCPChattingFooter2.FooterMenuListener {

		@Override
		public void onTakePhotoRequest() {
			takePhoto();
			hideFooterMenu();
		}

		@Override
		public void onPickImageRequest() {
			pickImage();
			hideFooterMenu();
		}

		@Override
		public void onSelectFileRequest() {
			hideFooterMenu();
		}

		@Override
		public void onSelectVoiceRequest() {
			Toast.makeText(ChattingActivity.this, "OnSelectVoiceRequest", Toast.LENGTH_SHORT).show();
			hideFooterMenu();
		}

		@Override
		public void onSelectVideoRequest() {
			Toast.makeText(ChattingActivity.this, "OnSelectVideoRequest", Toast.LENGTH_SHORT).show();
			hideFooterMenu();
		}

		private void hideFooterMenu(){
			footer.hideBottomPanel();
		}
	}

	/**
	 * The picked image's Uri comes back in onActivityResult under REQUEST_PICK_IMAGE.
	 */
	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}


	/**
	 * Camera output target set by takePhoto. It is saved across recreation and deleted after any
	 * successful result.
	 */
	private File cameraFile = null;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// A cancelled or failed result returns here, leaving cameraFile in place.
		if(resultCode != Activity.RESULT_OK){
			ToastUtils.debug("onActivityResult: bail due to resultCode=" + resultCode);
			return ;
		}

		// A pick result is only handled when it carries data.
		if(requestCode == REQUEST_PICK_IMAGE && data != null) {
			saveAndSendImage(data.getData());
		}
		long t1 = System.currentTimeMillis();
		if(requestCode == REQUEST_TAKE_PHOTO){
			if (requestCode == REQUEST_TAKE_PHOTO) {
				if(isSdCardMounted()){
					saveAndSendImage(Uri.fromFile(cameraFile));
				}else{
					Toast.makeText(this, "没有SD卡~", Toast.LENGTH_SHORT).show();
				}

			}
		}

		try{
			// The photo has already been copied into the image directory by saveAndSendImage, so
			// removing the camera file does not affect the sent image.
			if(cameraFile != null && cameraFile.exists()){
				cameraFile.delete();
			}
			long t2 = System.currentTimeMillis();
			System.out.println("time = " + (t2 - t1));
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Decodes the image and writes it as a JPEG at quality 90 under a name hashed from the current
	 * time. It then compresses it again and sends it when 10 MB or less. Failures are only logged,
	 * and nothing is sent when the JPEG cannot be written.
	 */
	private void saveAndSendImage(Uri uri) {
		ContentResolver cr = this.getContentResolver();
		Bitmap bitmap;

		try {
			bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
			if (bitmap != null) {
				File dir = new File(FileNameUtil.IMAGE_DIR);
				if (!dir.exists()) {
					dir.mkdir();
				}
				// The file name is a hash of the current milliseconds with a .jpg suffix.
				imagePath = FileNameUtil.IMAGE_DIR
						+ HashUtils.hashString(String.valueOf(System.currentTimeMillis()))
						+ ".jpg";

				try {
					long t1 = System.currentTimeMillis();
					FileOutputStream out = new FileOutputStream(new File(
							imagePath));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();
					long t2 = System.currentTimeMillis();
					System.out.println("time2 = " + (t2 - t1));
				} catch (Exception e) {
					// a missing or partly written file is not sent
					e.printStackTrace();
					bitmap.recycle();
					return;
				}

				// The compressed file's path replaces imagePath, and that file is what gets
				// size-checked and sent.
				imagePath = BitmapSaveUtil.compressImage(imagePath);
				checkFileSizeAndSend(imagePath);
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without external storage no EXTRA_OUTPUT is set, and onActivityResult then shows the
		// no-SD-card toast.
		if (isSdCardMounted()) {
			cameraFile = new File(Environment.getExternalStorageDirectory(), "userPicture");
			cameraFile = new File(Environment.getExternalStorageDirectory(), "takePhoto");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		}
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private void checkFileSizeAndSend(String path){
		File file = new File(path);
		long length = 0;
		if(file.exists()){
			length = file.length();
			// The limit is 10 * 1048576 = 10485760 bytes; a file of 10485761 bytes gets the toast
			// and is not sent. A missing file is skipped silently.
			long fromSize = 1048576 * 10;
			if(length > fromSize){
				Toast.makeText(this, "文件大小超过限制，最大不能超过10M", Toast.LENGTH_SHORT).show();
				return ;
			}

			sendFileMessage(length,path);
		}
	}

	private void sendFileMessage(long length, String path) {
		if(TextUtils.isEmpty(path) || !new File(path).exists()){
			return ;
		}
		// The message type follows the extension: "jpg" and "png" become IMAGE, and an empty or
		// other extension becomes FILE.
		String suffix = HashUtils.getFileExtension(path);
		ECMessage message = null;
		if(TextUtils.isEmpty(suffix)){
			message = ECMessage.createECMessage(ECMessage.Type.FILE);
		}else{
			if("jpg".equals(suffix) || "png".equals(suffix)){
				message = ECMessage.createECMessage(ECMessage.Type.IMAGE);
			}else if("amr".equals(suffix)){

			}else{
				message = ECMessage.createECMessage(ECMessage.Type.FILE);
			}
		}

		message.setTo(contactUid);
		// The body carries the file name, extension, local path and byte length for the SDK
		// upload.
		ECFileMessageBody messageBody = new ECFileMessageBody();
		messageBody.setFileName(HashUtils.getFileName(path));
		messageBody.setFileExt(HashUtils.getFileExtension(path));
		messageBody.setLocalUrl(path);
		messageBody.setLength(length);
		message.setBody(messageBody);
		try {
			ChattingHelper.sendMessage(message);
		}catch (Exception e){
			e.printStackTrace();
		}


	}

	private void scrollToBottomDelayed(){
		if(chatList != null ){
			// The scroll to the bottom runs 10 ms later through ScrollToBottomRunnable on the
			// list.
			chatList.postDelayed(new ScrollToBottomRunnable(this),10);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers this activity for ChattingHelper callbacks each time it comes to the front.
		ChattingHelper.setListener(this);
		footer.switchPanel(SmileyPanel.DEFAULT_PANEL);
		footer.initFooter();
		footer.setVisibility(View.VISIBLE);

		// Marks the session read whenever the chat becomes visible.
		UnreadManager.markSessionRead(sessionId);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		if(StringUtils.isNotEmpty(sessionId)){

			// With no messages loaded the cutoff time stays 0.
			Long lastTime = 0l;

			if(messages != null && messages.size() > 0) {
				// The list is sorted oldest first, so index 0 gives the oldest loaded time as the
				// cutoff.
				ECMessage message = messages.get(0);
				lastTime = message.getMsgTime();
			}


			List<ECMessage> list = UnreadManager.queryMessages(sessionId,lastTime);
			int sizeTmp = 0 ;
			if(list != null) {
				messages.addAll(list);
				sizeTmp = list.size();
			}

			Collections.sort(messages, new MessageTimeComparator());

			adapter.notifyDataSetChanged();

			// Selects the position equal to the number of rows added, which keeps the view near
			// the old first message instead of jumping to the top.
			chatList.setSelection(sizeTmp);
		}
		// Called even when sessionId is empty, so the refresh header always closes.
		chatList.stopRefresh();

	}

	@Override
	public void onLoadMore() {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back_chatting:
				finish();
				break;
			case R.id.iv_talk_contact_icon:
				Intent intent = new Intent(this, ExpertInformationActivity.class);
				// The profile screen receives the contact's uid under this extra key.
				intent.putExtra("DORSANIA_NX_EXPERTINFO_UID",contactUid);
				startActivity(intent);
				break;
		}

	}

	class MessageTimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareByTime((ECMessage)o1,(ECMessage)o2);
		}

		public int compareByTime(ECMessage lhs, ECMessage rhs) {
			// Compares by the sign of the difference instead of casting a long to int. Example:
			// 1000 versus 3000 gives -2000, so -1, and the older message sorts first.
			long diffTime = lhs.getMsgTime() - rhs.getMsgTime();
			return diffTime < 0 ? -1 : (diffTime > 0 ? 1 : 0);
		}
	}

	/**
	 * Returns the stored contact for the uid. If there is none, it saves a new one of type "S"
	 * stamped with the current time and an empty last message. The saved object is returned, so
	 * its id can serve as the session id.
	 */
	public ContactVO getContactInfo(String contactUid) {
		ContactVO cvo =  ContactManager.getContactByFriendId(contactUid);
		if(cvo==null){
			cvo = new ContactVO();
			cvo.setType("S");
			cvo.setTimelog(System.currentTimeMillis());
			cvo.setFriendId(contactUid);
			cvo.setLastMsg("");
			cvo = ContactManager.saveContact(cvo);
		}

		return cvo;
	}
}
