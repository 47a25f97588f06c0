/*
 * Shows the images of one album and lets the user pick up to MAX_PICK_COUNT of them. In onCreate,
 * the selectedPaths field is pointed at FeedPublishActivity.selectedPaths, so every pick edits the
 * publish screen's shared list directly. Result 1 tells the caller to keep those edits, and any
 * other result makes FeedPublishActivity restore its last snapshot. onActivityResult handles child
 * and camera results the same way PicBucketActivity does.
 */
package com.dorsania.nongxin.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.UMBaseActivity;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.imagesbucket.ImageBucketManager;
import com.dorsania.nongxin.imagesbucket.ImageGridAdapter;
import com.dorsania.nongxin.imagesbucket.ImageItem;
import com.dorsania.nongxin.utils.BitmapSaveUtil;

import java.util.ArrayList;
import java.util.List;

public class PicGridPickedActivity extends UMBaseActivity{
	
	List<ImageItem> imageItems;
	GridView pickedGrid;
	ImageGridAdapter pickedAdapter;
	public TextView confirmButton;
	public ImageView confirmView;
	public ImageView photoView;
	TextView rightButton;
	public Uri cameraUri;
	String photoName;
	Handler handler = new PicGridHandler(this);
	/**
	 * onCreate replaces this list with the shared static list only after initViews runs, so until
	 * then the field is a separate empty list.
	 */
	public ArrayList<String> selectedPaths = new ArrayList<String>();
	ImageBucketManager imageManager;
	
	/**
	 * FeedPublishActivity also reads this to decide whether the publish grid shows one extra cell
	 * beyond the chosen pictures.
	 */
	public static final int MAX_PICK_COUNT = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nx_activity_image_grid_picked);
		imageManager = ImageBucketManager.getInstance();
		imageManager.init(getApplicationContext());
		Intent intent = getIntent();
		// Unchecked cast: the list is whatever the bucket screen put under EXTRA_IMAGE_LIST, and
		// the adapter is built over it in initViews.
		imageItems = (List<ImageItem>) intent.getSerializableExtra(PicBucketActivity.EXTRA_IMAGE_LIST);
		initViews();
		selectedPaths = FeedPublishActivity.selectedPaths;
	}
	
	private void initViews(){
		pickedGrid = (GridView) findViewById(R.id.image_picked_gridview);
		confirmButton = (TextView) findViewById(R.id.bt);
		confirmView = (ImageView) findViewById(R.id.conform);
		photoView = (ImageView) findViewById(R.id.photo);
		// The adapter receives the handler and the limit of 9, so it can report selection changes
		// back to this screen.
		pickedAdapter = new ImageGridAdapter(this, imageItems, handler, MAX_PICK_COUNT);
		pickedGrid.setAdapter(pickedAdapter);
		
		rightButton = (TextView) findViewById(R.id.tv_right);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_back);
		layout.setOnClickListener(new PicGridBackClickListener(this));
		rightButton.setOnClickListener(new PicGridSelectClickListener(this));
		pickedAdapter.setListener(new PicCountListener(this));
		pickedGrid.setOnItemClickListener(new PicGridItemClickListener(this));
		// The confirm icon and the confirm text both use PicGridDoneListener, so tapping either
		// one acts the same.
		confirmView.setOnClickListener(new PicGridDoneListener(this));
		confirmButton.setOnClickListener(new PicGridDoneListener(this));
		photoView.setOnClickListener(new CameraClickListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A child screen's result 1 is passed up unchanged, so the code reaches
			// FeedPublishActivity through PicBucketActivity.
			if(resultCode == 1){
				setResult(1);
				finish();
			}
			break;
		case 2:
			if(resultCode == RESULT_OK && cameraUri!=null){   
				// Removing and then adding the photo path keeps it from being listed twice and
				// places it last. photoName and cameraUri must have been set when the camera was
				// started.
				FeedPublishActivity.selectedPaths.remove(AppConstants.PHOTO_PATH+photoName+".jpg");
				FeedPublishActivity.selectedPaths.add(AppConstants.PHOTO_PATH+photoName+".jpg");
				BitmapSaveUtil.addToGallery(this, AppConstants.PHOTO_PATH+photoName+".jpg");
				setResult(1);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	
}
