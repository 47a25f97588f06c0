/*
 * Collects sex, region and avatar for step two of four of the profile form, then opens
 * WriteInfoActivityThird. initData loads the region list in the background into
 * AppConstants.regions and takes the first city of the first province as the default. The sex,
 * region and avatar pickers are each a BottomDialog kept in the single dialog field, and the
 * layout click handlers dismiss whichever was built last. An avatar comes from the gallery or the
 * camera and goes through the crop activity. The cropped bitmap is then shown as a circle, saved
 * to filePath and uploaded, with AvatarHandler handling the upload messages.
 */
package com.dorsania.nongxin.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.RegionVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.utils.AvatarUploadUtil;
import com.dorsania.nongxin.utils.BitmapSaveUtil;
import com.dorsania.nongxin.utils.BitmapUtils;
import com.dorsania.nongxin.utils.DensityUtils;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.BottomDialog;
import com.dorsania.nongxin.view.region.RegionWheel;

import java.io.File;
import java.util.List;

public class WriteInfoActivitySecond extends BaseActivity {

	private TextView sex;
	TextView area;
	RegionVO city;
	RegionVO picked;
	BottomDialog dialog;
	private ImageView headImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.nx_activity_user_info_2);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView() {
		headImage = getView(R.id.headImage);
		sex = getView(R.id.sex);
		area = getView(R.id.area);
	}
	@Override
	public void initData() {
		showProgressDialog("请稍候...");
		// The two strings match the names of doLoadRegions and doLoadRegionsCallback below.
		startBackground("doLoadRegions", "doLoadRegionsCallback", null);
	}
	@Override
	public void onRightBtnClick(View view) {
		// The sex label stays empty until onSexItemClick copies a chosen item's text into it.
		if(sex.getText().toString().equals("")) {
			ToastUtils.show("请选择性别");
		} else if(city==null) {
			ToastUtils.show("请选择地区");
		} else {
			// "女" maps to 0 and any other label text maps to 1.
			getMyApplication().getUser().setSex(sex.getText().toString().equals("女") ? 0 : 1);
			getMyApplication().getUser().setRegion(city);
			startActivity(new Intent(self(), WriteInfoActivityThird.class));
			// This activity is recorded in registerStacks and is not finished here.
			registerStacks.add(this);
		}
	}
	@Override
	public String getRightBtnText() {
		return "下一步";
	}
	@Override
	public String getTitleText() {
		return "完善信息（2/4）";
	}

	
	
	/**
	 * These request codes go to startActivityForResult and are matched in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DCIM = 1001;
    private static final int PHOTO_PICKED_WITH_DCIM_KITKAT = 1002;
    private static final int PHOTO_SET_VIEW_WITH_DCIM_KITKAT = 1003;
    private static final int PHOTO_PICKED_WITH_CAMERA = 1004;
    private static final int PHOTO_PICKED_WITH_CROP = 1005;
    final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;  

    private Bitmap photo;

    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A gallery pick is passed on to cropping whenever an intent comes back.
        if (requestCode == PHOTO_PICKED_WITH_DCIM) {
            if (data != null) {
                crop(data.getData());
            }
        } else if (requestCode == PHOTO_PICKED_WITH_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera wrote into the MediaStore row made in onGetPhotoClick. The row's DATA
                // column gives the file path, which is cropped as a file Uri.
                String[] proj = {MediaColumns._ID, ImageColumns.ORIENTATION, MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(mPhotoUri, proj, null, null, null);
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.DATA));
                cursor.close();
                crop(Uri.fromFile(new File(path)));
            }
        } else if (requestCode == PHOTO_PICKED_WITH_CROP) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                   
                    // crop() asks for return-data, so the cropped bitmap comes back inline under
                    // "data".
                    photo = extras.getParcelable("data");  
                    headImage.setImageBitmap(BitmapUtils.toCircle(photo));
                    // The saved path is kept in filePath, where AvatarHandler reads it once the
                    // token is ready.
                    filePath = BitmapSaveUtil.save(photo, 100);
                    // Only the handler is passed here. The path upload is started later from
                    // AvatarHandler on MSG_TOKEN_READY.
                    AvatarUploadUtil.upload(handler);
                    // The bitmap is recycled and cleared once the preview and the saved file have
                    // been made from it.
                    photo.recycle();
                    photo = null;
                }
            }
        }
    }

    /**
     * Requests a square crop (aspect 1:1) scaled to 100×100, returned as JPEG data inside the
     * result intent. The result arrives under PHOTO_PICKED_WITH_CROP.
     */
    private void crop(Uri uri) {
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
    private String doLoadRegions() {
    	// Runs as the background step named in initData, and its JSON string is the callback's
    	// input.
    	return JsonHttpUtils.getJson("http://api.example:8080/app/common/regions");
    }
    private void doLoadRegionsCallback(String json) {
    	// On status 200 the list becomes global and the default is taken from it. For example,
    	// regions [P0{C0, C1}, P1{…}] gives city C0, labelled with getName().
    	JsonResult result = JsonParser.parse(json, RegionVO.class);
    	if(result.getStatus() == 200) {
    		AppConstants.regions = (List<RegionVO>) result.getData();
    		city = AppConstants.regions.get(0).getChildren().get(0);
    		area.setText(city.getName());
    	}
    	// The progress dialog closes whatever the status is.
    	dismissProgressDialog();
    }
    
    /**
     * The avatar dialog is dismissed before the gallery picker starts.
     */
    public void onImageClick(View view) {
    	dialog.dismiss();
    	Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_PICKED_WITH_DCIM);
    }
    
    private Uri mPhotoUri = null;
    
    public void onGetPhotoClick(View view) {
    	dialog.dismiss();
		// An empty image row is inserted so the camera has a Uri to write into. onActivityResult
		// reads the photo back through this Uri.
		mPhotoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
    	startActivityForResult(intent , PHOTO_PICKED_WITH_CAMERA); 
    }
    public void onCancelClick(View view) {
    	// This guards against dismissing a dialog that is already closed.
    	if(dialog.isShowing())
    		dialog.dismiss();
    }
    
    public void onSexItemClick(View view) {
    	dialog.dismiss();
    	// The clicked item's own text becomes the sex label.
    	sex.setText(((TextView)view).getText());
    }
    
    public void onSexBtnClick(View view) {
		// Each click inflates a fresh layout and replaces dialog, so later dismiss calls close
		// this instance.
		View layout = getLayoutInflater().inflate(R.layout.nx_layout_user_info_2_sex, null);
		dialog = new BottomDialog.Builder(this).setTheme(R.style.my_dialog_style1);
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		if(!dialog.isShowing())
			dialog.show();
    }
    

    public void onRegionBtnClick(View view) {
    	// The wheel only opens once the global region list has entries.
    	if(AppConstants.regions.size()>0)
    		showRegionView();
    }

    private void showRegionView() {
    	// The wheel's choice starts at the same default the load callback picks, each time it opens.
    	picked = AppConstants.regions.get(0).getChildren().get(0);
		View layout = getLayoutInflater().inflate(R.layout.nx_layout_user_info_2_region, null);
		RegionWheel regionWheel = (RegionWheel) layout.findViewById(R.id.wheel);
		regionWheel.setProvinceDatas(AppConstants.regions);
		regionWheel.initWheel();
		// A width of 320dp is converted to pixels for this device.
		regionWheel.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dipToPx(this, 320.0F), LinearLayout.LayoutParams.WRAP_CONTENT));

    	regionWheel.setListener(new RegionWheel.OnRegionSelectedListener() {
			
			@Override
			public void OnSelectedChange(RegionVO oldVo,RegionVO newVo) {
				// The wheel only updates picked, so closing without confirming leaves city
				// unchanged.
				picked = newVo;
			}
		});
		dialog = new BottomDialog.Builder(this).setTheme(R.style.my_dialog_style1);
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		if(!dialog.isShowing())
			dialog.show();
		layout.findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the confirm button copies the choice to city, to the label, with a leading
				// space, and to the user.
				city = picked;
				area.setText(" "+String.valueOf(city));
				getUser().setRegion(city);
				dialog.dismiss();
			}
		});

    }
    
    private String mAlbumPicturePath = null;


	public void onAvatorBtnClick(View view) {
		View layout = getLayoutInflater().inflate(R.layout.nx_layout_user_info_2_avatar, null);
		dialog = new BottomDialog.Builder(this).setTheme(R.style.my_dialog_style1);
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		if(!dialog.isShowing())
			dialog.show();
    }
	
	/**
	 * Stays empty until a crop result is saved.
	 */
	String filePath = "";

	/**
	 * Built during field initialisation with this activity, so upload messages reach
	 * AvatarHandler.
	 */
	Handler handler = new AvatarHandler(this);
	
	
}
