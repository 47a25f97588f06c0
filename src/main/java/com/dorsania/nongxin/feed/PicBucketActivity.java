/*
 * Shows the device's image albums in a grid and passes a confirmed choice back to the publish
 * screen. The buckets are loaded before initViews because the adapter is built over that list. A
 * result of 1 from request 1 is forwarded as result 1 and this screen closes. A camera result on
 * request 2 adds the photo to FeedPublishActivity.selectedPaths, registers it with the gallery,
 * and also returns 1.
 */
package com.dorsania.nongxin.feed;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.UMBaseActivity;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.imagesbucket.ImageBucket;
import com.dorsania.nongxin.imagesbucket.ImageBucketAdapter;
import com.dorsania.nongxin.imagesbucket.ImageBucketManager;
import com.dorsania.nongxin.utils.BitmapSaveUtil;

import java.util.List;

public class PicBucketActivity extends UMBaseActivity{
	
	List<ImageBucket> buckets;
	GridView bucketGrid;
	ImageBucketAdapter bucketAdapter;
	ImageBucketManager imageManager;
	public Uri cameraUri;
	String photoName;
	
	/**
	 * Extra key under which PicGridPickedActivity reads its list of ImageItem.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);		
		imageManager = ImageBucketManager.getInstance();
		// Called on every create before getBuckets, with the application context.
		imageManager.init(getApplicationContext());
		loadBuckets();
		initViews();
	}
	
	private void loadBuckets(){
		buckets = imageManager.getBuckets(true);
	}
	
	private void initViews(){
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_back);
		layout.setOnClickListener(new PicBucketBackClickListener(this));
		bucketGrid = (GridView) findViewById(R.id.image_bucket_gridview);
		bucketAdapter = new ImageBucketAdapter(this, buckets);
		bucketGrid.setAdapter(bucketAdapter);
		bucketGrid.setOnItemClickListener(new PicBucketItemClickListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the child screen; its result 1 is passed on so FeedPublishActivity receives
		// the code it treats as a confirmed selection.
		switch (requestCode) {
		case 1:
			if(resultCode == 1){
				setResult(1);
				finish();
			}
			break;
		case 2:
			if(resultCode == RESULT_OK && cameraUri!=null){   
				// Removing and then adding the same path keeps it in the list only once and moves
				// it to the end. The path is PHOTO_PATH + photoName + ".jpg", so photoName must be
				// set before the camera is launched.
				FeedPublishActivity.selectedPaths.remove(AppConstants.PHOTO_PATH+photoName+".jpg");
				FeedPublishActivity.selectedPaths.add(AppConstants.PHOTO_PATH+photoName+".jpg");
				BitmapSaveUtil.addToGallery(this, AppConstants.PHOTO_PATH+photoName+".jpg");
				// Finishing right away returns to FeedPublishActivity with code 1, which copies
				// selectedPaths into its pending list.
				setResult(1);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

}
