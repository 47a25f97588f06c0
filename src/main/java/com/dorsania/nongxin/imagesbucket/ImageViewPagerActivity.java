/*
 * Shows a swipeable full-screen viewer over image paths or URLs passed in the launching intent,
 * opening at a given index. onCreate measures the screen and reads the thumbnail bounds and start
 * index. It then builds one loading-layout page per selected image. Each page is wired only when
 * the pager instantiates it: a SmoothImageView animates in from the thumbnail bounds,
 * PhotoViewAttacher adds zoom, and AQuery loads either a local file or a URL with a cached preset
 * bitmap. SaveImageTask downloads an image by URL, writes it as JPEG and inserts it into the
 * system media store.
 */
package com.dorsania.nongxin.imagesbucket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dorsania.nongxin.R;
import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.utils.DownloadCallback;
import com.dorsania.nongxin.utils.FileNameUtil;
import com.dorsania.nongxin.view.CustomViewPager;
import com.dorsania.nongxin.view.SmoothImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewPagerActivity extends Activity {

    int screenWidth;
    int screenHeight;
    PopupWindow popupWindow;
    private int locationX;
    private int locationY;
    private int thumbWidth;
    private int thumbHeight;
    Handler handler = new Handler();
    List<String> presetImages = new ArrayList<>();
    List<String> selectedImages = new ArrayList<>();
    int position = 0;
    CustomViewPager viewPager;
    MyViewPagerAdapter adapter;
    AQuery query;
    /**
     * Overwritten in each instantiateItem call, so it holds the path of the page the pager built
     * last, which is not always the page on screen.
     */
    String currentPath = "";
    DownloadCallback callback = new SaveResultListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimage);

        // The screen size sets the default animation origin and the edge test in
        // TouchInterceptListener.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMetrics);
        screenWidth = mDisplayMetrics.widthPixels;
        screenHeight = mDisplayMetrics.heightPixels;
        query = new AQuery(this);
        // Extras must be read before setupPager, which uses position to choose the first page.
        readIntentExtras();
        setupPager();
    }

    private void readIntentExtras() {
        locationX = getIntent().getIntExtra("locationX", 0);
        locationY = getIntent().getIntExtra("locationY", 0);
        thumbWidth = getIntent().getIntExtra("width", 0);
        thumbHeight = getIntent().getIntExtra("height", 0);
        // Read under the key "postion"; without it, the viewer opens at page 0.
        position = getIntent().getIntExtra("postion", 0);
    }

    private void setupPager() {
        Intent intent = getIntent();
        // Both extras must be present: the loop below sizes the pager from selectedImgs, and
        // presetImgs is later indexed by the same page positions.
        selectedImages = intent.getStringArrayListExtra("selectedImgs");
        presetImages = intent.getStringArrayListExtra("presetImgs");
        viewPager = (CustomViewPager) findViewById(R.id.image_pager);
        List<View> pageViews = new ArrayList<>();
        // Pages start as bare loading layouts; their images are bound only in instantiateItem.
        for (int i = 0; i < selectedImages.size(); i++) {
            View loadingView = LayoutInflater.from(this).inflate(R.layout.loading_imgviewpage, null);
            pageViews.add(loadingView);
        }
        adapter = new MyViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the window exit animation only when the activity is really finishing, so the
        // SmoothImageView transform is the visible exit.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The clicked view must be a SmoothImageView; it plays the shrink-back animation and leaves
     * the ending to SwipeExitListener.
     */
    public void onBack(View v) {
        SmoothImageView smoothImageView = (SmoothImageView) v;
        smoothImageView.setOnTransformListener(new SwipeExitListener(this));
        smoothImageView.transformOut();
    }


    /**
     * 读取InputStream中的全部字节
     */
    public static byte[] readAllBytes(InputStream inStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams
        // and returns the collected bytes.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    class SaveImageTask extends AsyncTask {

        Context context;

        @Override
        protected Object doInBackground(Object... params) {
            // The cast requires the task to be executed with a real String[] as its parameter
            // array; only the first element is used, as the image URL.
            String[] arr = (String[]) params;
            return downloadImage(arr);
        }

        @Override
        protected void onPostExecute(Object o) {
            File file = (File) o;
            // A null result means the download, decode or write failed, so only the "save failed"
            // toast is shown.
            if (file == null) {
                Toast.makeText(ImageViewPagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            saveToGallery(file);
        }

        public SaveImageTask(Context context) {
            this.context = context;
        }

        protected File downloadImage(String... paths) {
            // Names the temporary file after the current time in milliseconds under
            // AppConstants.IMAGE_DIR.
            File temp = new File(AppConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpg");
            try {
                URL url = new URL(paths[0]);
                byte[] data = readAllBytes(url.openStream());
                // Decoding and then compressing as JPEG at quality 100 makes the file JPEG
                // whatever the source format; undecodable data gives a null bitmap, which throws
                // into the catch and returns null.
                Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                FileOutputStream out = new FileOutputStream(temp);
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return temp;
        }

        //保存文件到系统图库
        protected void saveToGallery(File file) {
            super.onPostExecute(file);
            try {
                // Inserts the image into the media store with its file name as the title; a
                // FileNotFoundException is only logged, and the scan broadcast and "save
                // succeeded" toast still follow.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), FileNameUtil.getFileName(file.getAbsolutePath()), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + file.getAbsolutePath())));
            Toast.makeText(ImageViewPagerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serves the prebuilt page views by index, adding each one to the container when it is
     * instantiated and removing it when it is destroyed.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(views.get(position), 0);
            View relativeView = views.get(position);
            final SmoothImageView imageView = (SmoothImageView) relativeView.findViewById(R.id.showImage);
            final ImageView loadingImg = (ImageView) relativeView.findViewById(R.id.loading_img);
            final Button saveImgBtn = (Button) relativeView.findViewById(R.id.btn_save_img);
            // A locationX of 0, which is also the default when the extra is absent, animates from
            // the screen center; on a 1080x1920 screen the origin is (540, 960) with zero size.
            if (locationX == 0) {
                imageView.setOriginalInfo(0, 0, screenWidth / 2, screenHeight / 2);
            } else {
                imageView.setOriginalInfo(thumbWidth, thumbHeight, locationX, locationY);
            }

            // Hidden before loading starts; it is then handed to AQuery as the progress view.
            loadingImg.setVisibility(View.GONE);
            imageView.transformIn();

            PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            // With parent intercept at the edges turned off, TouchInterceptListener alone decides
            // when the pager may take swipes.
            attacher.setAllowParentInterceptOnEdge(false);
            attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
            attacher.setOnMatrixChangeListener(new TouchInterceptListener(viewPager));
            PhotoTapBackListener photoTapBackListener = new PhotoTapBackListener(this, attacher);
            attacher.setOnViewTapListener(photoTapBackListener);
            BitmapAjaxCallback loader = new ImageLoadUpdater(this, attacher);
            loader.rotate(true);

            //获取指定位置图片的全路径
            currentPath = selectedImages.get(position);

            //如果来自于扫描的File路径
            if (currentPath.startsWith("file://")) {
                currentPath = currentPath.replaceFirst("file://", "");
            }

            final File imgFile = new File(currentPath);
            saveImgBtn.setTag(currentPath);
            saveImgBtn.setOnClickListener(new SaveImageClickListener(this));

            if (imgFile.exists()) {

                AQuery imgScanQuery = query.id(imageView);
                // Local files load with memory caching on and a target width of 600 pixels.
                imgScanQuery.progress(loadingImg).image(imgFile, true, 600, loader);

            } else {
                try {
                    // The cached bitmap for the preset URL at the same index is shown until the
                    // full image arrives, which loads with memory and file caching, width 600 and
                    // no fallback resource.
                    loader.preset(query.getCachedImage(presetImages.get(position)));
                    AQuery imgUrlQuery = query.id(imageView);
                    imgUrlQuery.progress(loadingImg).image(selectedImages.get(position), true, true, 600, 0, loader);
                } catch (Exception e) {
                    // Any exception here, such as an out-of-range preset index, is logged and
                    // leaves the page without an image.
                    e.printStackTrace();
                }
            }

            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Lets the pager intercept touches only while the displayed image does not extend past both
     * screen edges.
     */
    class TouchInterceptListener implements PhotoViewAttacher.OnMatrixChangedListener {

        CustomViewPager viewPager;
        float left = 0;
        float right = 0;

        public TouchInterceptListener(CustomViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onMatrixChanged(RectF rectF) {

            // On a 1080-wide screen, an image spanning -200 to 1400 keeps touches for panning,
            // while one spanning 0 to 1080 lets the pager swipe.
            if (rectF.left < 0 && rectF.right > screenWidth) {
                viewPager.setTouchIntercept(false);
            } else {
                viewPager.setTouchIntercept(true);
            }

        }
    }
}
