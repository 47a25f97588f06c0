/*
 * Stores chat messages in a local SQLite table keyed by message id and answers history and unread
 * queries from it. Every method opens its own helper and writable database and closes them in
 * finally, so no connection stays open between calls. Messages go in as MessageVO through toValues
 * and come back through read, and for history ChattingHelper turns them into ECMessage. A message
 * is unread when it was received (isMine 0) and read is 0.
 */
package com.dorsania.nongxin.im.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorsania.nongxin.entry.MessageVO;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息的本地存储（SQLite 表 messages，按消息id存），以及未读数
 */
public class UnreadManager {

	// 每次查出的历史消息条数
	private static final int PAGE_SIZE = 20;
	private static final String TABLE = "messages";

	/**
	 * 会话（联系人id）中早于 beforeTime 的消息，最新的 PAGE_SIZE 条，新的在前
	 */
	public static List<ECMessage> queryMessages(String sessionId, long beforeTime) {
		List<ECMessage> messages = new ArrayList<ECMessage>();
		SQLiteDatabase db = open();
		try {
			// beforeTime is exclusive, and results come newest first, at most 20. To page back,
			// pass the msgTime of the oldest message from the previous page.
			Cursor cursor = db.query(TABLE, null, "cId = ? AND msgTime < ?",
					new String[] { sessionId, String.valueOf(beforeTime) }, null, null, "msgTime DESC",
					String.valueOf(PAGE_SIZE));
			try {
				while (cursor.moveToNext()) {
					// Each row becomes a MessageVO and is then converted, so the list keeps the
					// query's newest-first order.
					messages.add(ChattingHelper.toECMessage(read(cursor)));
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		return messages;
	}

	/**
	 * 保存消息，同一id的消息已存在时整条替换
	 */
	public static MessageVO saveMessage(MessageVO message) {
		SQLiteDatabase db = open();
		try {
			// The id column is the primary key, so saving an id that already exists deletes the
			// old row and inserts the new one whole.
			db.insertWithOnConflict(TABLE, null, toValues(message), SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
		// Returns the same object that was passed in, unchanged.
		return message;
	}

	public static void updateMessage(MessageVO message) {
		SQLiteDatabase db = open();
		try {
			// Matches by id only; an id with no row updates nothing and inserts nothing.
			db.update(TABLE, toValues(message), "id = ?", new String[] { message.getId() });
		} finally {
			db.close();
		}
	}

	/**
	 * 联系人的未读数：收到的、还没读的消息
	 */
	public static int getUnreadCount(String contactId) {
		SQLiteDatabase db = open();
		try {
			// Counts only received messages that are still unread; the user's own messages never
			// add to the count.
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE cId = ? AND isMine = 0 AND read = 0",
					new String[] { contactId });
			try {
				// COUNT always yields one row; the fallback 0 covers an empty cursor.
				return cursor.moveToFirst() ? cursor.getInt(0) : 0;
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
	}

	/**
	 * 联系人的消息全部标为已读
	 */
	public static void clearUnread(String contactId) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		SQLiteDatabase db = open();
		try {
			// Sets read on every message of the contact, the user's own included, so
			// getUnreadCount then returns 0 for that contact.
			db.update(TABLE, values, "cId = ?", new String[] { contactId });
		} finally {
			db.close();
		}
	}

	public static void markSessionRead(String sessionId) {
		clearUnread(sessionId);
	}

	private static SQLiteDatabase open() {
		// Makes a new helper each time; the file and table are created on the first open through
		// onCreate.
		return new MessageDbHelper(ContextHolder.getContext()).getWritableDatabase();
	}

	private static ContentValues toValues(MessageVO message) {
		ContentValues values = new ContentValues();
		values.put("id", message.getId());
		values.put("cId", message.getcId());
		values.put("friendId", message.getFriendId());
		values.put("content", message.getContent());
		values.put("msgType", message.getMsgType());
		values.put("url", message.getUrl());
		values.put("duration", message.getDuration());
		// msgTimelog must be a decimal string of milliseconds; anything else, or null, makes
		// parseLong throw and the save fails.
		values.put("msgTime", Long.parseLong(message.getMsgTimelog()));
		values.put("status", message.getStatus());
		// Booleans are stored as 1 or 0, which matches the isMine = 0 and read = 0 filters in
		// getUnreadCount.
		values.put("isMine", message.isIsMine() ? 1 : 0);
		values.put("read", message.isRead() ? 1 : 0);
		values.put("userData", message.getUserData());
		return values;
	}

	/**
	 * Looks columns up by name, so it depends on the column names in onCreate and not on their
	 * order.
	 */
	private static MessageVO read(Cursor cursor) {
		MessageVO message = new MessageVO();
		message.setId(cursor.getString(cursor.getColumnIndex("id")));
		message.setcId(cursor.getString(cursor.getColumnIndex("cId")));
		message.setFriendId(cursor.getString(cursor.getColumnIndex("friendId")));
		message.setContent(cursor.getString(cursor.getColumnIndex("content")));
		message.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
		message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		message.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
		message.setMsgTimelog(String.valueOf(cursor.getLong(cursor.getColumnIndex("msgTime"))));
		message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		message.setIsMine(cursor.getInt(cursor.getColumnIndex("isMine")) != 0);
		message.setRead(cursor.getInt(cursor.getColumnIndex("read")) != 0);
		message.setUserData(cursor.getString(cursor.getColumnIndex("userData")));
		return message;
	}

	private static class MessageDbHelper extends SQLiteOpenHelper {

		MessageDbHelper(Context context) {
			// Database file name and schema version 1; SQLiteOpenHelper calls onCreate only when
			// the file has no schema yet.
			super(context, "im_messages.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, cId TEXT, friendId TEXT, content TEXT,"
					+ " msgType TEXT, url TEXT, duration INTEGER, msgTime INTEGER, status INTEGER,"
					+ " isMine INTEGER, read INTEGER, userData TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
