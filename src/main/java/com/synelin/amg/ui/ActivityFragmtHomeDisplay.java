/*
 * Home screen that pages through wallpaper thumbnails in a ViewPager and switches between a local
 * and a network data set, both held in the shared DataListOfWallpaper object. Choosing a source,
 * closing the category popup after popStatus was set, or receiving a "wallpaperDataChangeEvent"
 * broadcast all end in initViewPager, which builds a new adapter from the shared data source and
 * its saved page index. A refresh downloads an index file through a background task; a polling
 * thread posts progress and result messages to DownloadHandler, which parses the file and reloads
 * the pager. A chain of activity results turns a camera or gallery photo into a cropped image and
 * then sets it as a contact photo. parse can also build categories from a bundled asset index and
 * the asset image folder.
 */
package com.synelin.amg.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synelin.amg.ActivityMain;
import com.synelin.amg.DataListOfWallpaper;
import com.synelin.amg.DataOfWallpaper;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.cache.ImageCache;
import com.synelin.amg.et.ExitAdActivity;
import com.synelin.amg.util.AdsIdUtils;
import com.synelin.amg.util.MD5Util;
import com.synelin.amg.util.MutilDowns;
import com.synelin.amg.util.MyFileUtils;
import com.synelin.amg.util.ScreenSizeUtil;
import com.synelin.amg.util.ToCheckWiFi;
import com.synelin.amg.widget.DialogCustom;
import com.synelin.amg.widget.DialogExaminBox;
import com.synelin.amg.widget.popuplist.FactoryPopupList;
import com.synelin.amg.widget.popuplist.MyPopupList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ActivityFragmtHomeDisplay extends FragmentActivity implements ViewPager.OnPageChangeListener {	
	private final String INSTANCE_STATE_CURRENT_PAGE = "instance_state_current_page";
	private final String INSTANCE_STATE_IS_LOCAL = "instance_state_is_local";
	
	private ViewPager mViewPager;
	private TextView mIndicatorText;
	private Button mLocalBtn;
    private Button mNetworkBtn;
    private TextView mMenuCatsTitle;
    private ImageButton btnCategory;
    
    /**
     * Zero-based index of the visible page; onPrevious and onNext step it, and
     * onChangePageIndicatorStatus resets it on every page selection.
     */
    private int mCurrentPage = 0;
    /**
     * Number of pages, computed in initViewPager with the same rounding-up formula the adapter's
     * getCount uses.
     */
    private int mTotalPageNum = 0;
    //Indicate the data type of current wallpaper is from local or network
    private boolean mIsLocal = true;
    /**
     * Toggle for the category popup: true while onCategory has opened it, reset by
     * PopupDismissListener however the popup closes.
     */
    private boolean mIsClickMenuButton = false;
    
    private HomeDisplayFragmentAdapter mPagerAdapter;
    private DataOfWallpaper mNewDataSource;
    
    private View mParentContainer;
    private MyPopupList mPopupList;
    private DialogExaminBox mCheckBoxDialog;
    
    /**
     * Rebuilds the pager whenever the broadcast action matches, ignoring case; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver changeEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String eventName = intent.getAction();
        	if (eventName.equalsIgnoreCase("wallpaperDataChangeEvent")) {
        		initViewPager();
        	}
        }
    };    
    
    private final View.OnClickListener mTakeOrPickPhotoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.takephoto_imagebutton) {
				onTakePhoto();
			} else if (v.getId() == R.id.pickphoto_imagebutton) {
				onPickPhoto();
			}
		}
	};
    
	private final View.OnClickListener mPositiveButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			takeOrPickPhoto();
		}
	};
	
	private ImageButton mRefreshImageButton;
	private ImageButton mGameStartBtn;
	
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        
        // Created before any refresh can start, because the download polling thread posts all its
        // messages to this handler.
        handler = new DownloadHandler();
        
        setContentView(R.layout.display_home_act);
        
        mParentContainer = findViewById(R.id.home_display_container);
        
        mLocalBtn = (Button) findViewById(R.id.local_btn);
        mNetworkBtn = (Button) findViewById(R.id.network_btn);
        mRefreshImageButton = (ImageButton) findViewById(R.id.refresh_imgbtn);
        mGameStartBtn = (ImageButton) findViewById(R.id.refresh_gamebtn);
        mIndicatorText = (TextView) findViewById(R.id.indicator_text);
        mMenuCatsTitle = (TextView) findViewById(R.id.menu_cats_title);
        btnCategory = (ImageButton) findViewById(R.id.menu_category_btn);
  
        mViewPager = (ViewPager) findViewById(R.id.pager);
        
        mMenuCatsTitle.setClickable(true);
        mMenuCatsTitle.setFocusable(true);
        // Only the first popup is created here; showPopupList makes a new one each time the menu
        // opens.
        mPopupList = FactoryPopupList.getPopupList(this, mParentContainer, mIsLocal);
        mMenuCatsTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCategory(btnCategory);
			}
		});
        
        IntentFilter filter = new IntentFilter("wallpaperDataChangeEvent");
        registerReceiver(changeEventReceiver, filter);
        
        // initViewStatus sets up views in local mode, then reloadDataSource switches to whichever
        // source was used last and fills the pager.
        initViewStatus();
        reloadDataSource();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(changeEventReceiver);
    	super.onDestroy();
    }

    /**
     * Chooses the source from the persisted flag: false means local, true means network, matching
     * what onLocal and onNetwork store.
     */
    private void reloadDataSource() {
    	DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
    	
    	if (dataList.lastDataType == false) {
    		onLocal(null);
    	}
    	else {
    		onNetwork(null);
    	}
    }

    /**
     * Starts in local mode (local button unclickable, refresh hidden) and adds a banner ad view
     * into the ad2 container.
     */
    private void initViewStatus() {
    	mLocalBtn.setClickable(false);
    	mRefreshImageButton.setVisibility(View.GONE);
    	
    	/*
    	 * admob
    	 */

    	adView = new AdView(this);
        adView.setAdUnitId(AdsIdUtils.MY_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);    
        
        AdRequest adRequest = new AdRequest.Builder().build();
        RelativeLayout layout =(RelativeLayout)findViewById(R.id.ad2);
        layout.addView(adView);
        adView.loadAd(adRequest);
	
    }
    
    private void initViewPager() {
    	// The old adapter is detached before it is dropped, so the pager releases its fragments
    	// before a new adapter is set.
    	if (mPagerAdapter != null) {
    		mViewPager.setAdapter(null);
    		mPagerAdapter = null;
    	}
    	DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
    	mCurrentPage = dataList.getDataSourcePageIndex();
    	
    	mNewDataSource = dataList.getDataSource();
        // Rounds up to whole pages. For example, with 10 images and ui_index_num of 4 this gives
        // 10/4 = 2, plus 1 for the remainder of 2, so 3 pages.
        mTotalPageNum = mNewDataSource.getImageCount() / MyApp.ui_index_num + (mNewDataSource.getImageCount() % MyApp.ui_index_num == 0 ? 0 : 1);
        
        LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.emptyimagelayout);
        emptyLayout.setVisibility(View.GONE);
        // With no images, the empty message is shown, the indicator is hidden and no adapter is
        // attached.
        if (mNewDataSource.getImageCount() < 1) {
        	emptyLayout.setVisibility(View.VISIBLE);
        }
        
        View mView = findViewById(R.id.indicator_layout);
        if (mNewDataSource.getImageCount() < 1) {
        	mView.setVisibility(View.GONE);
        }
        else {
        	mView.setVisibility(View.VISIBLE);
        }
        
        
        // The category title is replaced only when a last display class name is stored; otherwise
        // the title set by onLocal or onNetwork stays.
        if (!dataList.getLastDisplayClassName().equalsIgnoreCase("")) {
        	mMenuCatsTitle.setText(dataList.getLastDisplayClassName());
        }
        
        // The restored page is applied, and the indicator is set directly so its text and
        // mCurrentPage reflect that page at once.
        if (mNewDataSource.getImageCount() > 0) {
        mPagerAdapter = new HomeDisplayFragmentAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(mCurrentPage);
        onChangePageIndicatorStatus(mCurrentPage);
        }
        
        // Persists the shared data after every rebuild, including the current source type.
        DataListOfWallpaper.SaveObject();
    }
    
    /**
     * Reads the pager itself, not mCurrentPage.
     */
    public int getCurrentPage() {
    	return mViewPager.getCurrentItem();
    }
    
    /**
     * Takes a View so it fits the android:onClick signature. The argument is ignored, which lets
     * reloadDataSource pass null.
     */
    public void onLocal(View view) {       
        mIsLocal = true;
        mMenuCatsTitle.setText(R.string.text_cate_local_title);
    	mRefreshImageButton.setVisibility(View.GONE);
        swapButtonBackgroundRes(mLocalBtn);
        DataListOfWallpaper.getShareObject().lastDataType = false;
        initViewPager();
    }
    
    /**
     * A network status of 0 only shows a toast; the view still switches to the network data
     * already stored in the shared object.
     */
    public void onNetwork(View view) {
    	mIsLocal = false;
    	int status = ToCheckWiFi.checkNetworkInfo(this);  
    	if(status == 0)
    	{
    		Toast toast = Toast.makeText(getApplicationContext(), R.string.txt_network_status_info, Toast.LENGTH_LONG);
    		toast.show();
    	}
    	mMenuCatsTitle.setText(R.string.text_cate_network_title);
    	mRefreshImageButton.setVisibility(View.VISIBLE);
        swapButtonBackgroundRes(mNetworkBtn);
        
        DataListOfWallpaper.getShareObject().lastDataType = true;
        initViewPager();
    }

    /**
     * Downloads the network index only when checkNetworkInfo reports a nonzero status, saving it
     * as index.dat in the download directory.
     */
    public void onRefresh(View view) {
    	int status = ToCheckWiFi.checkNetworkInfo(this); 
    	if(status == 0)
    	{
    		Toast toast = Toast.makeText(getApplicationContext(), R.string.txt_network_status_info, Toast.LENGTH_LONG);
    		toast.show();
    	}
    	else
    	{
    		String savePath = MyFileUtils.mDownloadDir + "index.dat";	
    		String url = "http://www.wallpaper-host.example/wallpaper_lib/index.dat";
    		downLoadFile(savePath, url);
    	}
    }    

    
    /**
     * The chosen source button gets the pressed background and is made unclickable, so tapping the
     * active source again does nothing. The game button can appear only in local mode, and only
     * when ONLY_WALLPAPER is false.
     */
    private void swapButtonBackgroundRes(View currentV) {	
		switch (currentV.getId()) {		
        case R.id.local_btn:
            mLocalBtn.setBackgroundResource(R.drawable.ic_titlebar_center_btn_left_pre);
            mLocalBtn.setClickable(false);
            mLocalBtn.setTextColor(getResources().getColor(R.color.center_btn_select_text_color));
            mNetworkBtn.setBackgroundResource(R.drawable.ic_titlebar_center_btn_right_rel);
            mNetworkBtn.setClickable(true);
            mNetworkBtn.setTextColor(getResources().getColor(R.color.center_btn_unselect_text_color));
            if (MyApp.ONLY_WALLPAPER) {
            	mGameStartBtn.setVisibility(View.GONE);
            }
            else {
            	mGameStartBtn.setVisibility(View.VISIBLE);
            }
            break;

        case R.id.network_btn:           
            mNetworkBtn.setBackgroundResource(R.drawable.ic_titlebar_center_btn_right_pre);
            mNetworkBtn.setClickable(false);
            mNetworkBtn.setTextColor(getResources().getColor(R.color.center_btn_select_text_color));
            mLocalBtn.setBackgroundResource(R.drawable.ic_titlebar_center_btn_left_rel);
            mLocalBtn.setClickable(true);
            mLocalBtn.setTextColor(getResources().getColor(R.color.center_btn_unselect_text_color));
            mGameStartBtn.setVisibility(View.GONE);
            break;
        }
    }
    
    /**
     * The first call opens the popup and the next call closes it, because the flag is flipped
     * before showPopupList reads it.
     */
    public void onCategory(View anchor) {
    	anchor.setBackgroundResource(R.drawable.ic_tabbar_menu_cats_indicator_expand);
    	mIsClickMenuButton = !mIsClickMenuButton;
    	showPopupList(anchor, mIsClickMenuButton);
    }
    
    private void showPopupList(View anchor, boolean toShowing) {
    	if (!toShowing) {
    		dismissPopupList();
    		return;
    	}
    	// popStatus is cleared before showing, so the dismiss listener reloads data only if
    	// something sets it to true while the popup is open.
    	DataListOfWallpaper.getShareObject().popStatus = false;
    	// A new popup is built with the current mIsLocal, so its list matches the active source.
    	mPopupList = FactoryPopupList.getPopupList(this, mParentContainer, mIsLocal);
    	mPopupList.showPopup(anchor);
    	mPopupList.setOnDissmissListener(new PopupDismissListener(anchor));
    }
    
    public void dismissPopupList() {
    	if (mPopupList != null) {
    		mPopupList.dismiss();
    		mPopupList = null;
    	}
    }
    
    public boolean isPopupListShowed() {
    	return mIsClickMenuButton;
    }
    
    /**
     * Restores the collapsed menu icon and the toggle flag whenever the popup closes, whether or
     * not it was closed through onCategory.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
    	private final View anchor;
    	public PopupDismissListener(View anchor) {
    		this.anchor = anchor;
    	}

		@Override
		public void onDismiss() {
			mIsClickMenuButton = false;
	    	anchor.setBackgroundResource(R.drawable.ic_tabbar_menu_cate_indicator);
	    	
	    	// Reloads and saves only when popStatus was set during this popup session.
	    	if(DataListOfWallpaper.getShareObject().popStatus)
	    	{
	    		  reloadDataSource();
	    	      DataListOfWallpaper.SaveObject();
	    	}
		}
    	
    }
    
    
    /**
     * Closes the check-box, photo and exit dialogs whenever the activity stops, so none stays open
     * over a hidden screen.
     */
    @Override
	protected void onStop() {
		super.onStop();
		//Destroy the dialogs that may still be showing
        if (mCheckBoxDialog != null) {
        	mCheckBoxDialog.destoryDialog();
        }
        
        dismissTakeOrPickPhotoDialog();
        dismissExitDialog();
	}

    
    /**
     * DialogExaminBox decides whether it needs to be shown. If it is shown, its positive button
     * leads to the photo dialog; otherwise the photo dialog opens at once.
     */
    public void onImageTool(View anchor) {
    	mCheckBoxDialog = new DialogExaminBox(this);
    	if (mCheckBoxDialog.isShouldShow()) {
    		mCheckBoxDialog.show();
    		mCheckBoxDialog.setPositiveButtonOnClickListener(mPositiveButtonOnClickListener);
    		
    	} else {
    		takeOrPickPhoto();
    	}
    }
    
    /**
     * Finishes after starting ActivityMain, so this screen is not left on the back stack.
     */
    public void onStartGame(View anchor) { 
    	Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
    	finish();
    }    
  
    /**
     * The pre-decrement updates mCurrentPage before the pager moves; onPageSelected then sets it
     * again to the same value.
     */
    public void onPrevious(View anchor) {
    	if (mCurrentPage < 1) {
    		Toast toast = Toast.makeText(getApplicationContext(), R.string.is_first, Toast.LENGTH_LONG);
    		toast.show();
    	}
    	else {
    		mViewPager.setCurrentItem(--mCurrentPage, true);
    	}
    }
    
    /**
     * The last valid index is mTotalPageNum - 1. For example, with 3 pages the button stops at
     * index 2.
     */
    public void onNext(View anchor) {
    	if (mCurrentPage >= mTotalPageNum-1) {
    		Toast toast = Toast.makeText(getApplicationContext(), R.string.is_last, Toast.LENGTH_LONG);
    		toast.show();
    	}
    	else {
    		mViewPager.setCurrentItem(++mCurrentPage, true);
    	}
    }
    
    private void takeOrPickPhoto() {
		showTakeOrPickPhotoDialog();
	}
  
	private DialogCustom mTakeOrPickPhotoDialog;
	/**
	 * Any earlier photo dialog is dismissed first, so only one is open at a time.
	 */
	private void showTakeOrPickPhotoDialog() {
		dismissTakeOrPickPhotoDialog();
		View dialogContentView = View.inflate(this, R.layout.dialog_take_or_pick_photo, null);
		ImageButton takephotoButton = (ImageButton) dialogContentView.findViewById(R.id.takephoto_imagebutton);
		ImageButton pickphotoButton = (ImageButton) dialogContentView.findViewById(R.id.pickphoto_imagebutton);
		takephotoButton.setOnClickListener(mTakeOrPickPhotoListener);
		pickphotoButton.setOnClickListener(mTakeOrPickPhotoListener);
		
		mTakeOrPickPhotoDialog = new DialogCustom(this);
		mTakeOrPickPhotoDialog.setContentView(dialogContentView);
		mTakeOrPickPhotoDialog.setTitle(R.string.text_take_or_pick_photo_title);
		// Only show the dialog while the activity is not finishing
		if (!isFinishing()) {
			mTakeOrPickPhotoDialog.show();
		}
	}

	private void dismissExitDialog() {
		if (mExitDialog != null) {
			mExitDialog.dismiss();
		}
	}
	
    /**Start the system camera to capture a photo*/
	private void onTakePhoto() {
		// The camera writes the full image to DEFAULT_CROP_SRC_FILE, and onTakePhotoResult crops
		// that file; the returned Intent is not used.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MyFileUtils.DEFAULT_CROP_SRC_FILE)));
        startActivityForResult(intent, MyApp.REQUEST_CODE_TAKE_PHOTO);
	}
	
	/**Pick a photo from the gallery*/
	private void onPickPhoto() {
		// Restricts the picker to images; the chosen item's Uri arrives in onPickPhotoResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");  
		startActivityForResult(intent, MyApp.REQUEST_CODE_PICK_PHOTO);  
	}
	
	private void dismissTakeOrPickPhotoDialog() {
		if (mTakeOrPickPhotoDialog != null) {
			mTakeOrPickPhotoDialog.dismiss();
			mTakeOrPickPhotoDialog = null;
		}
	}
  
    public void onPageScrollStateChanged(int state) {
    	if (state == ViewPager.SCROLL_STATE_IDLE) {
    		MyApp.toDoLoading = true;
    	} else {
    		MyApp.toDoLoading = false;
    	}
    }
     
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	 
	
	public void onPageSelected(int position) {
		onChangePageIndicatorStatus(position);
	}
    
	/**
	 * Shows a one-based position; for example, page index 0 of 3 reads "1/3". It also keeps
	 * mCurrentPage in step with swipes.
	 */
	private void onChangePageIndicatorStatus(int position) {
		mIndicatorText.setText((position+1) + "/" + mTotalPageNum);
		mCurrentPage = position;
	}
   
	/**
	 * Only RESULT_OK advances the photo chain, so a cancel at any step ends it. super is called in
	 * every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case MyApp.REQUEST_CODE_TAKE_PHOTO:
				onTakePhotoResult();
				break;
			case MyApp.REQUEST_CODE_PICK_PHOTO:
				onPickPhotoResult(data);
				break;
			case MyApp.REQUEST_CODE_CROP:
				onCropResult();
				break;
			// The switch needs REQUEST_SET_CONTACT to differ from the MyApp request codes, because
			// Java rejects duplicate case labels.
			case REQUEST_SET_CONTACT:
				onContactPickerResult(data);
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Crops the camera output file and starts the crop with REQUEST_CODE_CROP, so onCropResult
	 * runs when it succeeds.
	 */
	private void onTakePhotoResult() {
        Intent intent = MyApp.getInstance().cropRectImage(MyFileUtils.DEFAULT_CROP_SRC_FILE, 
        		MyFileUtils.DEFAULT_CROP_DEST_FILE, 
        		1, 
        		ScreenSizeUtil.getInstance(getApplicationContext()).getScreenWidth());
        startActivityForResult(intent, MyApp.REQUEST_CODE_CROP);
	}
	
	private void onPickPhotoResult(Intent data) {
        // The gallery result's Uri, as a string, is the crop source here, instead of the camera
        // file.
        Uri uri=data.getData();

        Intent intent = MyApp.getInstance().cropRectImage(uri.toString(), 
        		MyFileUtils.DEFAULT_CROP_DEST_FILE, 
        		1, 
        		ScreenSizeUtil.getInstance(getApplicationContext()).getScreenWidth());
        startActivityForResult(intent, MyApp.REQUEST_CODE_CROP);
	}
	
	/**
	 * After cropping, the user is asked to pick a contact to receive the image.
	 */
	private void onCropResult() {
		setContactsPhotoAction();
	}
	
	protected static final int REQUEST_SET_CONTACT = 3;
	/**
	 * Takes the last path segment of the picked contact Uri as a numeric id; Long.valueOf throws
	 * NumberFormatException if it is not a number. A toast reports whether the photo was set.
	 */
	void onContactPickerResult(Intent data) {
		Uri contractsUri = data.getData();
		boolean flag = MyApp.getInstance().setDisplayPhotoByRawContactId(Long.valueOf(contractsUri.getLastPathSegment()), 
				MyFileUtils.DEFAULT_CROP_DEST_FILE);
		MyApp.showToast(flag ? getString(R.string.info_set_successful) : getString(R.string.info_set_fail));
	}

	protected void setContactsPhotoAction() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,  
                ContactsContract.Contacts.CONTENT_URI);  

        startActivityForResult(contactPickerIntent, REQUEST_SET_CONTACT);		
	}
	
	private DialogCustom mExitDialog;
	private AdView adView;	
	/**
	 * Empties the adapter so its fragments are removed, opens the exit screen and finishes this
	 * activity, then clears the shared image cache. super is not called.
	 */
	@Override
	public void onBackPressed() {
		if (mPagerAdapter != null) {
			mPagerAdapter.clearCache();
		}
		Intent intent = new Intent(this, ExitAdActivity.class);
		startActivity(intent);
		finish();
		ImageCache.getInstance().clearCache();
	}
	
	/**
	 * A FragmentStatePagerAdapter where each page shows up to ui_index_num wallpapers taken from
	 * mNewDataSource.
	 */
	class HomeDisplayFragmentAdapter extends FragmentStatePagerAdapter {
		/**
		 * The image count is captured when the adapter is built; initViewPager makes a new adapter
		 * whenever the data source changes.
		 */
		private int dataSize = mNewDataSource.getImageCount();
		
		public HomeDisplayFragmentAdapter() {
			super(getSupportFragmentManager());
		}
		
		/**
		 * Setting the count to 0 and notifying, together with POSITION_NONE, makes the pager
		 * remove every page.
		 */
		public void clearCache() {
			dataSize = 0;
			this.notifyDataSetChanged();
		}
		
		/**
		 * Gives each fragment its own slice of images. For example, with ui_index_num 4 and
		 * dataSize 10, position 2 gets realPos 8 and remain 2, so images 8 and 9.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new FragmtHomeDisplay();
				Bundle args = new Bundle();
				args.putInt("layout_res", R.layout.display_3_home_fragmt);
				int realPos = position * MyApp.ui_index_num;
				int remain = dataSize - realPos;
				remain = remain >= MyApp.ui_index_num ? MyApp.ui_index_num : remain;
				String[] savePaths = new String[remain];
				String[] downPaths = new String[remain];
				int i,j;
				for (i = realPos, j=0; i < realPos + remain; i++, j++){
					DataOfWallpaper.ImageObject imObj = mNewDataSource.imageList.get(i);
					savePaths[j] = imObj.getSavePath();
					downPaths[j] = imObj.getUrl();
				}
				args.putStringArray("key_save_paths", savePaths);
				args.putStringArray("key_down_paths", downPaths);
				fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Rounds up, so a final partial page is still counted.
		 */
		@Override
		public int getCount() {
			return dataSize/MyApp.ui_index_num + (dataSize % MyApp.ui_index_num == 0 ? 0 : 1);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
		
		/**
		 * POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Calls the fragment's clear before the default destroy removes it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			FragmtHomeDisplay mFragmtHomeDisplay = (FragmtHomeDisplay) object;
			if (mFragmtHomeDisplay != null)
				mFragmtHomeDisplay.clear();
			super.destroyItem(container, position, object);
		}
	}
	
	/**
	 * Shared by setProgress and stopProgress; null means no progress dialog is showing.
	 */
	public ProgressDialog pd;
	Handler handler;

	private MutilDowns multiDownload;
	/**
	 * Built on the main thread in onCreate, so messages from the polling thread are handled on the
	 * UI thread. what 1 means finished, 2 carries a percent string in obj, and any other value
	 * only closes the dialog.
	 */
	class DownloadHandler extends Handler {

		public DownloadHandler() {
	

		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onDownFileFinish();
				stopProgress();
				break;
			case 2:
				String strMsg = (String) msg.obj;
				setProgress(strMsg);
				
				break;
			case -1:
				stopProgress();
				break;
			default:
				stopProgress();
				break;
			}
		}
	}

	/**
	 * An empty string counts as 0; downLoadFile passes it to show the dialog before any progress
	 * arrives. The dialog is created on the first call and reused after that.
	 */
	public void setProgress(String percent) {

		String msg = getResources().getString(R.string.txt_download_msg);
		int iPct = 0;
		if (!percent.equals(""))
			iPct = Integer.parseInt(percent);

		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(msg);
			pd.show();
		}
		pd.setProgress(iPct);
	}

	public void stopProgress() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * Parses the downloaded index into the shared data and reloads the current source. If the file
	 * is missing, nothing happens; if parsing fails, the exception is printed and no toast is
	 * shown.
	 */
	private void onDownFileFinish() {
		String savePath = MyFileUtils.mDownloadDir + "index.dat";		
		if (new File(savePath).exists())
		{
			InputStream modelInputStream;
			try {
				modelInputStream = new FileInputStream(new File(savePath));
				DataListOfWallpaper.parseNetworkCfg(modelInputStream);	
				reloadDataSource();
                Toast.makeText(getApplicationContext(), R.string.txt_network_refresh_info, Toast.LENGTH_LONG).show();			    	
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		    							
		}
			
	}


	/**
	 * Raw AsyncTask whose parameters are, in order, the URL, the save path and the thread count as
	 * a string.
	 */
	class downTask extends AsyncTask {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {

		}

		protected void onPostExecute(String strtxt) {
			

		}

		protected void onProgressUpdate(int iPercent) {
			

		}

		/**
		 * Returns right after starting MutilDowns and a separate polling thread, so the task ends
		 * at once while those threads carry on.
		 */
		@Override
		protected Object doInBackground(Object[] arrParams) {

			String bookFolderTMP = MyFileUtils.mDownloadDir;
			// The thread count comes in as a string; downLoadFile always passes "1".
			int startThread = Integer.parseInt((String) arrParams[2]);	
			final MutilDowns multiDownload = new MutilDowns(startThread, (String) arrParams[0],(String) arrParams[1], bookFolderTMP);
			multiDownload.start();
			Thread tdDownload = new Thread(new Runnable() {

				public void run() {
					long lastdata = 0;
					long currData;
					Date dateStarTime = new Date();
					long lnStartTime = dateStarTime.getTime();
                    
					// the download thread ends early when it fails
					while (multiDownload.getPercntInt() < 100 && multiDownload.isAlive()) {
						// Each pass sleeps 200 ms and posts the current percent; polling stops at
						// 100 percent or when the download thread is no longer alive.
						try {
							Thread.sleep(200);
							Date dateTime = new Date();
							long lnCurrTime = dateTime.getTime();
							currData = multiDownload.getFileDownloadTotal();
							if (currData != lastdata) {
								lastdata = currData;// 保存当前已经下载的数据量
															
							}
														
							Message m = new Message();
							m.obj = "" + multiDownload.getPercntInt();
							m.what = 2;
							handler.sendMessage(m);

						} catch (InterruptedException e) {

							// An interrupted sleep posts -1, which closes the progress dialog.
							Message m = new Message();
							m.what = -1;
							handler.sendMessage(m);
						}

					}
					Message m = new Message();
					// Only a full 100 percent leads to parsing; anything else, such as a download
					// thread that ended early, just closes the dialog.
					if (multiDownload.getPercntInt() == 100) {
						m.what = 1;
						handler.sendMessage(m);
					} else {
						m.what = -1;
						handler.sendMessage(m);
					}
				}

			});
			tdDownload.start();
			

			return true;
		}
	}
	
	private downTask task = null;
	/**
	 * Shows the progress dialog first and removes any earlier index.dat, so the file that
	 * onDownFileFinish reads comes only from this download.
	 */
	protected void downLoadFile(String savePath, String httpUrl) {		
		setProgress("");
		
		String [] arrParam = new String[3];
		arrParam[0] = httpUrl;
		arrParam[1] = savePath;
		arrParam[2] = "1";
		

		if (new File(savePath).exists()) {
			try {
				new File(savePath).delete();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

		}

		task = new downTask();
		task.execute(arrParam);	
		
	}    
	
	private String versionName = "";

    /**
     * Marks an update when the stored package version differs from the installed versionName. If
     * either value is missing, it also marks an update and stores "t". The asset index is parsed
     * only while the shared data holds no entries.
     */
    private void parseWallpaperData() {	        	 
		 try {
	    	 versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
	     } catch (PackageManager.NameNotFoundException e) {
	         e.printStackTrace();
	     }
		 
		 DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
		 if (dataList == null)
		 {
			 MyApp.showLog("dataList is null...");
			 return;
		 }
		 
		 if((dataList.pkgVersion != null) && (versionName != null) ) {
			 if(!dataList.pkgVersion.equalsIgnoreCase(versionName)) {
				 dataList.updateStatus = true;
				 dataList.pkgVersion = versionName;
			 }
			 else 	dataList.updateStatus = false;
		 }
		 else {	
			 dataList.updateStatus = true;
			 dataList.pkgVersion = "t"; 
		 }
		 
		 if (dataList.getDataCount() < 1) {
			 parse(dataList);
		 }
    }

    /**
     * Scans the asset index in one pass, with nums marking where the next token starts. Text
     * ending in '*' names a category, text ending in '?' names an image in it, and '=' saves the
     * current category. For example, "A*x?y?=B*z?" saves A with x and y at '=', and saves B with z
     * after the loop.
     */
    private void parse(DataListOfWallpaper dataList) {
		int nums = 0;
		String dataFile = "config_data/index.dat";		
		
		DataOfWallpaper wallpaperObject = null;
		String className = "";		
		
		try {			
			// The MD5 of the raw asset bytes is stored as cfgMd5.
			byte[] btBuffer = MyFileUtils.encodeStream(getAssets().open(dataFile));
			String md5 = MD5Util.getMd5(btBuffer);
		    dataList.cfgMd5 = md5;
		    
			String dataInfo = new String(btBuffer);			
			DataOfWallpaper.ImageObject objImgObj = null;
			
			for (int i = 0; i < dataInfo.length(); i++) {
				if (dataInfo.charAt(i) == '=') {
					nums = i;
					nums += 1;
					// set last item category name
					// save current category obj
					if (wallpaperObject != null) {
					    dataList.lastNetworkClassName = wallpaperObject.classDataName;
					    dataList.SaveWallpaperData(wallpaperObject);
					}
				} else if (dataInfo.charAt(i) == '*') {
					className = dataInfo.substring(nums, i);
					// The category is fetched from the shared list to be filled, and its name is
					// registered with AddObject.
					wallpaperObject = dataList.getWallpaperData(className);
					nums = i;
					nums += 1;					 					
					
					dataList.AddObject(className);
				} else if (dataInfo.charAt(i) == '?') {
					String imageName = dataInfo.substring(nums, i);
					// Images found before any category name are skipped.
					if (wallpaperObject != null) {
						objImgObj = wallpaperObject.new ImageObject();
						objImgObj.className = wallpaperObject.classDataName;
						objImgObj.imageName = imageName;
						// Each image's MD5 is computed from its URL string, not from the file
						// contents.
						objImgObj.imageMd5 = MD5Util.getStringMd5(objImgObj.getUrl());
						wallpaperObject.addImageObject(objImgObj);
					}
					nums = i;
					nums += 1;					
				}
			}
			// the last category has no '=' after it
			if (wallpaperObject != null) {
			    dataList.lastNetworkClassName = wallpaperObject.classDataName;
			    dataList.SaveWallpaperData(wallpaperObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String paperStr = null;
		AssetManager assetManager = MyApp.getInstance().getAssets();
		String[] images = null;
		try {
			// Lists the bundled "image" asset folder; each file is added to the "Locals" category
			// with "sm_" in front of its name.
			images = assetManager.list("image");
			
		} catch (IOException e) {
		}
		wallpaperObject = dataList.getWallpaperData("Locals");
		for (int i = 0; i < images.length; i++) {
			paperStr = "sm_" + images[i];
			DataOfWallpaper.ImageObject objImgObj = wallpaperObject.new ImageObject();
			objImgObj.className = "Locals";
			objImgObj.imageName = paperStr;
			objImgObj.imageMd5 = MD5Util.getStringMd5(objImgObj.getUrl());
			wallpaperObject.addImageObject(objImgObj);
		}
		
		// Saves the Locals category, then persists the whole shared object.
		dataList.SaveWallpaperData(wallpaperObject);
		DataListOfWallpaper.SaveObject();
	}
    
}
