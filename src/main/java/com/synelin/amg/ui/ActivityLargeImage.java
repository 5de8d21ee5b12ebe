/*
 * Shows a full-screen pager of wallpaper images from the shared DataListOfWallpaper source and
 * lets the user favourite, delete, crop, set as wallpaper or set as a contact photo the image at
 * currentIndex. loadDataSource builds a PagerAdapterUrl over the current list, and the adapter's
 * item-change callback keeps currentIndex in step, so every button handler acts on the visible
 * image. Actions that need the file first check that its large local copy exists. A wallpaper is
 * applied either on a worker thread, which broadcasts setWallAction back to a receiver registered
 * in onCreate, or through a crop activity whose result arrives in onActivityResult. A contact
 * photo goes through a square crop, then the contact picker, then MyApp.
 */
package com.synelin.amg.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synelin.amg.DataListOfWallpaper;
import com.synelin.amg.DataOfWallpaper;
import com.synelin.amg.GalleryWidget.BaseAdapters;
import com.synelin.amg.GalleryWidget.ImgPathResources;
import com.synelin.amg.GalleryWidget.PagerAdapterUrl;
import com.synelin.amg.GalleryWidget.ViewPagerGallery;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.TouchView.UrlTouchImageView;
import com.synelin.amg.crop.ActivityCropRect;
import com.synelin.amg.crop.ActivityCropWallpaper;
import com.synelin.amg.util.AdsIdUtils;
import com.synelin.amg.util.MyFileUtils;
import com.synelin.amg.util.MyWallpaperUtils;
import com.synelin.amg.util.Rotate3dAnimation;
import com.synelin.amg.util.ScreenSizeUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementing RecyclerListener makes onMovedToScrapHeap the hook through which pager pages
 * release their image memory.
 */
public class ActivityLargeImage extends Activity implements AbsListView.RecyclerListener{
	/**
	 * Broadcast action sent by the wallpaper worker thread when it is done. The receiver
	 * registered in onCreate matches it without regard to case and then closes the progress
	 * dialog.
	 */
	public final static String setWallAction="NewImgHomeActivitySetAction";

	/**
	 * Request code for ActivityCropWallpaper. When it returns with RESULT_OK, onActivityResult
	 * decodes tmpSavePath and applies it.
	 */
	protected final int REQUEST_CODE_WALLPAPER=22;
		
	private ImageButton btnNext;
	private ImageButton btnPrev;
	private ImageButton btnFav;
	private ImageButton btnSetWall;
	private ImageButton btnDelete;
	private ImageButton btnClip;
	private ImageButton contacts_imgbtn;
	
