/*
 * Caches feed rows in a local SQLite table named feeds and hands out one shared writable handle to
 * it. getDatabase builds the helper and opens the database on first use, under a class-wide lock,
 * and reopens it if it has been closed. insertFeed and deleteFeeds take that handle as a
 * parameter. The column names come from FeedVO's constants, and every column is declared as text.
 */
package com.dorsania.nongxin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorsania.nongxin.entry.FeedVO;

public class FeedDatabaseHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static final String CREATE_TABLE = "create table ";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	/**
	 * The helper and the database are held in static fields so that every caller shares one
	 * connection; they are only read or written inside getDatabase's lock.
	 */
	private static FeedDatabaseHelper instance = null;
	private static SQLiteDatabase database = null;

	public FeedDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds "create table feeds(id text, ..., images text)" with no primary key, so inserting
		// the same feed twice stores two rows.
		StringBuffer sb = new StringBuffer(CREATE_TABLE);
		sb.append("feeds");
		sb.append('(');
		sb.append(FeedVO.ID).append(" text,");
		sb.append(FeedVO.CONTENT).append(" text,");
		sb.append(FeedVO.PUBLISHTIME).append(" text,");
		sb.append(FeedVO.ISFORWARD).append(" text,");
		sb.append(FeedVO.PRAISEDCNT).append(" text,");
		sb.append(FeedVO.TRANSFEREDCNT).append(" text,");
		sb.append(FeedVO.COMMENTEDCNT).append(" text,");
		sb.append(FeedVO.ISPRAISED).append(" text,");
		sb.append(FeedVO.STATUS).append(" text,");
		sb.append(FeedVO.PUBLISHERSTR).append(" text,");
		sb.append(FeedVO.REFERENCEDSTR).append(" text,");
		sb.append(FeedVO.IMAGESTR).append(" text");
		sb.append(')');
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table before recreating it, so every cached feed is lost on
		// upgrade.
		db.execSQL(DROP_TABLE + "feeds");
		onCreate(db);// 为数据库创建新的表
	}

	/**
	 * Writes the string forms (publisherStr, referencedStr, imagesStr), not the object fields. The
	 * Integer counts and status go into text columns, where SQLite's text affinity stores them as
	 * text.
	 */
	public static void insertFeed(SQLiteDatabase db, FeedVO feed) {
		ContentValues values = new ContentValues();
		values.put(FeedVO.ID, feed.getId());
		values.put(FeedVO.CONTENT, feed.getContent());
		values.put(FeedVO.PUBLISHTIME, feed.getPublishTime());
		values.put(FeedVO.ISFORWARD, feed.getIsForward());
		values.put(FeedVO.PRAISEDCNT, feed.getPraisedCnt());
		values.put(FeedVO.TRANSFEREDCNT, feed.getTransferredCnt());
		values.put(FeedVO.COMMENTEDCNT, feed.getCommentedCnt());
		values.put(FeedVO.ISPRAISED, feed.getIsPraised());
		values.put(FeedVO.STATUS, feed.getStatus());
		values.put(FeedVO.PUBLISHERSTR, feed.getPublisherStr());
		values.put(FeedVO.REFERENCEDSTR, feed.getReferencedStr());
		values.put(FeedVO.IMAGESTR, feed.getImagesStr());
		db.insert("feeds", null, values);
	}

	public static void deleteFeeds(SQLiteDatabase db) {
		// A null where clause deletes every row in the table.
		db.delete("feeds", null, null);
	}

	/**
	 * The name is the database file name and is used only when the helper is first built; later
	 * calls return the cached handle whatever name they pass.
	 */
	public static SQLiteDatabase getDatabase(Context context, String name) {
		synchronized (FeedDatabaseHelper.class) {
			if (instance == null || database == null) {
				instance = new FeedDatabaseHelper(context, name, null,
						DB_VERSION);
				database = instance.getWritableDatabase();
				database.setLockingEnabled(true);
			}
			// Covers a handle that was closed elsewhere: the same helper opens it again.
			if (!database.isOpen()) {
				database = instance.getWritableDatabase();
				database.setLockingEnabled(true);
			}
			return database;
		}
	}

}
