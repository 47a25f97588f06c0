/*
 * Shows two lists: conversations from ContactManager and friends from the shared
 * AppConstants.friendList. Both are rebuilt by refresh, which runs on resume, on each broadcast
 * and after a delete. refresh sets each conversation's unread count from UnreadManager and sorts
 * the newest first. Tapping either list opens ChattingActivity with the chosen user, and a long
 * press asks before deleting a conversation.
 */
package com.dorsania.nongxin.im.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.ContactAdapter;
import com.dorsania.nongxin.adapter.UserListAdapter;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.ContactVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.dorsania.nongxin.im.manager.ContactManager;
import com.dorsania.nongxin.im.manager.UnreadManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 联系人界面：会话列表（最近的在前，带未读数，长按删除）和好友列表，点一下和他聊天。
 * 收到或发出消息、好友列表更新时（MESSGAE_NOTIFY_ACTION）刷新。
 */
public class ContactsActivity extends Activity {

	private ContactAdapter contactAdapter;
	private UserListAdapter friendAdapter;

	/**
	 * Any matching broadcast rebuilds both lists from their sources rather than patching single
	 * rows.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_contacts);

		ListView conversationList = (ListView) findViewById(R.id.im_contacts_conversations);
		conversationList.setEmptyView(findViewById(R.id.im_contacts_conversations_empty));
		contactAdapter = new ContactAdapter(this);
		conversationList.setAdapter(contactAdapter);
		conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ListView has no header rows, so the click position indexes straight into the
				// adapter.
				openChat(((ContactVO) contactAdapter.getItem(position)).getfUser());
			}
		});
		conversationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete((ContactVO) contactAdapter.getItem(position));
				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
		});

		ListView friendList = (ListView) findViewById(R.id.im_contacts_friends);
		friendList.setEmptyView(findViewById(R.id.im_contacts_friends_empty));
		// Built on the shared static friend list; refresh passes the adapter the list again so it
		// shows whatever the field currently holds.
		friendAdapter = new UserListAdapter(AppConstants.friendList, this);
		friendList.setAdapter(friendAdapter);
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChat((UserVO) friendAdapter.getItem(position));
			}
		});

		// Registered for the whole created lifetime, including while paused, and removed in
		// onDestroy.
		registerReceiver(refreshReceiver, new IntentFilter(AppConstants.MESSGAE_NOTIFY_ACTION));
		// 从服务器取好友列表，取到后广播 MESSGAE_NOTIFY_ACTION
		ChattingHelper.fetchFriendsAndNotify(null, null, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the lists on every return to the screen, separately from broadcasts.
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	private void refresh() {
		List<ContactVO> contacts = ContactManager.getAllContacts();
		for (ContactVO contact : contacts) {
			// The count is stored as a string, for example 3 becomes "3", looked up by the
			// conversation id.
			contact.setUnReadCount(String.valueOf(UnreadManager.getUnreadCount(contact.getId())));
		}
		Collections.sort(contacts, new Comparator<ContactVO>() {
			@Override
			public int compare(ContactVO lhs, ContactVO rhs) {
				// Sorts in descending time order: with lhs 100 and rhs 200 it returns 1, so the
				// later conversation comes first. It compares explicitly rather than subtracting.
				return lhs.getTimelog() < rhs.getTimelog() ? 1 : (lhs.getTimelog() > rhs.getTimelog() ? -1 : 0);
			}
		});
		contactAdapter.setContacts(contacts);
		contactAdapter.notifyDataSetChanged();
		// Each refresh passes the adapter the current AppConstants.friendList.
		friendAdapter.setUsers(AppConstants.friendList);
		friendAdapter.notifyDataSetChanged();
	}

	private void openChat(UserVO user) {
		Intent intent = new Intent(this, ChattingActivity.class);
		// Sent as a Serializable extra, which depends on UserVO and everything it nests being
		// serializable.
		intent.putExtra("contact", user);
		startActivity(intent);
	}

	private void confirmDelete(final ContactVO contact) {
		new AlertDialog.Builder(this)
				.setMessage("删除和" + contact.getfUser().getUserName() + "的会话？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by the friend's id, then rebuilds so the row and its unread
						// count disappear.
						ContactManager.deleteContactByFriendId(contact.getFriendId());
						refresh();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
