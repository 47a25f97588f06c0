/*
 * Bridges the chat SDK and the app's local store. Outgoing messages go through sendMessage, and
 * the SDK's result reaches SendMessageListener, which rewrites each one as a MessageVO row with a
 * final status. Incoming and offline messages enter through the receive callbacks, have any
 * attachment downloaded first, and are then saved by saveReceivedMessage. Each saved message also
 * upserts a contact row carrying a short preview, and the app is told by broadcast; a system
 * notification is raised only when the message is not in the currently open chat. One lazily
 * created instance holds the chat manager, the pending download tasks keyed by message id and the
 * offline-sync flags.
 */
package com.dorsania.nongxin.im.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.ContactVO;
import com.dorsania.nongxin.entry.MessageVO;
import com.dorsania.nongxin.im.chatting.util.ChatFileUtils;
import com.dorsania.nongxin.utils.FileNameUtil;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECChatManager.OnDownloadMessageListener;
import com.yuntongxun.ecsdk.ECChatManager.OnSendMessageListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessage.Direction;
import com.yuntongxun.ecsdk.ECMessage.MessageStatus;
import com.yuntongxun.ecsdk.ECMessage.Type;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ChattingHelper implements OnDownloadMessageListener, OnChatReceiveListener {
    private static final String TAG = "ECSDK_Demo.IMChattingHelper";

    /**
     * Broadcast action sent once an offline-message batch has been fully processed in
     * onReceiveOfflineMessageCompletion.
     */
    public static final String SYNC_MESSAGE_ACTION = "com.yuntongxun.ecdemo_sync_message";
    public static final String PRIVATE_GROUP_SUFFIX = "@priategroup.com";

    private ECChatManager ecChatManager;

    /**
     * Pending attachment downloads keyed by message id, looked up when a download fails so it can
     * be retried; being static it outlives the instance, so release() clears it explicitly.
     */
    private static HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();

    /**
     * Reported by isSyncing() and cleared when an offline batch completes.
     */
    private boolean messageSyncing = false;
    /**
     * Offline-sync state filled by the SDK callbacks: whether a batch arrived, the count reported
     * before delivery, and the newest message seen, which is the one notified about on completion.
     */
    private boolean hasOfflineMessages = false;
    private int offlineMessageCount = 0;
    private ECMessage lastOfflineMessage = null;

    public int servicePersonVersion = 0;
    private SendMessageListener sendListener;
    private ChatMessageListener listener;
    private static ChattingHelper instance;

    /**
     * Creates the shared instance on first use; release() nulls it so the next call builds a fresh
     * helper with a newly fetched chat manager.
     */
    public static ChattingHelper getInstance() {
        if (instance == null) {
            instance = new ChattingHelper();
        }

        return instance;

    }

    private ChattingHelper() {
        // May be null when the provider has no chat manager yet; every SDK call below checks for
        // that.
        this.ecChatManager = ECManagerProvider.getChatManager();
        this.sendListener = new SendMessageListener();
    }

    private void refreshChatManager() {
        this.ecChatManager = ECManagerProvider.getChatManager();
    }

    /**
     * Hands the message to the SDK and at once records it locally with status 0 (sending), or -1
     * when there is no chat manager, in which case the message is marked FAILED and never sent.
     * The recipient's contact row is upserted first because the message row needs a contact.
     * Returns the saved row, or null when the contact save yields no id or the message is
     * notify-marked; the final status arrives later through SendMessageListener.
     */
    public static MessageVO sendMessage(ECMessage message) {
        // Re-fetch the manager before every send so a manager that appeared after this instance
        // was built is picked up.
        getInstance().refreshChatManager();
        if (getInstance().ecChatManager != null) {
            // Stamps the real send time, replacing the creation time set by createMessage.
            message.setMsgTime(System.currentTimeMillis());
            getInstance().ecChatManager.sendMessage(message, getInstance().sendListener);
        } else {
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
        }

        final MessageVO messageVo;

        ContactVO contact = new ContactVO();
        contact.setFriendId(message.getTo());
        contact.setType("S");
        // Preview for the conversation list: text bodies are shown in full, other types get a
        // fixed bracketed label for voice, image or anything else.
        if (message.getType() == ECMessage.Type.TXT) {
            contact.setLastMsg(((ECTextMessageBody) message.getBody()).getMessage());
        } else if (message.getType() != ECMessage.Type.TXT) {
            if (message.getType() == ECMessage.Type.VOICE) {
                contact.setLastMsg("[语音]");
            } else if (message.getType() == ECMessage.Type.IMAGE) {
                contact.setLastMsg("[图片]");
            } else {
                contact.setLastMsg("[文件]");
            }
        }
        contact.setTimelog(System.currentTimeMillis());
        contact.setUid(MyApplication.getInstance().getUser().getUid());
        ContactVO contactVO = ContactManager.saveContact(contact);
        if (contactVO != null && !StringUtils.isEmpty(contactVO.getId())) {
            // A FAILED message is stored with -1 and everything else with 0, the same codes
            // toECMessage reads back.
            MessageVO builtVo = buildMessageVO(message, message.getMsgStatus() == MessageStatus.FAILED ? -1 : 0);
            builtVo.setcId(contact.getId());
            // 保存发送的消息
            messageVo = !"msgType://Notify".equals(message.getUserData()) ? UnreadManager.saveMessage(builtVo) : null;
        } else {
            messageVo = null;
        }
        return messageVo;
    }

    /**
     * Builds an outgoing message from the logged-in user to recipients, using the recipient id as
     * the session id so it matches the session toECMessage assigns and notifyNewMessage compares;
     * status starts as SENDING.
     */
    public static ECMessage createMessage(ECMessage.Type type, String recipients) {
        ECMessage msg = ECMessage.createECMessage(type);
        // 设置消息发送者
        msg.setForm(MyApplication.getInstance().getUser().getUid());
        msg.setMsgTime(System.currentTimeMillis());
        // 设置消息接收者
        msg.setTo(recipients);
        // 设置会话ID
        msg.setSessionId(recipients);
        msg.setDirection(Direction.SEND);
        // 设置消息状态
        msg.setMsgStatus(MessageStatus.SENDING);
        return msg;
    }

    /**
     * Returns -1 and does nothing when no chat manager is present, otherwise 0. The stored row is
     * first reset to status 0 and a resend broadcast carries it so the UI can show it as sending
     * again, then sendMessage re-sends and saves it once more.
     */
    public static long resendMessage(ECMessage message) {
        if (getInstance().ecChatManager == null) {
            return -1;
        }

        MessageVO messageVo = buildMessageVO(message, 0);
        UnreadManager.updateMessage(messageVo);
        Intent intent = new Intent();
        intent.putExtra("message", messageVo);
        intent.setAction(AppConstants.MESSAGE_RESEND_ACTION);
        MyApplication.getInstance().getAppContext().sendBroadcast(intent);

        sendMessage(message);
        return 0;
    }

    public static void setListener(ChatMessageListener listener) {
        getInstance().listener = listener;
    }

    @Override
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage ecGroupNoticeMessage) {
    }

    @Override
    public void OnReceivedMessage(ECMessage msg) {
        /*
         * 收到消息后，根据具体的消息类型做相应处理 ，若收到的是文本类型，直接拿到
         * body，展示即可，若是多媒体消息，则需要按照具体需求实现关方法后，在做处理
         */
        if (msg != null) {
            // Every received message takes the download path; text messages are passed straight to
            // saveReceivedMessage there, with notify true.
            downloadMessageFile(msg, true);
        }

    }

    /**
     * Converts an SDK message to a storage row. The friend id is the recipient for sent messages
     * and the sender otherwise, and status uses -1 failed, 0 sending, 1 success. Type becomes T
     * for text, A for voice with local path and duration, P for image, or F for any other type;
     * non-text rows keep empty content and put the local file path in url.
     */
    private static MessageVO buildMessageVO(ECMessage message, int status) {
        MessageVO messageVO = new MessageVO();
        messageVO.setId(message.getMsgId());
        String contactId;
        // An unknown friend yields an empty contact id rather than null.
        if (ContactManager.getContactByFriendId(
                message.getDirection() == Direction.SEND ? message.getTo() : message.getForm()) == null) {
            contactId = "";
        } else {
            contactId = ContactManager.getContactByFriendId(
                    message.getDirection() == Direction.SEND ? message.getTo() : message.getForm()).getId();
        }
        messageVO.setcId(contactId);
        messageVO.setFriendId(message.getDirection() == Direction.SEND ? message.getTo() : message.getForm());
        messageVO.setUserData(message.getUserData());
        messageVO.setIsMine(message.getDirection() == Direction.SEND);
        // Time is stored as a decimal string, which toECMessage parses back with Long.parseLong.
        messageVO.setMsgTimelog(message.getMsgTime() + "");
        messageVO.setStatus(status);
        messageVO.setMsgType("T");
        messageVO.setUrl("");
        if (message.getType() == ECMessage.Type.TXT) {
            messageVO.setContent(((ECTextMessageBody) message.getBody()).getMessage());
        } else if (message.getType() == ECMessage.Type.VOICE) {
            ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) message.getBody();
            messageVO.setMsgType("A");
            messageVO.setUrl(voiceBody.getLocalUrl());
            messageVO.setDuration(voiceBody.getDuration());
            messageVO.setContent("");
		}else if(message.getType() == ECMessage.Type.IMAGE){
			ECFileMessageBody messageBody = (ECFileMessageBody)message.getBody();
			messageVO.setMsgType("P");
			messageVO.setUrl(messageBody.getLocalUrl());
			messageVO.setContent("");
		}else{
			ECFileMessageBody messageBody = (ECFileMessageBody)message.getBody();
			messageVO.setMsgType("F");
			messageVO.setUrl(messageBody.getLocalUrl());
			messageVO.setContent("");
		}
        return messageVO;
    }

    /**
     * Rebuilds an SDK message from a stored row, reversing buildMessageVO. Precondition: msgType
     * must be T, P, A or F, since no other code creates a message before sender and recipient are
     * set on it.
     */
    public static ECMessage toECMessage(MessageVO messageVo) {
        ECMessage message = null;
        if ("T".equals(messageVo.getMsgType())) {
            message = ECMessage.createECMessage(ECMessage.Type.TXT);
            message.setType(ECMessage.Type.TXT);
            ECTextMessageBody messageBody = new ECTextMessageBody(messageVo.getContent());
            message.setBody(messageBody);
        }

        if ("P".equals(messageVo.getMsgType())) {
            message = ECMessage.createECMessage(ECMessage.Type.IMAGE);
            message.setType(ECMessage.Type.IMAGE);
            ECImageMessageBody messageBody = new ECImageMessageBody();
            // A stored row keeps only one url, so for images it serves as both remote and local
            // path.
            messageBody.setRemoteUrl(messageVo.getUrl());
            messageBody.setLocalUrl(messageVo.getUrl());
            message.setBody(messageBody);
        }

        if ("A".equals(messageVo.getMsgType())) {
            message = ECMessage.createECMessage(ECMessage.Type.VOICE);
            message.setType(ECMessage.Type.VOICE);
            ECVoiceMessageBody messageBody = new ECVoiceMessageBody(new File(messageVo.getUrl()),
                    messageVo.getDuration());
            messageBody.setDuration(messageVo.getDuration());
            message.setBody(messageBody);
        }

        if ("F".equals(messageVo.getMsgType())) {
            message = ECMessage.createECMessage(ECMessage.Type.FILE);
            message.setType(ECMessage.Type.FILE);
            ECFileMessageBody messageBody = new ECFileMessageBody();
            // Name, extension and length are recomputed from the local path because the row stores
            // nothing else about the file.
            messageBody.setLocalUrl(messageVo.getUrl());
            messageBody.setFileExt(FileNameUtil.getFileExt(messageVo.getUrl()));
            messageBody.setFileName(FileNameUtil.getFileName(messageVo.getUrl()));
            messageBody.setLength(ChatFileUtils.getFileLength(messageVo.getUrl()));
            message.setBody(messageBody);
        }

        if (messageVo.isIsMine()) {
            message.setForm(MyApplication.getInstance().getUser().getUid());
            message.setTo(messageVo.getFriendId());
        } else {
            message.setForm(messageVo.getFriendId());
            message.setTo(MyApplication.getInstance().getUser().getUid());
        }

        // Statuses other than -1, 0 and 1 leave whatever status createECMessage assigned.
        switch (messageVo.getStatus()) {
            case -1:
                message.setMsgStatus(MessageStatus.FAILED);
                break;
            case 0:
                message.setMsgStatus(MessageStatus.SENDING);
                break;
            case 1:
                message.setMsgStatus(MessageStatus.SUCCESS);
                break;
        }

        message.setSessionId(messageVo.getFriendId());
        message.setMsgId(messageVo.getId());
        message.setMsgTime(Long.parseLong(messageVo.getMsgTimelog()));
        // isMine drives both the from/to pair and the direction, so a row marked mine comes back
        // as SEND with the user as sender.
        message.setDirection(messageVo.isIsMine() ? Direction.SEND : Direction.RECEIVE);
        message.setUserData(messageVo.getUserData());
        return message;
    }

    /**
     * Holds what a repeated download needs: the message, whether a thumbnail was requested, and
     * the notify flag. retryCount starts at 1 and counts as exhausted at 3, so a download is
     * retried at most twice: the first failure moves 1 to 2 and retries, the second moves 2 to 3
     * and retries, and a third failure stops.
     */
    public class DownloadTask {

        ECMessage message;
        boolean notify = false;
        boolean thumbnail = false;
        private int retryCount = 1;

        public void incrementRetry() {
            retryCount++;
        }

        public boolean isRetryExhausted() {
            return retryCount >= 3;
        }

        public DownloadTask(boolean notify, boolean thumbnail, ECMessage msg) {
            this.notify = notify;
            this.message = msg;
            this.thumbnail = thumbnail;
        }
    }

    /**
     * Text messages are saved at once; any other type is treated as a file body whose local path
     * is fixed before the SDK download starts, and saving happens later in
     * onDownloadMessageComplete. Local names are a hash of the remote url (or of the thumbnail url
     * for images that have one) plus .amr for voice or the remote url's extension otherwise,
     * placed in the voice, image or file directory, so the same url always maps to the same file.
     * Messages without a remote url are logged and dropped unsaved.
     */
    private synchronized void downloadMessageFile(ECMessage msg, boolean notify) {
        if (msg.getType() != Type.TXT) {
            // 下载附件
            ECFileMessageBody fileBody = (ECFileMessageBody) msg.getBody();
            FileNameUtil.init();
            // 判断是否存在附件
            if (!TextUtils.isEmpty(fileBody.getRemoteUrl())) {
                String ext = HashUtils.getExtension(fileBody.getRemoteUrl());

                boolean thumbnail = false;
                if (msg.getType() == Type.VOICE) {
                    fileBody.setLocalUrl(
                            new File(FileNameUtil.getVoiceDir(),
                                    HashUtils.hash(fileBody.getRemoteUrl())
                                            + ".amr")
                                    .getAbsolutePath());
                } else if (msg.getType() == Type.IMAGE) {
                    ECImageMessageBody imageBody = (ECImageMessageBody) fileBody;
                    // The thumbnail is preferred when the SDK supplied one, and the task is
                    // flagged so a retry uses downloadThumbnailMessage.
                    if (!TextUtils.isEmpty(imageBody.getThumbnailFileUrl())) {
                        thumbnail = true;
                    }
                    String file = "";
                    if (thumbnail) {
                        file = imageBody.getThumbnailFileUrl();
                    } else {
                        file = imageBody.getRemoteUrl();
                    }

                    imageBody.setLocalUrl(
                            new File(FileNameUtil.getImageDir(),
                                    HashUtils.hash(file) + "." + ext)
                                    .getAbsolutePath());

                } else {
                    fileBody.setLocalUrl(
                            new File(FileNameUtil.getFileDir(),
                                    HashUtils.hash(fileBody.getRemoteUrl())
                                            + "." + ext)
                                    .getAbsolutePath());
                }
                // The task is registered before the download starts so a failure callback can find
                // it.
                if(downloadTasks != null) {
                    downloadTasks.put(msg.getMsgId(), new DownloadTask(notify, thumbnail, msg));
                }
                if (ecChatManager != null) {
                    ecChatManager.downloadMediaMessage(msg, this);
                }
                // A missing file name is taken from the remote url, and the name is then written
                // into the user data as fileName=<name>, replacing any earlier user data.
                if (TextUtils.isEmpty(fileBody.getFileName()) && !TextUtils.isEmpty(fileBody.getRemoteUrl())) {
                    fileBody.setFileName(FileNameUtil.getFileName(fileBody.getRemoteUrl()));
                }
                msg.setUserData("fileName=" + fileBody.getFileName());
            } else {
                ToastUtils.logError(TAG, "ECMessage fileUrl: null");
                return;
            }
        } else {
            saveReceivedMessage(msg, notify);
        }
    }

    @SuppressWarnings("all")
    private synchronized void saveReceivedMessage(ECMessage msg, boolean notify) {
        if (msg == null) {
            return;
        }
        // 将消息存储到数据库，并通知广播更新
        MessageVO messageVO = buildMessageVO(msg, 1);
        ContactVO contact = new ContactVO();
        if (msg.getDirection() == Direction.SEND) {
            contact.setFriendId(msg.getTo());
        } else {
            contact.setFriendId(msg.getForm());
        }
        contact.setType("S");
        contact.setTimelog(msg.getMsgTime());
        if (msg.getType() == ECMessage.Type.TXT) {
            contact.setLastMsg(((ECTextMessageBody) msg.getBody()).getMessage());
        } else if (msg.getType() == ECMessage.Type.VOICE) {
            contact.setLastMsg("[语音]");
        } else if (msg.getType() == ECMessage.Type.IMAGE) {
            contact.setLastMsg("[图片]");
        } else {
            contact.setLastMsg("[文件]");
        }
        // Replaces the message time set above, so the contact's time is the moment it was stored.
        contact.setTimelog(System.currentTimeMillis());
        ContactVO contactVO = ContactManager.saveContact(contact);
        if (contactVO != null && !StringUtils.isEmpty(contactVO.getId())) {
            messageVO.setRead(false);
            messageVO.setcId(contactVO.getId());
            messageVO.setRead(false);
            // Notify-marked messages are not stored but are still broadcast below.
            if (!"msgType://Notify".equals(msg.getUserData())) {
                UnreadManager.saveMessage(messageVO);
            }

            if (contactVO.getfUser() != null) {
                Intent intent = new Intent();
                intent.putExtra("message", messageVO);
                intent.setAction(AppConstants.MESSGAE_NOTIFY_ACTION);
                MyApplication.getInstance().getAppContext().sendBroadcast(intent);
                if (notify && StringUtils.isEmpty(AppConstants.currentActivity)) {
                    notifyNewMessage(msg);
                }
			} else {
				fetchFriendsAndNotify(msg, messageVO, notify);
			}
        }
    }

    /**
     * Posts the user's uid to the friend-list endpoint; FriendsFetchHandler handles the reply
     * asynchronously, refreshing the cached friends before it broadcasts messageVo and possibly
     * notifies.
     */
    public static void fetchFriendsAndNotify(final ECMessage msg, final MessageVO messageVo, final boolean notify) {
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUser().getUid());
        MyApplication.httpClient.post("http://api.example:8080/nongxin/friend/showFriends", params,
                new FriendsFetchHandler(messageVo, notify, msg));
    }

    /**
     * Shows nothing for the chat that is currently open. Text messages pass their body and other
     * types an empty string; the sender's contact must exist and have a linked user, whose name is
     * passed with the session id and the type's ordinal.
     */
    public static void notifyNewMessage(ECMessage msg) {
        if (!isNotCurrentChat(msg.getSessionId())) {
            return;
        }
        NotificationHelper.getInstance().prepare();
        String content = "";
        if (msg.getType() == Type.TXT) {
            content = ((ECTextMessageBody) msg.getBody()).getMessage();
        }
        ContactVO contactVO = ContactManager.getContactByFriendId(msg.getForm());

        if (contactVO != null && contactVO.getfUser() != null) {
            NotificationHelper.getInstance().showNotification(ContextHolder.getContext(), content,
                    contactVO.getfUser().getUserName(), contactVO.getfUser(), msg.getSessionId(),
                    msg.getType().ordinal());
        }
    }

    public static void triggerThumbnailDownload() {
        getInstance().downloadThumbnails();
    }

    @SuppressWarnings("all")
    private void downloadThumbnails() {
        List<ECMessage> messages = null;
        if (messages != null && !messages.isEmpty()) {
            for (ECMessage msg : messages) {
                ECImageMessageBody imageMessageBody = (ECImageMessageBody) msg.getBody();
                imageMessageBody.setThumbnailFileUrl(imageMessageBody.getRemoteUrl() + "_thum");
                if(downloadTasks != null) {
                    downloadTasks.put(msg.getMsgId(), new DownloadTask(false, true, msg));
                }
                if (ecChatManager != null) {
                    ecChatManager.downloadThumbnailMessage(msg, this);
                }
            }
        }
    }

    /**
     * Returns true when uId is null or differs from the contact id saved as the open chat; for
     * example a stored id u1 and uId u2 give true.
     */
    public static boolean isNotCurrentChat(String uId) {
        SharedPreferences mSharedPreferences = ImSettings.getPreferences();
        String currentChatId = mSharedPreferences.getString(ImSettingKey.SETTING_CHATTING_CONTACTID.getKey(),
                (String) ImSettingKey.SETTING_CHATTING_CONTACTID.getDefaultValue());
        if (uId == null) {
            return true;
        }
        return !uId.equals(currentChatId);
    }

    /**
     * Kept so completion only notifies when a positive count was reported.
     */
    @Override
    public void onOfflineMessageCount(int count) {
        offlineMessageCount = count;
    }

    @Override
    public int onGetOfflineMessage() {
        return -1;
    }

    /**
     * Only the last message of a batch is passed notify true, so a batch of three passes false,
     * false, true. Each message becomes lastOfflineMessage in turn, leaving the newest for
     * onReceiveOfflineMessageCompletion.
     */
    @Override
    public void onReceiveOfflineMessage(List<ECMessage> messages) {
        ToastUtils.logDebug(TAG, "[onReceiveOfflineMessage] show notice false");
        if (messages != null && !messages.isEmpty() && !hasOfflineMessages) {
            hasOfflineMessages = true;
        }
        int count = 0;
        for (ECMessage message : messages) {
            lastOfflineMessage = message;
            if (count == messages.size() - 1) {
                downloadMessageFile(message, true);
            } else {
                downloadMessageFile(message, false);
            }
            count++;
        }
    }

    /**
     * Raises one notification for the last offline message when a positive count was reported and
     * a batch arrived, then resets the sync flags, broadcasts SYNC_MESSAGE_ACTION and forgets the
     * last message. Returns early, without broadcasting, when no offline message was received.
     */
    @Override
    public void onReceiveOfflineMessageCompletion() {
        if (lastOfflineMessage == null) {
            return;
        }

        // Notification errors are caught so the reset and the sync broadcast below still happen.
        try{
            if (lastOfflineMessage != null && offlineMessageCount > 0 && hasOfflineMessages) {
                notifyNewMessage(lastOfflineMessage);
            }
        }catch(Exception e){
            e.printStackTrace();
        }


        messageSyncing = false;
        hasOfflineMessages = false;
        Intent mIntent = new Intent(SYNC_MESSAGE_ACTION);
        ContextHolder.getContext().sendBroadcast(mIntent);
        lastOfflineMessage = null;
    }

    @Override
    public void onServicePersonVersion(int version) {
        servicePersonVersion = version;
    }

    /**
     * Desk messages take the same path as ordinary received messages.
     */
    @Override
    public void onReceiveDeskMessage(ECMessage msg) {
        ToastUtils.logDebug(TAG, "[onReceiveDeskMessage] show notice true");
        OnReceivedMessage(msg);
    }

    public static boolean isSyncing() {
        return getInstance().messageSyncing;
    }

    @Override
    public void onSoftVersion(String version, int mode) {
    }

    /**
     * Receives the SDK's send result. Error code 200 stores the message with status 1 and anything
     * else with -1, and the contact preview is upserted again. Sent messages are marked read;
     * ordinary ones are saved and announced with the notify broadcast, while notify-marked ones
     * are not saved and are announced with MESSAGE_ADDFRIEND_ACTION instead.
     */
    private class SendMessageListener implements OnSendMessageListener {
        @Override
        public void onSendMessageComplete(ECError error, ECMessage message) {
            if (message == null) {
                return;
            }
            final MessageVO messageVo;
            if (error.errorCode == 200) {
                // 发送成功，将消息存储到数据库，并进行广播通知更新
                messageVo = buildMessageVO(message, 1);
            } else {
                // 发送失败，状态更改为发送失败，更新数据库
                messageVo = buildMessageVO(message, -1);
            }
            ContactVO contact = new ContactVO();
            contact.setType("S");
            contact.setTimelog(message.getMsgTime());
            contact.setFriendId(message.getTo());
            if (message.getType() == ECMessage.Type.TXT) {
                contact.setLastMsg(((ECTextMessageBody) message.getBody()).getMessage());
            } else if (message.getType() == ECMessage.Type.VOICE) {
                contact.setLastMsg("[语音]");
            } else if (message.getType() == ECMessage.Type.IMAGE) {
                contact.setLastMsg("[图片]");
            } else {
                contact.setLastMsg("[文件]");
            }
            contact.setTimelog(System.currentTimeMillis());
            ContactVO contactVO = ContactManager.saveContact(contact);
            if (contactVO != null && !StringUtils.isEmpty(contactVO.getId())) {
                messageVo.setcId(contactVO.getId());
                messageVo.setRead(true);
                if (!"msgType://Notify".equals(message.getUserData())) {
                    UnreadManager.saveMessage(messageVo);
                    Intent intent = new Intent();
                    intent.putExtra("message", messageVo);
                    intent.setAction(AppConstants.MESSGAE_NOTIFY_ACTION);
                    MyApplication.getInstance().getAppContext().sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("message", messageVo);
                    intent.setAction("MESSAGE_ADDFRIEND_ACTION");
                    MyApplication.getInstance().getAppContext().sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onProgress(String msgId, int totalByte, int progressByte) {
            ToastUtils.logDebug(TAG, "[IMChattingHelper - onProgress] msgId：" + msgId + " ,total：" + totalByte
                    + " ,progress:" + progressByte);
        }
    }

    @Override
    public void onProgress(String msgId, int totalByte, int progressByte) {
        ToastUtils.logDebug(TAG,
                "[IMChattingHelper - onProgress] msgId: " + msgId + " , totalByte: " + totalByte
                        + " , progressByte:" + progressByte);
    }

    /**
     * Re-issues a failed download with the same kind of SDK call (thumbnail or full media) and
     * re-registers the task under its message id, because onDownloadMessageComplete removed it;
     * exhausted tasks are dropped here.
     */
    private void retryDownload(DownloadTask task) {
        if (task == null || task.message == null || task.isRetryExhausted()) {
            return;
        }

        task.incrementRetry();
        if (ecChatManager != null) {
            if (task.thumbnail) {
                ecChatManager.downloadThumbnailMessage(task.message, this);
            } else {
                ecChatManager.downloadMediaMessage(task.message, this);
            }
        }

        downloadTasks.put(task.message.getMsgId(), task);
    }

    public interface ChatMessageListener {
        @SuppressWarnings("all")
        void onMessagesLoaded(String sessionId, List<ECMessage> messages);

        void onMessageStatus(ECError error, ECMessage message);
    }

    /**
     * On code 200 the message is finished and saved; on any other code the registered task is
     * taken out of the map and retried.
     */
    @Override
    @SuppressWarnings("all")
    public void onDownloadMessageComplete(ECError error, ECMessage message) {
        if (error.errorCode == 200) {
            if (message != null) {
                ToastUtils.logDebug(TAG, "[onDownloadMessageComplete] msgId：" + message.getMsgId());
                handleDownloadedMessage(message);
                return;
            }
        } else {
            DownloadTask task = downloadTasks.remove(message.getMsgId());
            if (task != null) {
                ToastUtils.logDebug(TAG, "[onDownloadMessageComplete] download fail , retry ：" + task.retryCount);
                retryDownload(task);
            }
            return;
        }
    }

    /**
     * The voice duration is read from the local file once it has been downloaded, then the message
     * is saved with notify true.
     */
    private synchronized void handleDownloadedMessage(ECMessage message) {

        if (message == null) {
            return;
        }

        if (message.getType() == ECMessage.Type.VOICE) {
            ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) message.getBody();
            int time = ChatFileUtils.getVoiceDuration(voiceBody.getLocalUrl());
            voiceBody.setDuration(time);
        }

        saveReceivedMessage(message, true);
    }

    /**
     * Drops pending downloads and held references and clears the singleton, so the next
     * getInstance() builds a new helper with a fresh chat manager and send listener.
     */
    public void release() {
        if (downloadTasks != null) {
            downloadTasks.clear();
        }
        sendListener = null;
        ecChatManager = null;
        hasOfflineMessages = false;

        instance = null;
    }
}
