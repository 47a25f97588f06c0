/*
 * Shows a pull-to-refresh list of timeline feeds, and checks for a newer app build on every
 * resume. Feed requests go through getfeeds. Its response handler parses each JSON item into a
 * FeedVO with its publisher, images, tags, org, region and quoted feed, keeps those with status 2
 * in the shared feeds list, and hands that list to the adapter through setAdapter. onResume,
 * pull-to-refresh and a refresh broadcast reload the first page, while load-more pages backwards
 * from the last feed's publish time. The version check may open an upgrade dialog whose download
 * runs on a worker thread and reports progress through mHandler, and the installer only opens an
 * archive whose package name and signing certificates match the running app.
 */
package com.dorsania.nongxin.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.adapter.FeedListAdapter;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.FeedVO;
import com.dorsania.nongxin.entry.OrgVO;
import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.SourceVO;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.feed.FeedPublishActivity;
import com.dorsania.nongxin.my.FansOrFocusActivity;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.PreferencesHelper;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.xlistview.XListView;
import com.dorsania.nongxin.view.xlistview.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedFragment extends Fragment implements OnClickListener,OnTouchListener, IXListViewListener{
	
	/**
	 * Message codes for mHandler: DOWNLOAD repaints the progress bar from the progress field, and
	 * DOWNLOAD_FINISH starts installApk.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private View view;
	XListView forumListView;
	private FeedListAdapter forumMainAdapter;
	Context context;
	private LinearLayout publish;
	private RelativeLayout layoutGo;
	/**
	 * Feeds currently shown; cleared by a first-page request, appended to by later pages, then
	 * passed whole to the adapter.
	 */
	public List<FeedVO> feeds = new ArrayList<FeedVO>();
	Dialog customDialog;
	/**
	 * Semicolon-separated feature text from the version check, shown one item per line in the
	 * upgrade dialog.
	 */
	String newChanges;
	Dialog mDownloadDialog;
    /**
     * Set by the version check; the value "1" hides the ignore button so the update cannot be
     * skipped from the dialog.
     */
    String forceUpdate;
    String downLoadUrl;
    /**
     * Address the download thread fetches the apk from; downLoadUrl is only passed on to
     * showUpgradeDialog.
     */
    String appUrl;
    /**
     * Read by the download loop after each chunk; the cancel button sets it and onResume clears
     * it.
     */
    boolean cancelUpdate = false;
    ProgressBar mProgress;
    /**
     * Percent written by the download thread and read on the main thread when a DOWNLOAD message
     * arrives.
     */
    int progress;
	public View topView;
	private InputMethodManager mInputMethodManager;

	/**
	 * Created with the fragment on the main thread, so messages sent from DownloadApkThread are
	 * handled here, where views may be touched.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.nx_fragment_feed, container, false);
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The host activity, used later to start activities and to query the package manager.
		context = getActivity();
		initView();
		// 注册刷新广播来源
		IntentFilter createFilter = new IntentFilter();
		createFilter.addAction(AppConstants.ACTION_FEED_REFRESH);
		// Paired with unregisterReceiver in onDestroyView, so a view created again registers it once.
		getActivity().registerReceiver(receiver, createFilter);
		return view;
	}

	/**
	 * Builds the timeline request: timeline "0" asks for the newest page, any other value is the
	 * publish time to page from, and the page size comes from AppConstants. The uid is read from
	 * the application's current user, so a user must be set before this is called.
	 */
	public String getFeedUrl(String timeline,String direction){
		StringBuilder sb = new StringBuilder();
		sb.append("http://farmfeed.example:8080/nongxin/feed/homeTimeline?")
		  .append("uid=").append(MyApplication.getInstance().getUser().getUid())
		  .append("&timeline=").append(timeline)
		  .append("&pageSize=").append(AppConstants.PAGE_SIZE)
		  .append("&direction=").append(direction);
		return sb.toString();
	}
	
	/***
	 * 获取feed列表
	 * @param timeline
	 * @param direction
	 */
	final void getfeeds(final String timeline, final String direction){
		// The progress dialog is dismissed again on every path through both callbacks below.
		CommonUtils.showProgressDialog(getActivity(), "");
		MyApplication.httpClient.get(getFeedUrl(timeline,direction), new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					    String responseString = new String(responseBody);
						try {
							// A first-page response replaces the list. This runs before parsing,
							// so a response that then fails to parse leaves the list empty.
							if("0".equalsIgnoreCase(timeline)){
								feeds.clear();
							}
							 //解析json对象
							JSONObject jsonObject = new JSONObject(responseString);
							// A missing or non-numeric status throws here and falls to the catch
							// block, which only dismisses the dialog and redraws the list.
							int status = jsonObject.getInt("status");
							String message = "";
							if(jsonObject.has("message")){
							    message = jsonObject.getString("message");
							}
							if(jsonObject.has("status")&&jsonObject.getInt("status") == 200){
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								// An empty page turns load-more off, so paging stops once the
								// server has nothing older; any non-empty page turns it back on.
								if(jsonArray.length()==0){
									forumListView.setPullLoadEnable(false);
								} else {
									forumListView.setPullLoadEnable(true);
								}
								//转换成feed对象
								Gson gson = new Gson(); //转换gson对象
							
									// Each item is mapped whole by Gson first, then its nested
									// objects are parsed again by hand and set on the result, so
									// the values set below replace what Gson filled in.
									for(int i=0;i<jsonArray.length();i++){
										//得到一个json对象一层数据。
										JSONObject obj = jsonArray.getJSONObject(i);
										//一个feed对象中的信息
										FeedVO feed = gson.fromJson(obj.toString(), FeedVO.class);
										// Publisher parsing runs only when the key is present.
										// Inside it, images and org are read with getJSONArray and
										// getJSONObject, which throw when missing and end the
										// whole page in the outer catch; tags are optional and
										// region errors are caught locally.
										if(obj.has("publisher")){  
											//作者
											JSONObject obj_author = obj.getJSONObject("publisher");
											//作者对象
											UserVO author = gson.fromJson(obj_author.toString(), UserVO.class);
											//图片信息组
											JSONArray imgarray = obj.getJSONArray("images");
											if(StringUtils.isNotEmpty(imgarray.toString())){
												//转换图片
												List<SourceVO> imageList = gson.fromJson(imgarray.toString(), new TypeToken<List<SourceVO>>(){}.getType());
                                                //设置图片对象
												feed.setImages(imageList);
											}
											// 获取作者相关信息tags
											JSONArray tagsArray = obj_author.optJSONArray("tags");
											if(tagsArray != null && StringUtils.isNotEmpty(tagsArray.toString())){
												List<TagVO> tagList = gson.fromJson(tagsArray.toString(), new TypeToken<List<TagVO>>(){}.getType());
												author.setTags(tagList);
											}
											// 获取作者相关信息org
											JSONObject orgObject = obj_author.getJSONObject("org");
											if(StringUtils.isNotEmpty(orgObject.toString())){
												OrgVO org = gson.fromJson(orgObject.toString(), OrgVO.class);
												author.setOrg(org);
											}
											// 获取作者相关信息region
											try {
												JSONObject regionObject = obj_author.getJSONObject("region");
												if(StringUtils.isNotEmpty(regionObject.toString())){
													RegionVO region = gson.fromJson(regionObject.toString(), RegionVO.class);
													author.setRegion(region);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											//设置作者
											feed.setPublisher(author);
											}
											//引用信息
											if(obj.has("referenced") && !obj.isNull("referenced")){
												// A null value, or one that is empty as a string, skips
												// nested parsing.
												String referenced = obj.getString("referenced");
												if(StringUtils.isNotEmpty(referenced)){
													//feed对象
													JSONObject obj_referenced = obj.getJSONObject("referenced");
													//获取feed对象
													FeedVO feed_referenced = gson.fromJson(obj_referenced.toString(), FeedVO.class);
													//作者
													JSONObject obj_referenced_author = obj_referenced.getJSONObject("publisher");
													UserVO author_referenced = gson.fromJson(obj_referenced_author.toString(), UserVO.class);
													//imges
													JSONArray imgarray = obj_referenced.getJSONArray("images");
													if(StringUtils.isNotEmpty(imgarray.toString())){
														//转换图片
														List<SourceVO> imageList = gson.fromJson(imgarray.toString(), new TypeToken<List<SourceVO>>(){}.getType());
	                                                    //设置图片对象
														feed_referenced.setImages(imageList);
													}
													// For the quoted feed's publisher, tags are checked
													// with has first, but org and region are required: a
													// missing one throws and sends the whole page to the
													// outer catch.
													if(obj_referenced_author.has("tags")){
														//获取tags数组
														JSONArray tagsArray = obj_referenced_author.getJSONArray("tags");
														if(StringUtils.isNotEmpty(tagsArray.toString())){
															List<TagVO> tagList = gson.fromJson(tagsArray.toString(), new TypeToken<List<TagVO>>(){}.getType());
															author_referenced.setTags(tagList);
														}
													}
													//获取org对象
													JSONObject orgObject = obj_referenced_author.getJSONObject("org");
													//获取region对象
													JSONObject regionObject = obj_referenced_author.getJSONObject("region");
													//设置org
													if(StringUtils.isNotEmpty(orgObject.toString())){
														OrgVO org = gson.fromJson(orgObject.toString(), OrgVO.class);
														author_referenced.setOrg(org);
													}
													//设置引用feed作者的region
													if(StringUtils.isNotEmpty(regionObject.toString())){
														RegionVO region = gson.fromJson(regionObject.toString(), RegionVO.class);
														author_referenced.setRegion(region);
													}
													//设置引用feed作者
													feed_referenced.setPublisher(author_referenced);
													//设置主feed引用对象
													feed.setReferenced(feed_referenced);
												}
											}
											//只保留状态为2的feed
											if (2 == feed.getStatus()) {
												//添加feed实体类
												feeds.add(feed);
											}
									}
								//关闭进度条
								CommonUtils.dismissProgressDialog();
								//注入适配器
								setAdapter();
							}else{
								// A non-200 status still redraws the list, which may have just
								// been cleared, and shows the server message with the status code.
								CommonUtils.dismissProgressDialog();
								setAdapter();
								ToastUtils.showToast(context, message, status+"");
							}
						} catch (Exception e) {
							// On a parse error, feeds added before the failing item stay in the
							// list and are shown.
							CommonUtils.dismissProgressDialog();
							setAdapter();
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// A network failure does not redraw the list. The refresh and load-more
						// indicators are stopped so the user can pull again.
						CommonUtils.dismissProgressDialog();
						forumListView.stopRefresh();
						forumListView.stopLoadMore();
						Log.d("homeTimeline failed");
					}
				});
		
		
	}
	/**
	 * Wires the header buttons and the list. Load-more starts disabled and is turned on by
	 * getfeeds once a non-empty page arrives; pull-to-refresh stays on and calls back into
	 * onRefresh and onLoadMore.
	 */
	private void initView() {
		topView = view.findViewById(R.id.top_view);
		publish = (LinearLayout) view.findViewById(R.id.tv_right_view);
		layoutGo = (RelativeLayout) view.findViewById(R.id.layout_go);
		publish.setOnClickListener(this);
		//实例化listview
		forumListView = (XListView) view.findViewById(R.id.forum_listview);
		//实例化适配器
		forumMainAdapter = new FeedListAdapter(getActivity(), FeedListAdapter.MODE_DEFAULT, topView);
		//注入适配器
		forumListView.setAdapter(forumMainAdapter);
		//设置触摸监听
		forumListView.setOnTouchListener(this);
		//设置拉去加载属性
		forumListView.setPullLoadEnable(false);
		forumListView.setPullRefreshEnable(true);
		forumListView.setXListViewListener(this);
		layoutGo.setOnClickListener(this);
	}
	
	/**
	 * Ends any refresh or load-more animation, passes the current feeds list to the adapter and
	 * redraws it.
	 */
	final void setAdapter() {
		forumListView.stopRefresh();
		forumListView.stopLoadMore();
		
		//向适配器注入数据
		forumMainAdapter.setFeeds(feeds);
		forumMainAdapter.notifyDataSetChanged();
	}
	
	//适配器注入数据
	private void initData() {
		//调用获取信息的方法
		getfeeds("0", "1");
		
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the first page and checks the server version again, so returning
		// from the publish screen shows new feeds. cancelUpdate is cleared so that a download
		// started later is not stopped at once by an earlier cancel.
		initData();
		cancelUpdate = false;
		checkAndroidVersion();
		// Page timing starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart("FeedFragment"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedFragment");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_view:  // 点击发布
			Intent intent = new Intent();
			intent.putExtra("FROM_TYPE", "0");
			intent.setClass(context, FeedPublishActivity.class);
			context.startActivity(intent);
			break;

		case R.id.layout_go: 
			Intent intent2 = new Intent(getActivity(), FansOrFocusActivity.class);
			intent2.putExtra("type", 0);
			intent2.putExtra("from", 0);
			startActivity(intent2);
			break;
		
		default:
			break;
		}
	}

	/**
	 * Any sender of ACTION_FEED_REFRESH makes the list reload its first page; the action is
	 * checked again before acting.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (AppConstants.ACTION_FEED_REFRESH.equals(intent.getAction())) {
				feeds.clear();
				getfeeds("0", "1");
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getId();
		return false;
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from the newest feed; getfeeds clears the list because the
		// timeline is "0".
		getfeeds("0", "1");
	}
	@Override
	public void onLoadMore() {
		// Pages backwards using the publish time of the last loaded feed; with none loaded (a page
		// of hidden feeds, or a refresh under way) it loads the first page.
		getfeeds(feeds.isEmpty() ? "0" : feeds.get(feeds.size()-1).getPublishTime(),"1");
	}
	Handler handler = new Handler();
	
	//网络交互，检测最新的版本
	private void checkAndroidVersion(){
		// The response fields are stored on the fragment so that the dialog, the ignore button and
		// the download thread can read them later.
		String url = "http://farmfeed.example:8080/nongxin/app/detectVersion";
		MyApplication.httpClient.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String responseString = new String(arg2);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Status is read as a string, so a numeric 200 also matches once getString
					// converts it.
					if("200".equalsIgnoreCase(jsonObject.getString("status"))){
						JSONObject dataObject = jsonObject.getJSONObject("data");
						forceUpdate = dataObject.getString("isForceUpdate");//是否强制更新
						serverVersionCode = dataObject.getInt("versionCode");
						newChanges = dataObject.getString("feature");//feature
						downLoadUrl = dataObject.getString("downloadUrl");
						appUrl = dataObject.getString("appUrl");
						  // 获取当前版本的版本号
						int versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).versionCode;
						PreferencesHelper sp = new PreferencesHelper(getActivity());
						int versionSkipCode = sp.getInt(AppConstants.KEY_VERSION_CODE,0);//取上一次点击忽略的版本号
						// A stored skip code takes precedence over the installed version. With 12
						// skipped, a server code of 12 shows nothing and 13 shows the dialog
						// again. With no skip stored, the installed code is compared instead, so
						// installed 10 against server 11 shows the dialog.
						if(versionSkipCode>0){
							// 比较服务器的版本号和上一次忽略的版本号
							if(versionSkipCode < serverVersionCode){
								showUpgradeDialog(downLoadUrl);
							}
						}else{
							if(versionCode < serverVersionCode){
							    // 跟当前版本做比较
								showUpgradeDialog(downLoadUrl);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// A failed version check is ignored; the next resume tries again.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
	
	final void showUpgradeDialog(final String downLoadUrl) {
		// Dismisses a dialog left from an earlier check, so repeated resumes do not stack upgrade
		// dialogs.
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
			customDialog = null;
		}
		try {
			LayoutInflater inflate = LayoutInflater.from(getActivity());
			View versionView = inflate.inflate(R.layout.dialog_for_version, null);
			TextView titleone = (TextView) versionView.findViewById(R.id.tv_titleone);// 版本更新标题
			TextView titletwo = (TextView) versionView.findViewById(R.id.tv_titletwo);// 版本更新的内容
			TextView updateNow = (TextView) versionView.findViewById(R.id.tv_yes);
			TextView updateNext = (TextView) versionView.findViewById(R.id.tv_no);
			
			if(StringUtils.isNotEmpty(newChanges)){
				// For example, "Faster;Fixes" becomes two lines, each followed by a newline.
				String[] features = newChanges.split(";");
				StringBuilder sb = new StringBuilder();
				for(int i=0;i<features.length;i++){
					sb.append(features[i]).append("\n");
				}
				titletwo.setText(sb.toString());
			}
			
			//判断是否是强制更新还是更新的关闭键也可以点击
			if("1".equalsIgnoreCase(forceUpdate)){
				updateNext.setVisibility(View.GONE);
			}else{
				updateNext.setVisibility(View.VISIBLE);
			}
			customDialog = new Dialog(getActivity(), R.style.ImageloadingDialogStyle);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setContentView(versionView);
			// Neither back nor an outside touch closes it, so with a forced update the only way
			// out is the update button.
			customDialog.setCancelable(false);
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.show();
			updateNow.setText("更新");
			updateNext.setText("忽略");
			final PreferencesHelper sharePref = new PreferencesHelper(getActivity());
			updateNow.setOnClickListener(new OnClickListener() {
				 // 立即启动下载
					@Override
					public void onClick(View v) {
						try {
							customDialog.dismiss();
							// 显示下载对话框
							showDownloadDialog();
							// 清除忽略的版本号
							sharePref.beginEdit();
							// Storing 0 clears the skip, so the next check compares against the
							// installed version again.
							sharePref.putInt(AppConstants.KEY_VERSION_CODE, 0);
							sharePref.commitEdit();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
			});
			updateNext.setOnClickListener(new OnClickListener() {
				 // 忽略点击监听
				@Override
				public void onClick(View v) {
					try {
						// 记录忽略的版本号
						sharePref.beginEdit();
						// Remembers the offered server version, so checkAndroidVersion stays quiet
						// until a higher code appears.
						sharePref.putInt(AppConstants.KEY_VERSION_CODE, serverVersionCode);
						sharePref.commitEdit();
						if(customDialog!=null){
							customDialog.dismiss();
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Server version code from the last check, read by the ignore button when it stores the
	 * skipped version.
	 */
	int serverVersionCode = 0;
	/**
	 * 显示apk下载对话框
	 */
	final void showDownloadDialog() {
		// The progress bar is assigned before the thread starts, so DOWNLOAD messages find a bar
		// to update.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.update_dialog, null);
		TextView calTv = (TextView) v.findViewById(R.id.tv_right);
		TextView textView = (TextView) v.findViewById(R.id.tv_title);
		textView.setText("正在更新");
		mProgress = (ProgressBar)v.findViewById(R.id.update_progress);
		mDownloadDialog = new Dialog(getActivity(), R.style.my_dialog_style);
		mDownloadDialog.setContentView(v);
		calTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDownloadDialog.dismiss();
				// The thread only sees the flag after its current read, so one more chunk may be
				// written before it stops.
				cancelUpdate = true;
			}
		});
		mDownloadDialog.show();
		// 启动下载
		downloadApk();
	}
	private void downloadApk() {
		new DownloadApkThread().start();
	}
	
	/**
	 * Streams appUrl in 1 KB chunks into a fixed file in the apk directory, overwriting any
	 * earlier download. Nothing is fetched when external storage is not mounted.
	 */
	public class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否已挂载
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					URL url = new URL(appUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();
					File file = new File(AppConstants.APK_DIR + "NongXin.apk");
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// Progress example: 512000 of 1024000 bytes gives 0.5, times 100, which is
						// 50.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at the end of the stream, which ends the loop and asks
						// the main thread to install. A cancel leaves through the while test
						// without sending that message.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached on every exit, including I/O errors and the unmounted case, so the progress
			// dialog is closed each time.
			mDownloadDialog.dismiss();
		}
	}

	
	/**
	 * Orders feeds newest first by comparing publish times as strings, so the times must sort
	 * correctly as text.
	 */
	class FeedVOComparator implements Comparator<FeedVO> {

		@Override
		public int compare(FeedVO arg0, FeedVO arg1) {
			return arg1.getPublishTime().compareTo(arg0.getPublishTime());//按照feed发布时间降序。
		}
	}

	/**
	 * 安装APK文件
	 */
	final void installApk() {
		// Runs on the main thread after DOWNLOAD_FINISH. An archive that fails the package and
		// signature check is deleted instead of being opened.
		File apkfile = new File(AppConstants.APK_DIR + "NongXin.apk");
		if (apkfile.exists()) {
			if (!isSignedLikeThisApp(apkfile)) {
				apkfile.delete();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Hands the file to the system package installer through a file URI with the apk MIME
			// type.
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	/**
	 * 校验APK包名与签名是否与当前应用一致
	 */
	private boolean isSignedLikeThisApp(File apkfile) {
		// Reads the archive's package name and certificates without installing it, then compares
		// them with those of the installed app; any exception counts as a mismatch.
		try {
			PackageManager pm = context.getPackageManager();
			String ownPackage = context.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !ownPackage.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing as sets ignores order and duplicates, so both sides must hold exactly the
			// same certificates.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
