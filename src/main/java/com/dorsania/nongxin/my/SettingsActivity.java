/*
 * A settings screen that opens sub-screens, shows a share popup, clears the cache directory, logs
 * out, and checks the server for a newer build to download and install. There are two update
 * paths. In the first, checkAndroidVersion feeds showUpgradeDialog, then showDownloadDialog, whose
 * DownloadApkThread posts progress through mHandler until installApk runs. In the second,
 * doCheckUpdateCallback feeds dealUpdate, then the downloadAPK AsyncTask, then installAPK.
 * Version-response fields are stored on the activity and read later by the dialogs and download
 * code. Each download loop polls a cancel flag set from the UI thread, and both install paths
 * first require isSignedAsThisApp to pass.
 */
package com.dorsania.nongxin.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.UpdateVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.login.BaseActivity;
import com.dorsania.nongxin.login.LoginActivity;
import com.dorsania.nongxin.login.WebViewActivity;
import com.dorsania.nongxin.utils.DownloadCache;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.PreferencesHelper;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.BottomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yuntongxun.ecsdk.ECDevice;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

// 设置
public class SettingsActivity extends BaseActivity {

	/**
	 * Anchor view for the share popup; it is assigned in initView and must be set before
	 * showPopupWindow runs.
	 */
	private View topView;
	PopupWindow popupWindow; // 分享更多
	
