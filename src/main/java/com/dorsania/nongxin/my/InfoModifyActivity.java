/*
 * Shows the signed-in user's profile and lets each field be edited, then posts the whole profile
 * to the server. Simple fields open editor screens with request codes 1 and 4 to 7, or bottom
 * sheets for sex, region, avatar and the QR code; every change ends in saveInfo, which records the
 * changed property in changeProperty and runs updateInfo in the background. An avatar change takes
 * a longer path: pick or shoot a photo, crop it, compress it to filePath, upload it through
 * AvatarUploadUtil, and only then save with changeProperty 0. The shared dialog field holds the
 * most recently built sheet, and that sheet's own click handlers dismiss it.
 */
package com.dorsania.nongxin.my;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.SkillVO;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.login.BaseActivity;
import com.dorsania.nongxin.login.WriteInfoActivityFirst;
import com.dorsania.nongxin.login.WriteInfoActivityThird1;
import com.dorsania.nongxin.login.WriteInfoActivityThird2;
import com.dorsania.nongxin.login.WriteInfoActivityThird3;
import com.dorsania.nongxin.login.WriteInfoActivityThird4;
import com.dorsania.nongxin.utils.AvatarUploadUtil;
import com.dorsania.nongxin.utils.BitmapSaveUtil;
import com.dorsania.nongxin.utils.BitmapUtils;
import com.dorsania.nongxin.utils.DensityUtils;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.BottomDialog;
import com.dorsania.nongxin.view.region.RegionWheel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InfoModifyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so its views already exist for any lookup made
		// during creation.
		setContentView(R.layout.nx_activity_my_info_edit);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, so edits made in the editor screens show up without
		// a reload. Org and region must be non-null, because their names are read directly.
		UserVO user = getCurrentUser();
		if (StringUtils.isNotEmpty(user.getAvatar())) {
			MyApplication.getInstance().displayImage(headImage,
					user.getAvatar());
		} else {
			headImage.setImageResource(R.drawable.default_avatar);
		}
		name.setText(user.getUserName());
		// A null sex shows 未知, 1 shows 男 and any other value shows 女, which matches the 1 or 0
		// that onSexItemClick stores.
		sex.setText(user.getSex() == null ? "未知" : (user.getSex() == 1 ? "男"
				: "女"));
		orgName.setText(user.getOrg().getName());
		area.setText(user.getRegion().getName());
		honorName.setText(listToStringNames(user.getTags()));
		skillName.setText(listToStringNames(user.getSps()));
		info.setText(user.getSelfIntro());
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The QR bitmap is only built in onCodeClick, so here it may be null or already recycled.
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
	}

	private TextView name, sex, orgName, honorName, skillName, info;
	TextView area;
	public ImageView headImage;

	@Override
	public void initView() {
		name = getView(R.id.name);
		sex = getView(R.id.sex);
		area = getView(R.id.area);
		orgName = getView(R.id.orgName);
		honorName = getView(R.id.honorName);
		skillName = getView(R.id.skillName);
		info = getView(R.id.info);
		headImage = getView(R.id.headImage);
	}

	@Override
	public void onRightBtnClick(View v) {

	}

	@Override
	public String getRightBtnText() {
		return null;
	}

	@Override
	public String getLeftBtnText() {
		return "我";
	}

	@Override
	public String getTitleText() {
		return "修改资料";
	}

	/**
	 * Every bottom sheet below reuses this field. Each open replaces it, so the dismiss handlers
	 * act on the latest sheet and assume one was opened.
	 */
	BottomDialog dialog;

	public void onSelectHeadImageClick(View v) {
		View view = getLayoutInflater().inflate(
				R.layout.nx_layout_user_info_2_avatar, null);
		dialog = new BottomDialog.Builder(this).setTheme(
				R.style.my_dialog_style1);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void onNameClick(View v) {
		Intent intent = new Intent(this, WriteInfoActivityFirst.class);
		intent.putExtra("flag", 1);
		// The request code doubles as the changeProperty value: an OK result falls to the last
		// branch of onActivityResult, which calls saveInfo(1).
		startActivityForResult(intent, 1);
	}

	public void onSexClick(View v) {
		View view = getLayoutInflater().inflate(
				R.layout.nx_layout_user_info_2_sex, null);
		dialog = new BottomDialog.Builder(this).setTheme(
				R.style.my_dialog_style1);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private Bitmap image = null;

	public void onCodeClick(View v) {
		// 200 dp converted to pixels sets both the QR size and the view size, so the code fills
		// the view exactly.
		int value = DensityUtils.dipToPx(this, 200);
		// The code is generated once per activity from a fixed prefix plus the user's uid. Later
		// taps reuse it, and onDestroy recycles it.
		if (image == null) {
			image = BitmapUtils.createQrCode("DORSANIA_NX_EXPERTINFO_UID"
					+ getCurrentUser().getUid(), value, value);
		}
		ImageView imageView = new ImageView(this);
		LayoutParams params = new LayoutParams(value, value);
		imageView.setLayoutParams(params);
		imageView.setImageBitmap(image);
		dialog = new BottomDialog.Builder(this).setTheme(
				R.style.my_dialog_style1);
		dialog.setContentView(imageView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void onRegionClick(View v) {
		// Regions are cached app-wide in AppConstants. The first tap fetches them in the
		// background, and doLoadRegionsCallback opens the picker once they arrive.
		if (AppConstants.regions.size() <= 0) {
			startBackground("doLoadRegions", "doLoadRegionsCallback", null);
		} else {
			showRegionView();
		}
	}

	RegionVO city;

	private void showRegionView() {
		// Preset to the first city of the first province, so confirming without scrolling still
		// saves a region. This needs at least one province that has a child.
		city = AppConstants.regions.get(0).getChildren().get(0);
		View content = getLayoutInflater().inflate(
				R.layout.nx_layout_user_info_2_region, null);
		RegionWheel regionWheel = (RegionWheel) content
				.findViewById(R.id.wheel);
		regionWheel.setProvinceDatas(AppConstants.regions);
		regionWheel.setup();
		LayoutParams params = new LayoutParams(
				DensityUtils.dipToPx(this, 320), LayoutParams.WRAP_CONTENT);
		regionWheel.setLayoutParams(params);
		regionWheel.setListener(new RegionWheel.OnRegionSelectedListener() {

			@Override
			public void OnSelectedChange(RegionVO province,
					RegionVO this_city) {
				// Tracks the wheel so that the confirm button saves the city last shown.
				city = this_city;
			}
		});
		dialog = new BottomDialog.Builder(this).setTheme(
				R.style.my_dialog_style1);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		content.findViewById(R.id.sureBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The label is the RegionVO's string form with a leading space, and the
						// region change is saved as property 3.
						area.setText(" " + city);
						getCurrentUser().setRegion(city);
						dialog.dismiss();
						saveInfo(3);
					}
				});
	}

	public void onOrgClick(View v) {
		Intent intent = new Intent(this, WriteInfoActivityThird1.class);
		intent.putExtra("flag", 1);
		// Codes 4 (org), 5, 6 and 7 are handled alike: an OK result is saved with that code as
		// changeProperty.
		startActivityForResult(intent, 4);
	}

	public void onHonorIitemClick(View v) {
		Intent intent = new Intent(this, WriteInfoActivityThird2.class);
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 5);
	}

	public void onSkillIitemClick(View v) {
		Intent intent = new Intent(this, WriteInfoActivityThird3.class);
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 6);
	}

	public void onInfoClick(View v) {
		Intent intent = new Intent(this, WriteInfoActivityThird4.class);
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 7);
	}

	/**
	 * Joins tag or skill names with '/'. For example, tags A and B give "A/B", and an empty list
	 * gives an empty string. An item of any other type appends the text null.
	 */
	private String listToStringNames(List<?> list) {
		StringBuffer sb = new StringBuffer();
		for (Object item : list) {
			sb.append(item instanceof TagVO ? ((TagVO) item).getName()
					: (item instanceof SkillVO ? ((SkillVO) item).getName()
							: null)).append("/");
		}
		if (sb.length() > 0) {
			// Drops the trailing separator left by the loop.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Runs off the main thread through startBackground, which receives this method and
	 * doLoadRegionsCallback by name, so renaming either breaks that string match.
	 */
	private String doLoadRegions() {
		return JsonHttpUtils
				.getJson("http://api.example:8080/nongxin/common/regions");
	}

	private void doLoadRegionsCallback(String result) {
		JsonResult jr = JsonParser.parse(result, RegionVO.class);
		// Any status other than 200 leaves the cache empty and opens no picker, so the next tap
		// tries the fetch again.
		if (jr.getStatus() == 200) {
			AppConstants.regions = (List) jr.getData();
			showRegionView();
		}
	}

	/**
	 * These codes start at 1001, so they never clash with the field codes 0 to 7 that
	 * onActivityResult passes straight to saveInfo.
	 */
	private static final int PHOTO_PICKED_WITH_DCIM = 1001; // 从相册选，非4.4版本上的路径
	private static final int PHOTO_PICKED_WITH_DCIM_KITKAT = 1002; // 从相册选，4.4版本上的存储路径
	private static final int PHOTO_SET_VIEW_WITH_DCIM_KITKAT = 1003; // 设置预览
	private static final int PHOTO_PICKED_WITH_CAMERA = 1004;
	private static final int PHOTO_PICKED_WITH_CROP = 1005;
	private Bitmap photo;
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	private String mAlbumPicturePath = null;
	private Uri mPhotoUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo codes are checked first. Any other request code counts as a returning field editor
		// and, when OK, goes straight to saveInfo as changeProperty.
		if (requestCode == PHOTO_PICKED_WITH_DCIM) {
			// 选择照片后返回
			if (data == null) {
				// Null data means the picker was left without a choice.
				return;
			}
			crop(data.getData());
		} else if (requestCode == PHOTO_PICKED_WITH_CAMERA) {
			if (resultCode == RESULT_OK) {
				// The camera wrote into the empty MediaStore row made in onGetPhotoClick. Its DATA
				// column gives the file path, which becomes a file URI for cropping.
				String[] filePathColumn = { ImageColumns._ID,
						ImageColumns.ORIENTATION, ImageColumns.DATA };
				Cursor imageCursor = getContentResolver().query(mPhotoUri,
						filePathColumn, null, null, null);
				imageCursor.moveToFirst();
				int pathColumnIndex = imageCursor
						.getColumnIndexOrThrow(ImageColumns.DATA);
				String picturePath = imageCursor.getString(pathColumnIndex);
				imageCursor.close();
				crop(Uri.fromFile(new File(picturePath)));
			}
		} else if (requestCode == PHOTO_PICKED_WITH_CROP) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop request set return-data, so the cropped bitmap arrives inline under
					// the data extra rather than as a file.
					photo = extras.getParcelable("data");
					// The circular copy is only for display; the square original is what gets
					// compressed and uploaded.
					Bitmap circle = BitmapUtils.toCircle(photo);
					headImage.setImageBitmap(circle);
					// filePath must be set before the upload starts, because the handler reads it
					// once the upload token is ready.
					filePath = BitmapSaveUtil.compressToFile(photo, 100);
					AvatarUploadUtil.upload(handler);
					// The bitmap is recycled only after compressing, since the file is written
					// from it.
					photo.recycle();
					photo = null;
				}
			}
		} else {
			if (resultCode == RESULT_OK) {
				saveInfo(requestCode);
			}
		}
	}

	private void crop(Uri setPhotoURI) {
		// Asks the system crop screen for a 1:1 crop scaled to 100 by 100 and returned as bitmap
		// data. The result comes back under PHOTO_PICKED_WITH_CROP.
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(setPhotoURI, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());// 图像输出格式
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_CROP);
	}

	String filePath = "";

	public void onImageClick(View view) {
		// Called from the avatar sheet, so dialog holds that sheet here.
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DCIM);
	}

	public void onGetPhotoClick(View v) {
		dialog.dismiss();
		ContentValues values = new ContentValues();
		// Inserting an empty row reserves a MediaStore URI for the camera to write into. mPhotoUri
		// keeps it for the result step.
		mPhotoUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_CAMERA);
	}

	public void onCancelClick(View v) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void onSexItemClick(View v) {
		dialog.dismiss();
		// The tapped item's own text becomes the label. Only 男 (case ignored) maps to 1, and any
		// other item maps to 0, saved as property 2.
		sex.setText(((TextView) v).getText());
		if ("男".equalsIgnoreCase(sex.getText() + "")) {
			getCurrentUser().setSex(1);
		} else {
			getCurrentUser().setSex(0);
		}
		saveInfo(2);
	}

	private int changeProperty;

	/**
	 * The background method takes no arguments, so the changed property is handed over through
	 * this field. updateInfo is then run off the main thread by its name.
	 */
	final void saveInfo(int changeProperty) {
		this.changeProperty = changeProperty;
		startBackground("updateInfo");
	}

	/**
	 * Works like listToStringNames but joins ids with ';'. For example, ids 3 and 7 give "3;7".
	 */
	private String listToStringIds(List<?> list) {
		StringBuffer sb = new StringBuffer();
		for (Object item : list) {
			sb.append(item instanceof TagVO ? ((TagVO) item).getId()
					: (item instanceof SkillVO ? ((SkillVO) item).getId() : null))
					.append(";");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	private String updateInfo() {
		// Every profile field is sent on each save, and changeProperty tells the server which one
		// changed.
		Map<String, Object> params = new HashMap<String, Object>();
		UserVO user = getMyApplication().getUser();
		params.put("uid", user.getUid());
		params.put("changeProperty", changeProperty);
		params.put("userName", user.getUserName());
		params.put("sex", user.getSex());
		params.put("regionId", user.getRegion().getId());
		params.put("org", user.getOrg().getName());
		params.put("tagIds", listToStringIds(getCurrentUser().getTags()));
		params.put("spIds", listToStringIds(getCurrentUser().getSps()));
		params.put("selfIntro", getCurrentUser().getSelfIntro());
		// the avatar is only sent when it was just uploaded
		if (changeProperty == 0) {
			params.put("avatar", user.getAvatar());
		}
		return JsonHttpUtils.postForm("http://api.example:8080/nongxin/user/changeProfile",
				params);
	}

	/**
	 * Status is compared as a string, so a reply without a status reads as "" and counts as a
	 * failure.
	 */
	private void updateInfoCallback(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String status = "";
			if (obj.has("status")) {
				status = obj.getString("status");
			}
			if ("200".equals(status)) {
				JSONObject data = obj.getJSONObject("data");
				// The org is sent by name only, so a returned orgId is copied into the local org.
				if (data.has("orgId")) {
					String orgId = data.getString("orgId");
					if (StringUtils.isNotEmpty(orgId)) {
						getCurrentUser().getOrg().setId(orgId);
					}
				}
				if (data.has("avatar")) {
					String avatar = data.getString("avatar");
					if (StringUtils.isNotEmpty(avatar)) {
						getCurrentUser().setAvatar(avatar);
					}
				}
				// Persists the updated user and redraws the avatar from its address, which
				// replaces the local circle preview.
				getMyApplication().saveUser(getCurrentUser());
				MyApplication.getInstance().displayImage(headImage,
						getCurrentUser().getAvatar());
				ToastUtils.show("修改成功");
			} else {
				ToastUtils.show(this, "修改失败", "" + status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Text that is not JSON, or a reply with no data object, ends here with an empty
			// status code.
			ToastUtils.show(this, "修改失败", "");
		}
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// The upload runs in two steps. AvatarUploadUtil.upload(handler) first reports
			// MSG_TOKEN_READY, which starts the file upload. Any other message counts as
			// completion, with the avatar address as a String in obj, and is then saved with
			// changeProperty 0.
			switch (msg.what) {
			case AvatarUploadUtil.MSG_TOKEN_READY:
				AvatarUploadUtil.upload(filePath, handler);
				break;
			default:
				String avatar = (String) msg.obj;
				getCurrentUser().setAvatar(avatar);
				saveInfo(0);
				break;
			}
		};
	};

}
