/*
 * Applies chat broadcasts to an open ChattingActivity's message list. Broadcasts whose message
 * belongs to a different session are ignored. An incoming message is merged into the list by
 * message id, and the list is re-sorted and the view refreshed. A clear broadcast empties the
 * list.
 */
package com.dorsania.nongxin.im.chatting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.MessageVO;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.dorsania.nongxin.im.manager.UnreadManager;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.Collections;

class MessageReceiver extends BroadcastReceiver{
    final ChattingActivity activity;

    MessageReceiver(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast must carry a "message" extra holding a MessageVO.
        MessageVO messageVO = (MessageVO) intent.getExtras().get("message");
        if(messageVO != null && activity.sessionId.equals(messageVO.getcId())){
            ECMessage message = ChattingHelper.toECMessage(messageVO);
            if(AppConstants.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())){
                // An empty list is reloaded from the store up to now rather than receiving only
                // this one message.
                if(activity.messages.isEmpty()){
                    activity.messages.addAll(UnreadManager.queryMessages(activity.sessionId,System.currentTimeMillis()));
                }else{
                    // A resent message is already listed: the stored one takes its place.
                    for (int i = activity.messages.size() - 1; i >= 0; i--) {
                        if (message.getMsgId().equals(activity.messages.get(i).getMsgId())) {
                            activity.messages.remove(i);
                        }
                    }
                    // The insert position does not matter, because the sort below moves the
                    // message to its place by time.
                    activity.messages.add(0,message);
                }
                Collections.sort(activity.messages, activity.new MessageTimeComparator());
                activity.adapter.notifyDataSetChanged();
                // Scrolls to the end so the new message is visible.
                activity.chatList.setSelection(activity.messages.size());

                // The message is marked read only while this contact is recorded as the open chat.
                if(AppConstants.currentChatUid.equals(activity.contactUid)){
                    messageVO.setRead(true);
                    UnreadManager.updateMessage(messageVO);
                }

            }else if(AppConstants.ACTION_CLEAR_MESSAGES.equals(intent.getAction())){
                activity.messages.clear();
                activity.adapter.notifyDataSetChanged();
            }
        }

    }
}
