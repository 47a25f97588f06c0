/*
 * Process-wide singleton that owns shared services: onCreate stores the instance, opens the local
 * database, creates the cache folders and sets up the image loader, after which getInstance()
 * gives screens access. The logged-in user is cached in memory, loaded lazily from preferences by
 * getUser, persisted by saveUser, and cleared by a preferences listener when its stored entry is
 * removed. Setting a user always also logs in to the chat service. Sharing takes two calls:
 * shareToWeixin stores the content, then shareWeixin or shareWeixinCircle sends it as a plain-text
 * intent.
 */
package com.dorsania.nongxin.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.im.manager.ChattingHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用：全局的 http 客户端、本地数据库、登录用户、图片加载、界面栈和微信分享
 */
public class MyApplication extends Application {

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	// 每个请求用自己的 HttpContext：共用一个时，同时发出的请求会互相取走连接而失败
	public static AsyncHttpClient httpClient = new AsyncHttpClient() {
		// The new BasicHttpContext takes the shared context as its parent, so attributes set on
		// the client stay readable while each request writes into its own context.
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};
	// 本地数据库（联系人等）
	public static DbUtils db;

	/**
	 * Set in onCreate, so it is null until the application has been created.
	 */
	private static MyApplication instance;
	// 打开着的界面，注销时全部关闭
	private static List<Activity> activityStack = new ArrayList<Activity>();

	// 登录用户，第一次用到时从 preferences 读出
	private UserVO user;
	private DisplayImageOptions imageOptions;

	// 要分享的内容
	private Context shareContext;
	private String shareTitle;
	private String shareDescription;
	private String shareUrl;

	/**
	 * 存的用户被删除（注销）时丢掉内存里的用户
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener userPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// This fires for every key change, but only removal of the user entry clears the
			// cache, so saveUser rewriting the entry keeps the user it just set.
			if (AppConstants.USER_PREF_KEY.equals(key) && !prefs.contains(key)) {
				user = null;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so code reached from the rest of onCreate can already call
		// getInstance().
		instance = this;
		db = DbUtils.create(this, "nongxin.db");
		// SharedPreferences holds change listeners only weakly, so the listener is kept in a
		// field. Every PreferencesHelper opens the same named file, so edits made through any
		// helper reach this listener.
		new PreferencesHelper(this).getPreferences().registerOnSharedPreferenceChangeListener(userPrefListener);

		// mkdirs does nothing when a folder already exists, so this can run on every start.
		new File(AppConstants.CACHE_DIR).mkdirs();
		new File(AppConstants.IMAGE_DIR).mkdirs();
		FileNameUtil.init();

		// These options become the loader's defaults and are also passed explicitly by
		// displayImage.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// ImageLoader must be initialized before displayImage is first called, which is why this
		// runs at application start.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(imageOptions)
				.build());
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public Context getAppContext() {
		return getApplicationContext();
	}

	public static ECChatManager getChatManager() {
		return ECDevice.getECChatManager();
	}

	public static List<Activity> getActivityStack() {
		return activityStack;
	}

	/**
	 * 当前登录用户，没有时为 null
	 */
	public UserVO getUser() {
		// Only the first call after start or after logout reads preferences. The parsed user then
		// goes through setUser, so this read also triggers the chat login.
		if (user == null) {
			String json = new PreferencesHelper(this).getString(AppConstants.USER_PREF_KEY, null);
			if (json != null) {
				setUser(new Gson().fromJson(json, UserVO.class));
			}
		}
		return user;
	}

	/**
	 * 只在内存里设置用户（注册过程中），并以他登录即时通讯
	 */
	public void setUser(UserVO user) {
		// user must not be null, since its uid is read for the login; nothing is written to
		// preferences here.
		this.user = user;
		ECDevice.login(this, user.getUid(), ChattingHelper.getInstance());
	}

	/**
	 * 设置用户并存到 preferences
	 */
	public void saveUser(UserVO user) {
		// Writing goes through beginEdit, putString and commitEdit, and commit writes
		// synchronously before this returns.
		setUser(user);
		PreferencesHelper prefs = new PreferencesHelper(this);
		prefs.beginEdit();
		prefs.putString(AppConstants.USER_PREF_KEY, JsonSerializer.toJson(user, false));
		prefs.commitEdit();
	}

	/**
	 * 显示网络图片，只有 key 时拼上 AppConstants.IMAGE_URL_PREFIX；为空或失败时显示默认头像
	 */
	public void displayImage(ImageView imageView, String url) {
		if (StringUtils.isEmpty(url)) {
			imageView.setImageResource(R.drawable.default_avatar);
			return;
		}
		// A value without a scheme is treated as a server key: a key k becomes IMAGE_URL_PREFIX +
		// k, while anything containing :// is used as is.
		if (!url.contains("://")) {
			url = AppConstants.IMAGE_URL_PREFIX + url;
		}
		ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
	}

	/**
	 * 记下要分享的内容，再由 shareWeixin / shareWeixinCircle 交给微信
	 */
	public void shareToWeixin(Context context, String title, String description, String url, Object image) {
		// Only stores the values for the next shareWeixin or shareWeixinCircle call; the stored
		// context is kept until it is replaced.
		shareContext = context;
		shareTitle = title;
		shareDescription = description;
		shareUrl = url;
	}

	/**
	 * 分享给微信好友
	 */
	public void shareWeixin() {
		sendToWeixin("com.tencent.mm.ui.tools.ShareImgUI");
	}

	/**
	 * 分享到朋友圈
	 */
	public void shareWeixinCircle() {
		sendToWeixin("com.tencent.mm.ui.tools.ShareToTimeLineUI");
	}

	private void sendToWeixin(String activityName) {
		// For title T, description D and url U the text is T, newline, D, newline, U; an empty or
		// blank url drops the last line.
		String text = shareTitle + "\n" + shareDescription;
		if (StringUtils.isNotEmpty(shareUrl)) {
			text += "\n" + shareUrl;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setClassName(WEIXIN_PACKAGE, activityName);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A context that is not an Activity has no task to start into, so Android requires
		// FLAG_ACTIVITY_NEW_TASK. Without a stored context the application itself is used.
		Context context = shareContext != null ? shareContext : this;
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// ActivityNotFoundException means the named activity in WEIXIN_PACKAGE is not installed;
		// the user then gets a toast instead of a crash.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show("请先安装微信");
		}
	}
}