	private AdView adView;
	ViewPagerGallery viewPager;
	/**
	 * The button currently being flipped. Each handler sets it before calling applyRotation, and
	 * DisplayNextView and SwapViews read it again when the first half of the flip ends.
	 */
	View currentAnimView ;
	/**
	 * The list shown in the pager, fetched again from the shared DataListOfWallpaper on every
	 * loadDataSource call.
	 */
	private DataOfWallpaper mNewDataSource;
	/**
	 * Category name read in onFavout. "Fav" means the pager is showing the favourites list itself.
	 */
	String className ;
	/**
	 * Index of the image every action uses. It starts from the "index" extra, is clamped in
	 * loadDataSource, and is updated by the adapter callback and by the next and previous buttons.
	 */
	int currentIndex;
	/**
	 * Set only by onSetAsWallpaper. setWallFinish and onBackPressed dismiss it and reset it to
	 * null, so null means no dialog is showing.
	 */
	private ProgressDialog progressDialog=null;
    /**
     * File that the wallpaper crop activity writes to and onActivityResult decodes.
     */
    private String tmpSavePath;
	PagerAdapterUrl urlpagerAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullScreen must run before setContentView, because Android rejects requestWindowFeature
		// once content has been set.
		fullScreen();
		setContentView(R.layout.layout_newimage);
		try{
			tmpSavePath=MyFileUtils.mDownloadDir+"/tmpimgs";
			IntentFilter filter = new IntentFilter(setWallAction);  
		    // The receiver is registered before any action can start the wallpaper thread whose
		    // broadcast it waits for.
		    registerReceiver(setWallReceiver, filter);
			// initView has to find btnFav before loadDataSource, because the adapter's change
			// callback calls changeFavImg.
			initView();
			// The index is read before loadDataSource, which clamps it to the list bounds.
			currentIndex=this.getIntent().getIntExtra("index", 0);
			viewPager = (ViewPagerGallery) findViewById(R.id.testViewPager);
			this.loadDataSource();
		}catch(Exception ex){
			ex.printStackTrace();
		}
        
	}
	void fullScreen(){
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
	}
	//加载数据源
	public void loadDataSource(){
		// Any earlier adapter is detached and dropped before a new one is built over the reloaded
		// list. delWall and onFavout depend on this after they change a list.
		if(urlpagerAdapter!=null){
			viewPager.setAdapter(null);
			urlpagerAdapter=null;
		}
		DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
		mNewDataSource = dataList.getDataSource();
		// A null source leaves the pager without an adapter.
		if(mNewDataSource!=null){
			urlpagerAdapter = new PagerAdapterUrl(this, mNewDataSource.imageList);
			urlpagerAdapter.setOnItemChangeListener(new BaseAdapters.OnItemChangeListener() {
				
				@Override
				public void onItemChange(int currentPosition) {
					// Each page change updates both the index and the favourite icon, so the next
					// button press acts on the image now visible.
					currentIndex=currentPosition;
					changeFavImg();
				}
			});
			// Example of the clamp: with 5 images, an index of 7 becomes 4 and an index of -1
			// becomes 0.
			if(currentIndex<0)
				currentIndex=0;
			if(currentIndex>=mNewDataSource.getImageCount())
				currentIndex=mNewDataSource.getImageCount()-1;
			viewPager.setAdapter(urlpagerAdapter);
			// The position is set after the adapter is attached so the pager opens on the chosen
			// image.
			viewPager.setCurrentItem(currentIndex);
		}
	}
    /**
     * Starts the first half of a flip on currentAnimView, turning it from start to end degrees
     * about its centre. The listener then runs the second half from 90 back to 0. Every caller
     * passes 0 and 90. When currentAnimView is null, nothing animates.
     */
    private void applyRotation(float start, float end) {
        // Find the center of the container
    	if(currentAnimView!=null){
    		final float centerX = currentAnimView.getWidth() / 2.0f;
        	final float centerY = currentAnimView.getHeight() / 2.0f;

			float depthZ=310.0f;
			// Create a new 3D rotation with the supplied parameter
			// The animation listener is used to trigger the next animation
			final Rotate3dAnimation rotation =
				new Rotate3dAnimation(start, end, centerX, centerY,
						depthZ, true);
			// 500 ms with an accelerating curve. Together with the decelerating second half, a
			// full flip takes one second.
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new DisplayNextView());

			currentAnimView.startAnimation(rotation);
        }
    }
    private final class DisplayNextView implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        /**
         * The second half is posted to the view's message queue rather than started inside this
         * callback, so it begins on a later pass of the UI loop.
         */
        public void onAnimationEnd(Animation animation) {
            currentAnimView.post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Turns the view from 90 back to 0 degrees about its centre with a decelerating curve,
     * completing the flip that applyRotation began. It also moves focus to the button.
     */
    private final class SwapViews implements Runnable {
        public void run() {
            final float centerX = currentAnimView.getWidth() / 2.0f;
            final float centerY = currentAnimView.getHeight() / 2.0f;

            currentAnimView.requestFocus();

            final Rotate3dAnimation rotation =
                new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            currentAnimView.startAnimation(rotation);
        }
    }
	/**
	 * Shows the filled icon when the "Fav" list holds the current image. Elsewhere in this class,
	 * any Contains result other than -1 is treated as present.
	 */
	private void changeFavImg(){
		DataOfWallpaper tmpData =DataListOfWallpaper.getShareObject()
				.getWallpaperData("Fav");
		
		if(tmpData.Contains(mNewDataSource.imageList.get(currentIndex))!=-1){
			//当前这张是喜欢的
			btnFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav2));
		}else{
			btnFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
		}
	}
	/**
	 * Delete stays hidden unless lastDataType is false and lastLocalClassIndex is 2. When
	 * lastDataType is false, the favourite button shows only for index 1 or 2. When it is true,
	 * the favourite button keeps the visibility set by the layout.
	 */
	private void initView(){
		btnFav=(ImageButton)findViewById(R.id.fav_imgbtn);
		contacts_imgbtn=(ImageButton)findViewById(R.id.setas_contacts_imgbtn);
		btnSetWall=(ImageButton)findViewById(R.id.setas_wallpaper_imgbtn);
		btnDelete=(ImageButton)findViewById(R.id.del_imgbtn);
		btnClip=(ImageButton)findViewById(R.id.crop_imgbtn);
		DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
		boolean dataType=DataListOfWallpaper.getShareObject().lastDataType;
		btnDelete.setVisibility(View.GONE);
		if(dataType==false){
			btnFav.setVisibility(View.GONE);
			if(dataList.lastLocalClassIndex==1){
				btnFav.setVisibility(View.VISIBLE);
			}else if(dataList.lastLocalClassIndex==2){
				btnFav.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.VISIBLE);
			}
		}
		// The banner is created in code, added to the R.id.ad container and then given a request
		// to load.
		adView = new AdView(this);
		adView.setAdUnitId(AdsIdUtils.MY_AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		AdRequest adRequest = new AdRequest.Builder().build();
		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.ad);
		layout.addView(adView);
		adView.loadAd(adRequest);
	}
	/**
	 * Rocks the view between 20 and 50 degrees about its centre. Each cycle lasts 700 ms and
	 * repeats endlessly until the view's animation is cleared.
	 */
	public void viewAnimation(View view) {
		RotateAnimation anim = new RotateAnimation(20f, 50f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		view.startAnimation(anim);
	}
	//获取图片的下载状况
	private boolean getImageDownStatus(DataOfWallpaper.ImageObject obj){
		ImgPathResources rsObj =DataListOfWallpaper.getResourceObject(obj);
		boolean status=new File(rsObj.largeLocalPath).exists();
		if(!status){
			Toast toast = Toast.makeText(getApplicationContext(), R.string.txt_wait_download_info,Toast.LENGTH_LONG);
 	   	 	toast.show();
		}
		return status;
	}
	/**
	 * Toggles the current image in the favourites list. A false result from addImageObject is
	 * taken to mean the image is already there, so it is removed instead. The flip starts before
	 * the download check, so the button turns even when the action stops.
	 */
	public void onFavout(View view){
		this.currentAnimView=this.btnFav;
		applyRotation(0, 90);
		//加入到喜欢列表中
		DataOfWallpaper wallData=DataListOfWallpaper.getShareObject().getWallpaperData("Fav");
		DataOfWallpaper.ImageObject imgObj=mNewDataSource.imageList.get(currentIndex);
		if(getImageDownStatus(imgObj)==false)
			return;
		className= DataListOfWallpaper.getShareObject().getLastClassName();
		boolean delStatus=false;
		if(wallData.addImageObject(imgObj)){
			Toast toast = Toast.makeText(getApplicationContext(), R.string.txt_imageFav,Toast.LENGTH_LONG);
 	   	 	toast.show();
 	   	 	btnFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav2));
		}else{
			//去除喜欢项目,这个地方，用户想取消
			delStatus=wallData.delImageObject(imgObj);
			btnFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
		}
		// The list is saved after either branch. When favourites are the list on screen, the
		// change is broadcast and the pager is rebuilt so a removed image disappears, and the
		// screen closes once the list is empty.
		DataListOfWallpaper.getShareObject().SaveWallpaperData(wallData);
		//根据当前大类判断是否要删除当前项目
		if(className.equalsIgnoreCase("Fav")){
			Intent intent=new Intent();
			intent.setAction("wallpaperDataChangeEvent");
			sendBroadcast(intent);
			if(delStatus){
				//如果当前图片也不在下载中，则要做清理了
				DataOfWallpaper downData=DataListOfWallpaper.getShareObject().getWallpaperData("Download");
				// The image's files are removed only when the Download list does not also hold it,
				// because the two lists share them.
				if(downData.Contains(imgObj)==-1)
					DataListOfWallpaper.deleteImageObject(imgObj);
			}
			if(wallData.getImageCount()>0){
				// The next image now sits at the same index; after the last one, loadDataSource
				// clamps the index to count-1.
				if(currentIndex>=wallData.getImageCount())
					currentIndex=wallData.getImageCount();
				this.loadDataSource();
			}else{
				finish();
			}
		}
	}
	public void onNext(View view){
		// Moves forward only while a later page exists. The page at position index-1, found by
		// its tag, is handed to onMovedToScrapHeap so its image memory can be released.
		if(currentIndex<mNewDataSource.getImageCount()-1){
			//查找当前对象然后做清理工作
			if(currentIndex!=0)
				onMovedToScrapHeap(viewPager.findViewWithTag(currentIndex-1));
			// Example: with 5 images and index 3, the pager moves to 4. At index 4 the button does
			// nothing.
			currentIndex++;
			viewPager.setCurrentItem(currentIndex);
		}
	}
	/**
	 * Opens the wallpaper crop screen for the current image, but only after its file is
	 * downloaded.
	 */
	public void onCrop(View view){
		//调用裁剪模块
		this.currentAnimView=this.btnClip;
		applyRotation(0,90);
		DataOfWallpaper.ImageObject imgObj=mNewDataSource.imageList.get(currentIndex);
		if(getImageDownStatus(imgObj))
			this.setClipWallpaper();
	}
	public void onPrevious(View view){
		// Moves back only while an earlier page exists, as onNext stops at the last one.
		if(currentIndex<=0)
			return;
		// As in onNext, the neighbouring page, here one position ahead, is found by its tag and
		// handed to onMovedToScrapHeap.
		if(currentIndex!=mNewDataSource.getImageCount()){
			//查找当前对象然后做清理工作
			onMovedToScrapHeap(viewPager.findViewWithTag(currentIndex+1));
		}
		currentIndex--;
		viewPager.setCurrentItem(currentIndex);
		
	}
	/**
	 * Acts only when the Download list holds the current image. The pager is detached before the
	 * list changes, so it never shows the removed item. Afterwards it is rebuilt, or the activity
	 * closes when nothing remains.
	 */
	private void delWall(){
		//删除当前这张图片,从下载数据中删除这张图片，如果从喜欢列表中没有，则还要做进一步清理
		this.currentAnimView=this.btnDelete;
		applyRotation(0, 90);
		DataOfWallpaper wallData=DataListOfWallpaper.getShareObject().getWallpaperData("Download");
		DataOfWallpaper.ImageObject imgObj=mNewDataSource.imageList.get(currentIndex);
		if(wallData.Contains(imgObj)!=-1){
			if(urlpagerAdapter!=null){
				viewPager.setAdapter(null);
				urlpagerAdapter=null;
			}
			// The files are deleted only when favourites lack the image too, which mirrors the
			// check in onFavout.
			boolean delStatus=wallData.delImageObject(imgObj);
			if(delStatus){
			   //判断当前图片对应是否需要清理
				DataOfWallpaper favData=DataListOfWallpaper.getShareObject().getWallpaperData("Fav");
				if(favData.Contains(imgObj)==-1)
					DataListOfWallpaper.deleteImageObject(imgObj);
			}
			DataListOfWallpaper.getShareObject().SaveWallpaperData(wallData);
			// This is the same change broadcast that onFavout sends for the favourites list.
			final Intent intent=new Intent();
		    intent.setAction("wallpaperDataChangeEvent");
		    sendBroadcast(intent);
		    if(wallData.getImageCount()<1){
		    	ActivityLargeImage.this.finish();
		    }else{
		    	loadDataSource();
		    }
		}
	}
	/**
	 * Asks for confirmation first. Only the positive button calls delWall; cancel just closes the
	 * dialog.
	 */
	public void onDelete(View view){
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.txt_lastimg_title))
		.setMessage(getResources().getString(R.string.isDelete))
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton(getResources().getString(R.string.alert_ok_button),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				delWall();
			}
		})
		.setNegativeButton(getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
	}
	/**
	 * Shows an indeterminate progress dialog, then decodes and applies the image on a worker
	 * thread. The dialog stays open until that thread's broadcast reaches setWallReceiver or the
	 * user presses back.
	 */
	public void onSetAsWallpaper(View view){
		this.currentAnimView=this.btnSetWall;
		applyRotation(0, 90);
		DataOfWallpaper.ImageObject imgObj=mNewDataSource.imageList.get(currentIndex);
		if(getImageDownStatus(imgObj)==false)
			return;
		progressDialog = ProgressDialog.show(ActivityLargeImage.this, getResources().getString(R.string.txt_setWallpaper_title),
				getResources().getString(R.string.txt_setWallpaper_body), true);	
		setWallPaper();
	}
	public void onSetAsContacts(View view){
		this.currentAnimView=this.contacts_imgbtn;
		applyRotation(0, 90);
		DataOfWallpaper.ImageObject imgObj=mNewDataSource.imageList.get(currentIndex);
		if(getImageDownStatus(imgObj)==false)
			return;
        ImgPathResources rsObj =DataListOfWallpaper.getResourceObject(mNewDataSource.imageList.get(currentIndex));
		if(rsObj!=null){
			// The output is a square as wide as the screen, for example 1080x1080 on a screen 1080
			// pixels wide, matching the 1:1 aspect.
			int width=ScreenSizeUtil.getInstance(getApplicationContext()).getScreenWidth();
			int height=width;
			Intent intent = new Intent(ActivityLargeImage.this, ActivityCropRect.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString("data", rsObj.largeLocalPath);//原图路徑
	    	bundle.putInt("aspectX", 1);//輸出比例-寬
	    	bundle.putInt("aspectY", 1);//輸出比例-高
	    	bundle.putInt("outputX", width);//輸出大小-寬
	    	bundle.putInt("outputY", height);//輸出大小-高
	    	
	    	Uri defaultImageUri = Uri.fromFile(new File(MyFileUtils.DEFAULT_CROP_DEST_FILE));
	    	bundle.putParcelable("output", defaultImageUri);//輸出路徑
	    	bundle.putString("outputFormat", "JPEG");//輸出格式
	    	
	    	intent.putExtras(bundle);
	    	// REQUEST_CODE_CROP comes back in onActivityResult, which then opens the contact picker
	    	// (REQUEST_CODE_CONTACT_PICKER_RESULT). The cropped file at DEFAULT_CROP_DEST_FILE is then
	    	// used as the photo.
	    	startActivityForResult(intent, MyApp.REQUEST_CODE_CROP);
		}
	}
	/**
	 * Runs when the crop step returns OK. The chosen contact then comes back under
	 * REQUEST_CODE_CONTACT_PICKER_RESULT.
	 */
	private void onCropResult(){
		setContactsPhotoAction();
	}
	/**
	 * Opens the system contact list for picking. The returned URI identifies the contact that gets
	 * the cropped photo.
	 */
	protected void setContactsPhotoAction(){
		Intent contactPickerIntent=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, MyApp.REQUEST_CODE_CONTACT_PICKER_RESULT);	
	}
	/**
	 * A receiver registered without a handler runs on the main thread, so the worker thread
	 * reaches the dialog and toast through this broadcast instead of touching them itself.
	 */
	private final BroadcastReceiver setWallReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//(根据接收到的Action进行操作)
			if (intent.getAction().equalsIgnoreCase(setWallAction)) {
				setWallFinish();
			}
		}
	};
	/**
	 * In scroll mode the crop target is twice the screen width by the screen height, for example
	 * 2160x1920 on a 1080x1920 screen. In single mode (MyApp.singleStatus) the aspect is one
	 * screen width by the screen height. The output size then comes from MyApp.desiredMinimumWidth
	 * and DesiredMinimumHeight.
	 */
	private void setClipWallpaper() {
    	ScreenSizeUtil util = new ScreenSizeUtil(this);
		int screenWidth = util.getScreenWidth();
    	int screenHeigth=util.getScreenHeight();
    	Log.e("test","screenWidth = "+screenWidth+" screenHeigth = "+screenHeigth); 
    	
    	String srcPath=DataListOfWallpaper.getResourceObject(mNewDataSource.imageList.get(currentIndex)).largeLocalPath;
    	ActivityCropWallpaper.CROP_MODE cropMode=ActivityCropWallpaper.CROP_MODE.SCROLL;
		if(MyApp.singleStatus)
			cropMode=ActivityCropWallpaper.CROP_MODE.SINGLE;
		boolean isScoll=cropMode==ActivityCropWallpaper.CROP_MODE.SCROLL;
    	int aspectWitch = isScoll?(screenWidth*2):(screenWidth);
    	// 设置壁纸尺寸
		int outputWitdh = isScoll?(screenWidth*2):(screenWidth);
    	Intent intent = new Intent(ActivityLargeImage.this, ActivityCropWallpaper.class);
    	Log.e("test","cropImage2  **********"); 
    	Bundle bundle = new Bundle();
    	bundle.putString("data", srcPath);//原图路徑
    	bundle.putInt("aspectX", aspectWitch);//輸出比例-寬
    	bundle.putInt("aspectY", screenHeigth);//輸出比例-高
    	if(!MyApp.singleStatus){
    		bundle.putInt("outputX", outputWitdh);//輸出大小-寬
        	bundle.putInt("outputY", screenHeigth);//輸出大小-高
    	}
    	else{
    		bundle.putInt("outputX", MyApp.desiredMinimumWidth);//輸出大小-寬
        	bundle.putInt("outputY", MyApp.DesiredMinimumHeight);//輸出大小-高
    	}
    	
    	// The crop result is written to tmpSavePath, the same file onActivityResult decodes for
    	// REQUEST_CODE_WALLPAPER.
    	Uri saveImageUri = Uri.fromFile(new File(tmpSavePath));
    	bundle.putParcelable("output", saveImageUri);//輸出路徑
    	bundle.putString("outputFormat", "JPEG");//輸出格式
    	// The mode enum is passed as a Serializable, so the crop screen can tell scroll cropping
    	// from single cropping.
    	bundle.putSerializable("crop_mode", cropMode);	
    	intent.putExtras(bundle);
    	startActivityForResult(intent, REQUEST_CODE_WALLPAPER);// 開始裁切
    }

	/**
	 * Back finishes the activity here and still passes the key on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Only passes the stream to Activity.setWallpaper; the worker thread calls the Bitmap form
	 * instead.
	 */
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);
		
	}
	/**
	 * Decoding and setting run off the main thread. setWallAction is broadcast after the try
	 * block, so the dialog closes even when decoding returns null or an IOException is caught.
	 */
	private void setWallPaper() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String savePath=DataListOfWallpaper.getResourceObject(mNewDataSource.imageList.get(currentIndex)).largeLocalPath;
					//decode bitmap
					Bitmap tmpBitmap = BitmapFactory.decodeFile(savePath);
					if(tmpBitmap!=null){
						//裁剪部分
						Bitmap setBitmap;
						// Single mode clips to the screen width alone, while the other mode clips
						// to both screen width and height.
						if(MyApp.singleStatus){
							//如果是单一模式，则要截取固定大小的图像
							setBitmap=MyWallpaperUtils.AutoClipSingleBitmap(tmpBitmap, MyApp.screenWidthpx);
							setWallpaper(setBitmap);
						}else{
							//裁剪部分
							setBitmap=MyWallpaperUtils.AutoClipBitmap(tmpBitmap, MyApp.screenWidthpx, MyApp.screenHeightpx);
							setWallpaper(setBitmap);
						}
						//临时内存回收
						setBitmap.recycle();
						// Both bitmaps are recycled once the wallpaper has been set, to release
						// their pixel memory before the thread ends.
						tmpBitmap.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				//通知界面关闭进度条
				Intent intent=new Intent();
				intent.setAction(setWallAction);
				sendBroadcast(intent);
			}
		}).start();
	}
	/**
	 * Only RESULT_OK results are handled here; all others go to the superclass. A null decode of
	 * the cropped file shows a failure toast and breaks out of the switch without setting
	 * anything.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.gc();
		if (resultCode == RESULT_OK) {
			new ScreenSizeUtil(this);
			switch(requestCode){
			case REQUEST_CODE_WALLPAPER: {
				try {
					
					Bitmap bitmap = BitmapFactory.decodeFile(tmpSavePath);
					if (bitmap == null) {
						MyApp.showToast(getString(R.string.info_set_fail));
						break;
					}
					Log.e("test", "bitmap.getWidth() = "+bitmap.getWidth()+
							" bitmap.getHeight() = "+bitmap.getHeight()+" "+MyApp.desiredMinimumWidth 
							+" "+MyApp.DesiredMinimumHeight);
					WallpaperManager wallpaperManager=WallpaperManager.getInstance(this) ;
					// The cropped bitmap is set through WallpaperManager. No progress dialog is
					// open on this path, so setWallFinish only shows the toast.
					wallpaperManager.setBitmap(bitmap);
					if (bitmap != null) {
						bitmap.recycle();
					}
					setWallFinish();
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		
			case MyApp.REQUEST_CODE_CROP:
				this.onCropResult();
				break;
			case MyApp.REQUEST_CODE_CONTACT_PICKER_RESULT:
				this.onContactPickerResult(data);
				break;
			
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * The last segment of the picked contact's URI is parsed as a long id; a non-numeric segment
	 * makes Long.valueOf throw NumberFormatException. The id is passed to MyApp with the cropped
	 * file, and the boolean result picks the success or failure toast.
	 */
	void onContactPickerResult(Intent data){
        Uri contractsUri=data.getData();
        boolean flag=MyApp.getInstance().setDisplayPhotoByRawContactId(Long.valueOf(contractsUri.getLastPathSegment()), MyFileUtils.DEFAULT_CROP_DEST_FILE);
        MyApp.showToast(flag? getString(R.string.info_set_successful):getString(R.string.info_set_fail));
    }
	/**
	 * Dismisses the progress dialog when one is showing and always shows the success message. It
	 * is reached from the receiver and from the crop result path.
	 */
	private void setWallFinish(){
		//关闭进度条
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
		String msgString=getResources().getString(R.string.setWallTitle);
		Toast toast = Toast.makeText(getApplicationContext(), msgString, Toast.LENGTH_LONG);
 	   	toast.show();
	}
	/**
	 * Works out a screen-fitted size with getResizeScale, and calls createScaledBitmap only when
	 * that size differs from the bitmap's own size.
	 */
	private Bitmap getImageBmp(Bitmap bitmap) {
		Bitmap bitmapTmp = null;
		// 获取该图片的长\宽
		int iHeightImg = bitmap.getHeight();
		int iWidthImg = bitmap.getWidth();
		// 获取手机屏幕的分辨率
		int iWidthPhone = MyApp.screenWidthpx;
		int iHeightPhone = MyApp.screenHeightpx;
		// 获取缩放后图片的宽和高
		int[] iSize = getResizeScale(iWidthImg, iHeightImg, iWidthPhone,
				iHeightPhone);
		// 如果原图的大小比手机的小则不缩放
		if (iSize[0] != iWidthImg || iSize[1] != iHeightImg) {
			// 创建一个新的bitmap，按照上面计算的尺寸，进行缩放
			Bitmap.createScaledBitmap(bitmap, iSize[0], iSize[1],
					false);
		}
		return bitmapTmp;
	}

	/**
	 * Fits the image inside the phone size while keeping its ratio, scaling by whichever side
	 * overshoots more; images already inside are left unchanged. Example: 2000x1000 on 1080x1920
	 * gives ratios 1.85 and 0.52, so the result is 1080 by 1000*1080/2000 = 540. Example:
	 * 1000x3840 gives 0.93 and 2.0, so the result is 500 by 1920.
	 */
	private int[] getResizeScale(int iWImg, int iHImg, int iWPhone, int iHPhone) {
		int[] iSize = { iWImg, iHImg };
		if (iWImg > iWPhone || iHImg > iHPhone) {
			double dRatioW = iWImg / (double) iWPhone;
			double dRatioH = iHImg / (double) iHPhone;
			if (dRatioH > dRatioW) {
				iSize[0] = (int) (iWImg * (iHPhone / (double) iHImg));
				iSize[1] = iHPhone;
			} else {
				iSize[0] = iWPhone;
				iSize[1] = (int) (iHImg * (iWPhone / (double) iWImg));
			}
		}
		return iSize;
	}

	public void goMoreImg() {
	}

	/**
	 * OK opens the crop screen. Cancel applies the image directly on the worker thread, with no
	 * progress dialog shown.
	 */
	public void singleModeDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.txt_lastimg_title))
				.setMessage(getResources().getString(R.string.single_Info))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(
						getResources().getString(R.string.alert_ok_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setClipWallpaper();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								setWallPaper();
							}
						}).show();
	}
		/**
		 * Removes the receiver registered in onCreate, then clears the adapter's cache and
		 * detaches it from the pager.
		 */
		@Override
	protected void onDestroy() {	
		unregisterReceiver(setWallReceiver);
		if(urlpagerAdapter!=null){
			urlpagerAdapter.clearCache();
			viewPager.setAdapter(null);
			urlpagerAdapter=null;
			
		}
		super.onDestroy();
	}

	/**
	 * While a wallpaper is being set, the first back press only dismisses the dialog. The worker
	 * thread keeps running, and its later broadcast just shows the toast.
	 */
	@Override
	public void onBackPressed() {
		if(progressDialog!=null)
		{
			progressDialog.dismiss();
			progressDialog=null;
		}else{
			finish();
		}
	}

	/**
	 * Also called directly by onNext and onPrevious with pages found by tag. Only
	 * UrlTouchImageView pages release their image; any other view, including null from a failed
	 * lookup, is ignored.
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		if(view instanceof UrlTouchImageView){
			Log.e("LP", "RECYCLE");
			((UrlTouchImageView)view).recyleImage();
		}
		
	}
	
}
