/*
 * Shows the signed-in user's profile tab and lets them replace their avatar. onResume fills the
 * name, region, org, tag and avatar from the stored user, then refetches the feed, favourite,
 * follow and fan counts in the background. Clicks go through onClick to activities for scanning,
 * settings, editing, posts, favourites, follows and fans. Tapping the avatar opens a bottom sheet
 * for a gallery pick or a camera photo; both feed crop, whose bitmap is saved, uploaded with a
 * server-issued token, and posted by updateInfo. filePath, the shared upload token and one
 * progress dialog link these asynchronous steps, so they must run in that order.
 */
package com.dorsania.nongxin.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.my.CollectActivity;
import com.dorsania.nongxin.my.FansOrFocusActivity;
import com.dorsania.nongxin.my.InfoModifyActivity;
import com.dorsania.nongxin.my.MyFeedActivity;
import com.dorsania.nongxin.my.ScanActivity;
import com.dorsania.nongxin.my.SettingsActivity;
import com.dorsania.nongxin.utils.BitmapSaveUtil;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.BottomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Request codes that onActivityResult compares against to tell which launched activity has
	 * returned.
	 */
	private static final int PHOTO_PICKED_WITH_DCIM = 1001;
	private static final int PHOTO_PICKED_WITH_DCIM_KITKAT = 1002;
	private static final int PHOTO_SET_VIEW_WITH_DCIM_KITKAT = 1003;
	private static final int PHOTO_PICKED_WITH_CAMERA = 1004;
	private static final int PHOTO_PICKED_WITH_CROP = 1005;
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	private String mAlbumPicturePath = null;
	
	public ImageView headImage;
	private TextView name;
	private ViewGroup tags;
	private TextView orgName;
	private TextView regionName;
	private TextView phonebookNum;
	private TextView listNum;
	private TextView collectNum;
	private TextView followNum;
	private TextView fansNum;
	/**
	 * Shows a single tag name, and is hidden when the user has no tag list or a list whose size is
	 * not one.
	 */
	private TextView tagView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// Assigned to view before super.onCreateView runs, so the inflated layout is already in
		// place during the base call.
		view = inflater.inflate(R.layout.nx_activity_my_main, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	@Override
	public void initView() {
		headImage = getView(R.id.headImage);
		name = getView(R.id.name);
		tags = getView(R.id.tags);
		orgName = getView(R.id.orgName);
		regionName = getView(R.id.regionName);
		phonebookNum = getView(R.id.phonebookNum);
		listNum = getView(R.id.listNum);
		collectNum = getView(R.id.CollectNum);
		followNum = getView(R.id.FollowNum);
		fansNum = getView(R.id.FansNum);
		tagView = getView(R.id.tag_view);
		
		// Every clickable row and the avatar share this fragment as their listener, and onClick
		// dispatches by view id.
		getView(R.id.onCollectedBtnClick).setOnClickListener(this);
		getView(R.id.onFansBtnClick).setOnClickListener(this);
		getView(R.id.onFocusBtnClick).setOnClickListener(this);
		getView(R.id.onModifyInfoBtnClick).setOnClickListener(this);
		getView(R.id.onScanBtnClick).setOnClickListener(this);
		getView(R.id.onSettingsBtnClick).setOnClickListener(this);
		getView(R.id.onWrittenBtnClick).setOnClickListener(this);
		
		headImage.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the tab, so changes made to the stored user while away are shown
		// again and the counts are refetched each time.
		UserVO user = getUser();
		// When the avatar string is empty, the bundled default drawable is shown instead of
		// loading an image.
		if (StringUtils.isNotEmpty(user.getAvatar())) {
			MyApplication.getInstance().displayImage(headImage, user.getAvatar());
		} else {
			headImage.setImageResource(R.drawable.default_avatar);
		}
		
		name.setText(user.getUserName());
		
		// Region and org may be absent, and an empty string is shown in that case.
		regionName.setText(user.getRegion() == null ? "" : user.getRegion().getName());

        // Exactly one tag shows its name; a null list, or one with zero or several tags, hides the
        // view.
        if(user.getTags() == null) {
            this.tagView.setVisibility(View.GONE);
        } else if(user.getTags() != null && user.getTags().size() == 1) {
            this.tagView.setText(user.getTags().get(0).getName());
        } else {
            this.tagView.setVisibility(View.GONE);
        }

		orgName.setText(user.getOrg() == null ? "" : user.getOrg().getName());
		
		// The worker and callback are named as strings, so renaming doLoadMyData or
		// doLoadMyDataCallback without changing these strings breaks the count refresh.
		startBackground("doLoadMyData", "doLoadMyDataCallback", "");
		
		// Paired with onPageEnd in onPause so the analytics page span covers only the time this
		// tab is resumed.
		MobclickAgent.onPageStart("MyFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFragment");
	}
	
	String doLoadMyData() {
		// Returns the raw JSON for the user identified by uid, and doLoadMyDataCallback parses it.
		return JsonHttpUtils.getJson("http://server.example:8080/app/user/my?uid=" + getUser().getUid());
	}
	
	void doLoadMyDataCallback(String json) {
		// On status 200, data is a UserVO carrying the four counts; any other status shows the
		// server message together with its status code.
		JsonResult result = JsonParser.parse(json, UserVO.class);
		if (result.getStatus() == 200) {
			UserVO myData = (UserVO) result.getData();
			listNum.setText("" + myData.getFeedsCount());
			collectNum.setText("" + myData.getFavFeedsCount());
			followNum.setText("" + myData.getFocusCount());
			fansNum.setText(myData.getFansCount() + "");
		} else {
			ToastUtils.showError(getActivity(), result.getMessage(), result.getStatus() + "");
		}
	}
	
	///////////////////////////////////////////
	/////////手机扫描
	///////////////////////////////////////////
	public void onScanBtnClick(View view) {
		Intent intent = new Intent(getActivity(), ScanActivity.class);
		startActivityForResult(intent, 1);
	}
	
	///////////////////////////////////////////
	/////////系统设置
	///////////////////////////////////////////
	public void onSettingsBtnClick(View view) {
		Intent intent = new Intent(getActivity(), SettingsActivity.class);
		startActivity(intent);
	}
	
	///////////////////////////////////////////
	/////////编辑个人信息
	///////////////////////////////////////////
	public void onModifyInfoBtnClick(View view) {
		Intent intent = new Intent(getActivity(), InfoModifyActivity.class);
		startActivity(intent);
	}
	
	///////////////////////////////////////////
	/////////我的通讯录
	///////////////////////////////////////////
	public void onContactsBtnClick(View view) {
	
	}
	
	///////////////////////////////////////////
	/////////我写过的帖子
	///////////////////////////////////////////
	public void onWrittenBtnClick(View view) {
		Intent intent = new Intent(getActivity(), MyFeedActivity.class);
		startActivity(intent);
	}
	
	///////////////////////////////////////////
	/////////我收藏过的帖子
	///////////////////////////////////////////
	public void onCollectedBtnClick(View view) {
		Intent intent = new Intent(getActivity(), CollectActivity.class);
		startActivity(intent);
	}
	
	///////////////////////////////////////////
	/////////我的关注
	///////////////////////////////////////////
	public void onFocusBtnClick(View view) {
		Intent intent = new Intent(getActivity(), FansOrFocusActivity.class);
		// 0：我的关注 1：我的粉丝
		intent.putExtra("type", 0);
		startActivity(intent);
	}
	
	///////////////////////////////////////////
	/////////我的粉丝
	///////////////////////////////////////////
	public void onFansBtnClick(View view) {
		Intent intent = new Intent(getActivity(), FansOrFocusActivity.class);
		// 0：我的关注 1：我的粉丝
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Ids that have no case here are ignored; the avatar case opens the picture-source sheet.
		switch (v.getId()) {
			case R.id.headImage:
				onSelectHeadImageClick(v);
				break;
			case R.id.onScanBtnClick:
				onScanBtnClick(v);
				break;
			case R.id.onSettingsBtnClick:
				onSettingsBtnClick(v);
				break;
			case R.id.onModifyInfoBtnClick:
				onModifyInfoBtnClick(v);
				break;
			case R.id.onWrittenBtnClick:
				onWrittenBtnClick(v);
				break;
			case R.id.onCollectedBtnClick:
				onCollectedBtnClick(v);
				break;
			case R.id.onFocusBtnClick:
				onFocusBtnClick(v);
				break;
			case R.id.onFansBtnClick:
				onFansBtnClick(v);
				break;
		}
	}
	
	///////////////////////////////////////////
	/////////选择头像
	///////////////////////////////////////////
	BottomDialog dialog;
	
	public void onSelectHeadImageClick(View v) {
		// Inflated with no parent because it becomes the dialog's content view.
		View view = getActivity().getLayoutInflater().inflate(R.layout.nx_layout_user_info_2_avatar, null);
		dialog = new BottomDialog.Builder(getActivity()).setStyle(R.style.my_dialog_style1);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		
		dialog.setCanceledOnTouchOutside(true);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		
		// Listeners are attached after show() to the same view the dialog already holds, so clicks
		// still reach them.
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		view.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageClick(v);
			}
		});
		
		view.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onGetPhotoClick(v);
			}
		});
	}
	
	public void onImageClick(View view) {
		dialog.dismiss();
		// Gallery pick: the chosen image's uri comes back in the result intent's data under
		// PHOTO_PICKED_WITH_DCIM.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DCIM);
	}
	
	private Uri mPhotoUri;
	
	public void onGetPhotoClick(View view) {
		dialog.dismiss();
		// Inserts an empty MediaStore image row to get a uri the camera writes into, and keeps it
		// in mPhotoUri because the camera result is read from that uri, not from the returned
		// intent.
		mPhotoUri = getActivity().getContentResolver()
			.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_CAMERA);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each handled branch starts the next step: gallery and camera results go to crop, and the
		// crop result goes to saving and upload.
		Uri fileUri = null;
		if (requestCode == PHOTO_PICKED_WITH_DCIM) {
			// The gallery branch checks only whether data is present, and nothing happens when it
			// is null.
			if (data != null) {
				fileUri = data.getData();
				crop(fileUri);
			}
		} else if (requestCode == PHOTO_PICKED_WITH_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
				// Reads the DATA column of the inserted row to find the photo's file path, then
				// crops a file uri built from that path.
				String[] projection = new String[]{
					MediaStore.Images.Media._ID,
					MediaStore.Images.ImageColumns.ORIENTATION,
					MediaStore.Images.Media.DATA
				};
				Cursor cursor = getActivity().getContentResolver().query(mPhotoUri, projection, null, null, null);
				cursor.moveToFirst();
				int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String filePath = cursor.getString(index);
				cursor.close();
				File file = new File(filePath);
				fileUri = Uri.fromFile(file);
				crop(fileUri);
			}
		} else if (requestCode == PHOTO_PICKED_WITH_CROP) {
			if (data != null) {
				// Because crop sets return-data, the cropped bitmap arrives as the "data" extra
				// rather than as a file.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// This progress dialog stays up until the token request or the upload reports
					// failure, or until updateInfo's request finishes.
					CommonUtils.showProgressDialog(getActivity(), "");
					photo = bundle.getParcelable("data");
					// The bitmap is written to a file whose path goes into the filePath field for
					// the upload, then recycled and dropped since only the file is used
					// afterwards.
					filePath = BitmapSaveUtil.saveBitmap(photo, 100);
					photo.recycle();
					photo = null;
					getTokenAndUpload();
				}
			}
		}
	}

    /**
     * Path of the saved cropped image; onActivityResult sets it and the token success handler
     * reads it.
     */
    String filePath = "";

    private Bitmap photo;

    private void getTokenAndUpload() {
        // The shared token is cleared first, and it is set again only from a response whose JSON
        // status is 200.
        AppConstants.uploadToken = "";
        MyApplication.httpClient.post("http://server.example:8080/app/common/getUploadToken",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                        // An HTTP success is not enough: the JSON must carry status 200 and the
                        // token in data, or control falls through to the dismiss and failure toast
                        // below.
                        String resultString = new String(body, Charset.forName("utf-8"));
                        try {
                            JSONObject jsObject;
                            jsObject = new JSONObject(resultString);
                            if (jsObject.has("status") && jsObject.getInt("status") == 200) {
                                AppConstants.uploadToken = jsObject.getString("data");
                                // return skips the dismiss and toast below, so the dialog stays
                                // open through the upload.
                                upload2QiNiu(filePath);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonUtils.dismissProgressDialog();
                        toast("上传失败");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                        CommonUtils.dismissProgressDialog();
                        toast("上传失败");
                    }
                });
    }

    final void upload2QiNiu(final String filePath) {
        // put takes the local path, a null key, the fetched token and a completion handler;
        // complete reads the stored key back from res.
        final UploadManager uploadManager = new UploadManager();
        uploadManager.put(filePath, null, AppConstants.uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                try {
                    // If res has no "key", getString throws and the catch closes the dialog and
                    // shows the failure toast.
                    String newKey = res.getString("key");
                    // The key is set on the user before updateInfo runs, which posts the avatar
                    // taken from the application's user.
                    getUser().setAvatar(newKey);
                    updateInfo();

                    // The local file is deleted only when its path contains "_temp", and other
                    // paths are kept.
                    if (filePath.contains("_temp")) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.dismissProgressDialog();
                    toast("上传失败");
                }
            }
        }, null);
    }
	
	private void crop(Uri uri) {
		// Requests a square 1:1 crop scaled to 100x100 JPEG, returned inline as a bitmap, with the
		// result coming back under PHOTO_PICKED_WITH_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_CROP);
	}

	final void updateInfo() {
        RequestParams params = new RequestParams();
        UserVO user = getMyApplication().getUser();
        params.put("uid", user.getUid());
        // changeProperty "0" is sent together with the avatar field in this profile change.
        params.put("changeProperty", "0");
        params.put("avatar", user.getAvatar());
		MyApplication.httpClient.post("http://server.example:8080/app/user/changeProfile", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						String resultString = new String(body, Charset.forName("utf-8"));
						String status = "";
						try {
							JSONObject jsObject = new JSONObject(resultString);
							// status is read with getString, so a numeric 200 in the JSON still
							// equals "200".
							if (jsObject.has("status")) {
								status = jsObject.getString("status");
							}
							if ("200".equals(status)) {
								// Returned orgId and avatar override the local values only when
								// present and non-empty; the user is then saved and the avatar
								// redrawn from the resulting value.
								jsObject = jsObject.getJSONObject("data");
								if (jsObject.has("orgId")) {
                                    String orgId = jsObject.getString("orgId");
									if (StringUtils.isNotEmpty(orgId)) {
										getUser().getOrg().setId(orgId);
									}
								}
								if (jsObject.has("avatar")) {
                                    String avatar = jsObject.getString("avatar");
									if (StringUtils.isNotEmpty(avatar)) {
										getUser().setAvatar(avatar);
									}
								}

                                getMyApplication().saveUser(getUser());
                                MyApplication.getInstance().displayImage(headImage, getUser().getAvatar());

								toast("修改成功");
							} else {
								// The shown status stays empty when the response had no status or
								// parsing failed before it was read.
								ToastUtils.showError(getActivity(), "修改失败", status + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showError(getActivity(), "修改失败", status + "");
						} finally {
                            // finally closes the progress dialog opened in onActivityResult
                            // whatever happens in the success handler.
                            CommonUtils.dismissProgressDialog();
                        }
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						CommonUtils.dismissProgressDialog();
						// On transport failure only the HTTP status code is shown.
						toast(statusCode + "");
					}
				});
	}

}