	/**
	 * Server version code from the latest check; the ignore button writes it to preferences.
	 */
	int serverVersionCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_my_settings);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		topView = findViewById(R.id.top_view);
	}

	@Override
	public void onRightBtnClick(View view) {
	}

	@Override
	public String getRightBtnText() {
		return null;
	}

	@Override
	public String getTitleText() {
		return "设置";
	}

	@Override
	public String getLeftBtnText() {
		return "我";
	}

	// 绑定功能
	public void onBindBtnClick(View view) {
		startActivity(new Intent(this, BindActivity.class));
	}

	// 修改密码
	public void onPwdBtnClick(View view) {
		startActivity(new Intent(this, PwdModifyActivity1.class));
	}

	// 建议与投诉
	public void onSuggBtnClick(View view) {
		startActivity(new Intent(this, SuggActivity.class));
	}

	// 分享
	public void onShareBtnClick(View view) {
		showPopupWindow();
	}

	// 关于
	public void onAboutBtnClick(View view) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", "关于农人圈");
		intent.putExtra("url", AppConstants.ABOUT_URL);
		startActivity(intent);
	}

	// 检查版本更新
	public void onUpdateBtnClick(View view) {
		// Reset before each check because the download loop only stops while this is true; a
		// cancel left over from an earlier download would end the new download after its first
		// chunk.
		cancelUpdate = false;
		checkAndroidVersion();
	}

	// 注销登录
	public void onLogoutBtnClick(View view) {
		PreferencesHelper prefs = new PreferencesHelper(this);
		prefs.beginEdit();
		// Removes the saved user entry so the stored login no longer exists.
		prefs.remove(AppConstants.USER_PREF_KEY);
		prefs.commitEdit();
		// Finishes every activity recorded in the application's stack, then this one, so only the
		// login screen remains.
		List<Activity> list = MyApplication.getActivityStack();
		for (Activity activity : list) {
			activity.finish();
		}
		// Logs out of ECDevice with an empty listener; the code does not wait for the logout to
		// finish before opening the login screen.
		ECDevice.logout(new ECDevice.OnLogoutListener() {
			@Override
			public void onLogout() {
			}
		});
		finish();
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * A new popup and view are built on each call, and the previous reference is simply dropped.
	 */
	private void showPopupWindow() {
		if (popupWindow != null) {
			popupWindow = null;
		}
		popupWindow = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.nx_share_more_popwindow, null);
		popupWindow.setContentView(view);
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwindown_animstyle);
		// A translucent black background, combined with setFocusable(true), lets the popup dim the
		// screen and be closed by the back key.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		TextView share_wx = (TextView) view.findViewById(R.id.share_wx);
		TextView share_friends = (TextView) view.findViewById(R.id.share_friends);
		LinearLayout delete_layout = (LinearLayout) view.findViewById(R.id.delete_layout);
		share_wx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				try {
					// Both share buttons pass the same title and content to shareToWeixin, then
					// make a target-specific call; an exception is only printed, and the popup
					// stays dismissed.
					MyApplication.getInstance().shareToWeixin(SettingsActivity.this, AppConstants.SHARE_TITLE,AppConstants.SHARE_CONTENT, "", null);
					MyApplication.getInstance().shareWeixin();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		share_friends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				try {
					MyApplication.getInstance().shareToWeixin(SettingsActivity.this, AppConstants.SHARE_TITLE, AppConstants.SHARE_CONTENT, "", null);
					MyApplication.getInstance().shareWeixinCircle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 点击弹窗背景关闭
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// Shows the popup at the bottom, anchored to topView, so initView must already have run.
		popupWindow.showAtLocation(topView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Posts to the version endpoint. Only a "200" status string leads to a version comparison.
	 * Other statuses, JSON errors and network failures end silently because onFailure is empty.
	 */
	private void checkAndroidVersion() {
		MyApplication.httpClient.post("http://api.example:8080/nongxin/app/detectVersion", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jo = new JSONObject(result);
					String status = jo.getString("status");
					if ("200".equalsIgnoreCase(status)) {
						JSONObject data = jo.getJSONObject("data");
						// These fields are kept for later: showUpgradeDialog reads forceUpdate and
						// newChanges, and DownloadApkThread downloads from appUrl, not from
						// downLoadUrl.
						forceUpdate = data.getString("isForceUpdate");
						serverVersionCode = data.getInt("versionCode");
						newChanges = data.getString("feature");
						downLoadUrl = data.getString("downloadUrl");
						appUrl = data.getString("appUrl");
						int versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
						// For example, installed 12 and server 13 opens the upgrade dialog, while
						// 13 against 13 shows the up-to-date toast.
						if (versionCode < serverVersionCode) {
							showUpgradeDialog(downLoadUrl);
						} else {
							ToastUtils.showToast(SettingsActivity.this, "您的版本已经是最新", "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	Dialog customDialog;
	/**
	 * Filled only by checkAndroidVersion; forceUpdate "1" means a forced update.
	 */
	String forceUpdate, newChanges, downLoadUrl, appUrl;

	/**
	 * 显示升级对话框
	 */
	final void showUpgradeDialog(String downLoadUrl) {
		// Dismisses any dialog still showing so repeated checks don't stack dialogs.
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
			customDialog = null;
		}
		try {
			View localView = LayoutInflater.from(this).inflate(R.layout.dialog_for_version, null);
			TextView tv_title_one = (TextView) localView.findViewById(R.id.tv_titleone);
			TextView tv_title_two = (TextView) localView.findViewById(R.id.tv_titletwo);
			TextView tv_yes = (TextView) localView.findViewById(R.id.tv_yes);
			TextView tv_no = (TextView) localView.findViewById(R.id.tv_no);
			if (StringUtils.isNotEmpty(newChanges)) {
				// The feature text is semicolon separated; for example "a;b" becomes "a\nb\n",
				// with one change per line.
				String[] changes = newChanges.split(";");
				String s = "";
				for (int i = 0; i < changes.length; i++) {
					s += changes[i] + "\n";
				}
				tv_title_two.setText(s);
			}
			if ("1".equalsIgnoreCase(forceUpdate)) {// 1 为强制升级，否则为可选升级
				tv_no.setVisibility(View.GONE);
			} else {
				tv_no.setVisibility(View.VISIBLE);
			}
			customDialog = new Dialog(this, R.style.ImageloadingDialogStyle);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
			customDialog.setContentView(localView);
			// Back presses and outside touches can't close the dialog, so in a forced update only
			// the update button leaves it.
			customDialog.setCancelable(false);
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.show();
			tv_yes.setText("更新");
			tv_no.setText("忽略");
			final PreferencesHelper sharePref = new PreferencesHelper(this);
			tv_yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						customDialog.dismiss();
						showDownloadDialog();
						sharePref.beginEdit();
						// Choosing update stores 0 under the version key, while ignoring stores
						// the server's version code.
						sharePref.putInt(AppConstants.VERSION_CODE_KEY, 0);
						sharePref.commitEdit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			tv_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						sharePref.beginEdit();
						sharePref.putInt(AppConstants.VERSION_CODE_KEY, serverVersionCode);
						sharePref.commitEdit();
						if (customDialog != null) {
							customDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示更新进度对话框
	 */
	Dialog mDownloadDialog;
	/**
	 * The download thread writes progress and the handler reads it on the main thread to move
	 * mProgress.
	 */
	ProgressBar mProgress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	int progress;
	/**
	 * Volatile so the download thread sees the cancel tap made on the main thread.
	 */
	volatile boolean cancelUpdate = false;

	// 显示下载进度框
	final void showDownloadDialog() {
		// mDownloadDialog and mProgress must be assigned before downloadApk starts the thread,
		// because the thread dismisses the dialog and the handler updates the bar.
		View view = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
		TextView mRigBtn = (TextView) view.findViewById(R.id.tv_right);
		TextView mTvTips = (TextView) view.findViewById(R.id.tv_title);
		mTvTips.setText("正在更新");
		// 更新进度条
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		// 构造对话框
		mDownloadDialog = new Dialog(this, R.style.my_dialog_style);
		mDownloadDialog.setContentView(view);
		// 设置取消按钮
		mRigBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 设置取消状态
				mDownloadDialog.dismiss();
				// Only raises the flag; the thread exits after its current chunk and sends no
				// finish message, so nothing is installed.
				cancelUpdate = true;
			}
		});
		// 显示对话框
		mDownloadDialog.show();
		// 下载文件
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// Each call starts a new thread that shares the activity's progress and cancel fields.
		new DownloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	public class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 新建URL
					URL url = new URL(appUrl);
					// 打开链接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// 连接
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();
					// 文件不存在则创建
					File file = new File(AppConstants.CACHE_DIR + "NongXin.apk");
					// Uses the fixed path that installApk later reads, and FileOutputStream then
					// overwrites any earlier contents.
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// Reads up to 1024 bytes per pass. Progress is the running count over the
						// content length times 100; for example, 512000 of 1024000 bytes gives 50.
						// A read of zero or less marks the end and sends DOWNLOAD_FINISH.
						int numRead = is.read(buf);
						count += numRead;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numRead <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numRead);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	}

	/**
	 * Created during field initialisation on the main thread, so its messages run there and can
	 * touch the dialog views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 安装APK文件
	 */
	final void installApk() {
		File file = new File(AppConstants.CACHE_DIR + "NongXin.apk");
		// Install is requested only for an existing file whose package name and signatures match
		// this app; otherwise nothing happens.
		if (file.exists() && isSignedAsThisApp(file)) {
			// 安装apk
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A file URI with the APK MIME type asks the system package installer to handle the
			// file.
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}
	
	// 清理
	public void onCleanBtnClick(View view) {
		// The cache directory is first renamed, for example "cache" becoming "cache_rename". The
		// renamed copy is then cleared and an empty directory is recreated, all in the background,
		// and the toast appears on the main thread afterwards.
		AsyncTask<Void, Void, Void> cleanTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				File cacheDir = new File(AppConstants.CACHE_DIR);
				File toDeleteCacheDir = new File(cacheDir.getAbsolutePath() + "_rename");
				cacheDir.renameTo(toDeleteCacheDir);
				DownloadCache.clearDirectory(toDeleteCacheDir);
				cacheDir.mkdir();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ToastUtils.showToast("清理完毕");
			}
		};
		cleanTask.execute();
	}
	
	// 升级
	private String doCheckUpdate() {
		return JsonHttpUtils.postForm("http://api.example:8080/nongxin/app/detectVersion", null);
	}
	/**
	 * The response is parsed into an UpdateVO. If looking up the installed version fails, that
	 * version stays 0, so any positive server version leads to dealUpdate. A non-200 status shows
	 * the server's message.
	 */
	private void doCheckUpdateCallback(String output) {
	    // 解析数据，做相应的处理
		JsonResult result = JsonParser.parseJson(output, UpdateVO.class);
		if (result.getStatus() == 200) {
			UpdateVO update = (UpdateVO)result.getData();
			// 判断是否需要更新
			int latestVersionCode = update.getVersionCode();
			int installedVersionCode = 0;
			try {
				installedVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (installedVersionCode<latestVersionCode) {
				dealUpdate(update);
			} else {
				ToastUtils.showToast("您已经是最新版本");
			}
		} else {
			ToastUtils.showToast(result.getMessage());
		}
	}
	public void dealUpdate(final UpdateVO update) {
		if (update!=null) {
			// The file name is the last URL path segment; for example "a/b/x.apk" gives "x.apk".
			// It is stored in apkFile under DOWNLOAD_DIR, where both downloadAPK and installAPK
			// use it.
			String[] strings = update.getDownloadUrl().split("\\/");
			apkName = strings[strings.length-1];
			apkFile = AppConstants.DOWNLOAD_DIR + apkName;
			String msgInfo = "发现新版本(" + update.getVersionName() + ")\n更新内容为：\n" + update.getFeature();
			// A forced update (1) offers only the update button, while the optional case also adds
			// a cancel button.
			if (update.getIsForceUpdate() == 1) {
				BottomDialog dialog = new BottomDialog.Builder(this).setTitle("发现更新").setMessage(msgInfo)
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								downloadAPK(update.getDownloadUrl());
							}
						}).create();
				dialog.show();
			} else {
				BottomDialog dialog = new BottomDialog.Builder(this).setTitle("发现更新").setMessage(msgInfo)
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								downloadAPK(update.getDownloadUrl());
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
					    }).create();
				dialog.show();
			}
		}
	}
	
	private String apkName;
	String apkFile;
	ProgressDialog pDialog;
	/**
	 * Set by the progress dialog's cancel listener, polled by the download loop, and checked again
	 * in onPostExecute.
	 */
	boolean interceptFlag;
	@SuppressLint("NewApi")
	final void downloadAPK(final String fileUrl) {
		AsyncTask<String, Integer, Boolean> downloadTask = new AsyncTask<String, Integer, Boolean>() {
			
			@Override
			protected void onPreExecute() {
				pDialog = new ProgressDialog(self());
				pDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				pDialog.setTitle("更新");
				pDialog.setMessage("正在为您下载，请稍候...");
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				// Above API 10 the progress is shown as KB figures, and doInBackground divides by
				// 1024 to match; older versions receive raw byte counts.
				if (Build.VERSION.SDK_INT > 10) {
					pDialog.setProgressNumberFormat("%dKB/%dKB");
				}
				pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								interceptFlag = true;
								dialog.dismiss();
							}
						});
				pDialog.show();
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(String... urlParams) {
				int count;
				boolean value = false;
				FileOutputStream fos = null;
				InputStream input = null;
				// Cleared at the start of each download so an earlier cancel doesn't stop this
				// one.
				interceptFlag = false;

				try {
					URL url = new URL(urlParams[0]);
					HttpURLConnection conection = (HttpURLConnection) url.openConnection();
					conection.connect();

					int lenghtOfFile = conection.getContentLength();
					input = conection.getInputStream();
					File downloadFile = new File(apkFile);
					fos = new FileOutputStream(downloadFile);

					byte data[] = new byte[1024];
					int total = 0;
					do {
						count = input.read(data);
						total += count;
						// publishing the progress
						int currentProgress = (int) ((float) total
								/ lenghtOfFile * 100);
						if (Build.VERSION.SDK_INT > 10) {
							// Arguments map to max, progress and secondary progress in
							// onProgressUpdate. For example, a 2048000-byte file at 1024000 bytes
							// sends 2000, 1000 and 50.
							publishProgress(lenghtOfFile / 1024,
									total / 1024, currentProgress);
						} else {
							publishProgress(lenghtOfFile,
									total, currentProgress);
						}
						if (count <= 0) {
							break;
						}
						fos.write(data, 0, count);
					} while (!interceptFlag);

					// Set once the loop exits, whether by end of stream or by cancel;
					// onPostExecute separates the two using interceptFlag.
					value = true;

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Both streams are closed independently, and errors from close are ignored so
					// one failure doesn't skip the other.
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (Exception e) {
					}

					try {
						if (input != null) {
							input.close();
						}
					} catch (Exception e) {
					}
				}
				return value;
			};

			@Override
			protected void onProgressUpdate(Integer... progress) {
				pDialog.setMax(progress[0]);
				pDialog.setProgress(progress[1]);
				pDialog.setSecondaryProgress(progress[2]);

				super.onProgressUpdate(progress);
			};

			@Override
			protected void onPostExecute(Boolean booleanValue) {
				pDialog.dismiss();
				// Installs only after a successful download that wasn't cancelled; a cancel or an
				// exception shows the error dialog.
				if (booleanValue && !interceptFlag) {
					installAPK(apkFile);
				} else {
					BottomDialog dialog = new BottomDialog.Builder(self()).setTitle("错误")
							.setMessage("下载失败...请重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
				super.onPostExecute(booleanValue);
			}
		};
		downloadTask.execute(fileUrl);
	}

	/**
	 * 安装APK
	 */
	final void installAPK(String fileName) {
		File file = new File(fileName);
		// A file that fails the package and signature check is deleted and not offered for
		// install.
		if (!isSignedAsThisApp(file)) {
			file.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The flag starts the installer in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + file.toString()),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 校验安装包与当前应用的包名和签名一致
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the signatures from the downloaded archive and from the installed app. Missing
			// archive info or empty signature data returns false, and any exception also returns
			// false. It returns true only when the package names match and the signature arrays
			// are equal element by element.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
