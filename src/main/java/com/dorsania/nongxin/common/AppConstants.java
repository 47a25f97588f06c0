/*
 * Holds app-wide settings and shared mutable state as public static fields: page size, storage
 * folders, share text, preference keys, broadcast actions, the current chat and screen, and cached
 * regions and friends. Many fields are aliases copied from another field at class load.
 * Reassigning one field later does not change its alias.
 */
package com.dorsania.nongxin.common;

import android.os.Environment;

import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.UserVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量和共享的数据
 */
public class AppConstants {

	// 每页条数（PAGE_SIZE、pageSize 是同一个数）
	public static int PAGE_SIZE = 10;
	/**
	 * Copied once at class load, so setting PAGE_SIZE afterwards leaves pageSize at the old value.
	 */
	public static int pageSize = PAGE_SIZE;

	// 本地目录，都以 "/" 结尾（MyApplication 启动时创建）
	public static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/nongxin/";
	// 下载的安装包和其他缓存，设置里的"清理缓存"清空它
	public static String CACHE_DIR = ROOT_DIR + "cache/";
	/**
	 * APK_DIR and DOWNLOAD_DIR copy CACHE_DIR's string, so both point into the folder that
	 * clearing the cache empties.
	 */
	public static String APK_DIR = CACHE_DIR;
	public static String DOWNLOAD_DIR = CACHE_DIR;
	// 保存到本地的图片
	public static String IMAGE_DIR = ROOT_DIR + "images/";
	// 相机拍的照片（拍照时写到 file:///sdcard/ 下）
	public static String PHOTO_PATH = Environment.getExternalStorageDirectory().getPath() + "/";

	// 存储的图片地址前缀（值只是 key 的时候拼上它）
	public static String IMAGE_URL_PREFIX = "http://upload.example:8080/files/";
	// 关于
	public static String ABOUT_URL = "http://app.example:8080/app/about.html";

	// 分享
	public static String SHARE_TITLE = "农业专家在线交流";
	public static String SHARE_CONTENT = "种养殖遇到问题？来这里向农业专家提问，和农友交流经验。";
	public static String SHARE_DESCRIPTION = SHARE_CONTENT;
	public static String SHARE_TEXT = SHARE_CONTENT;

	// SharedPreferences 的键
	public static String USER_PREF_KEY = "user";
	public static String PHONE_NUM_KEY = "phoneNum";
	// 上一次点击"忽略"的版本号
	public static String KEY_VERSION_CODE = "skipVersionCode";
	public static String VERSION_CODE_KEY = KEY_VERSION_CODE;

	// 广播
	// 关注、好友变化（found 里的 handler 发 "USER_REFRESH_ACTION"，带 USER）；专家主页收到后重新加载
	public static String userRefreshAction = "USER_REFRESH_ACTION";
	/**
	 * Same action string as userRefreshAction, so a receiver for either name gets both kinds of
	 * broadcast.
	 */
	public static String FEED_REFRESH_ACTION = userRefreshAction;
	// 帖子被删除后刷新动态和广场
	public static String ACTION_FEED_REFRESH = "ACTION_FEED_REFRESH";
	public static String ACTION_FEED_DELETED = ACTION_FEED_REFRESH;
	// 评论发表成功后刷新评论列表
	public static String COMMENT_REFRESH_ACTION = "COMMENT_REFRESH_ACTION";
	/**
	 * Three names share one action, so a receiver registered under any of them gets comment update
	 * and publish broadcasts alike.
	 */
	public static String ACTION_COMMENT_UPDATE = COMMENT_REFRESH_ACTION;
	public static String ACTION_PUBLISH_SUCCESS = COMMENT_REFRESH_ACTION;
	// 收到或发出一条消息（带 message），聊天界面收到后加到列表里
	public static String MESSGAE_NOTIFY_ACTION = "MESSGAE_NOTIFY_ACTION";
	public static String ACTION_RECEIVE_MESSAGE = MESSGAE_NOTIFY_ACTION;
	public static String ACTION_CLEAR_MESSAGES = "ACTION_CLEAR_MESSAGES";
	public static String MESSAGE_RESEND_ACTION = "MESSAGE_RESEND_ACTION";

	// 当前聊天的好友 uid，没有聊天时为 ""
	public static String currentChatUid = "";
	// 当前在前台的界面，为空时来消息要发通知
	public static String currentActivity;

	// 上传用的 token
	public static String uploadToken;

	// 地区
	public static List<RegionVO> regions = new ArrayList<RegionVO>();
	public static List<RegionVO> regionList = new ArrayList<RegionVO>();

	// 好友（userMap 和 friendMap 是同一个 map）
	public static List<UserVO> friendList = new ArrayList<UserVO>();
	public static Map<String, UserVO> friendMap = new HashMap<String, UserVO>();
	/**
	 * Same map object as friendMap, so entries put through either name show up in both.
	 */
	public static Map<String, UserVO> userMap = friendMap;
}
