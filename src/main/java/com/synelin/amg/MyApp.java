/*
 * Application subclass that acts as a process-wide holder. It keeps the running instance for
 * static access, and its static fields hold the image URI list, screen and cache sizes, mark names
 * and request codes that other classes read and write. getInstance returns null until onCreate
 * runs, so showToast and the instance getters need the application to exist first. It also builds
 * a crop-request intent and delegates contact photo updates to PicOfContactsUtils.
 */
package com.synelin.amg;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.synelin.amg.cache.ImageCacheParams;
import com.synelin.amg.util.PicOfContactsUtils;

import java.io.File;
import java.util.ArrayList;

public class MyApp extends Application {

	public static final String HOST_URL = "http://www.wallpapers.example/wallpaper_lib/";
	public static final String cfgName = "index.dat";
	
	/** 默认使用 3 型页面 布局文件 **/
	public static final int home_ui_style = R.layout.display_3_home_fragmt;
	/** 每页显示的图片数量 **/
	public static final int ui_index_num = 6;

	private static MyApp mInstance;

	public static final String paramInfoName = "index.dat";
	/** 默认是否使用手机默认壁纸管理  **/
	public static boolean ONLY_WALLPAPER = false;
	public static int imgWidthpx = 0;
	public static int imgHeightpx = 0;
	public static boolean toDoLoading = true;

	/**
	 * Resolved once, when the class loads, from the external storage directory. It has no trailing
	 * separator; getSdcardDir adds one.
	 */
	public static final String SDCARD_DIR = Environment
			.getExternalStorageDirectory() + "/readyifan";
	
	public static final String modeInfoName = "testmode.dat";
	
	public static boolean singleStatus=false;
	public static int desiredMinimumWidth=1;
	public static int DesiredMinimumHeight=1;
	
	/**
	 * 获取本应用在SD卡上的文件夹路径
	 * 
	 * @return 以分隔符结尾的 SDCARD_DIR
	 */
	public static String getSdcardDir() {
		// Example: a SDCARD_DIR of /storage/x/readyifan becomes /storage/x/readyifan/. A value
		// that already ends with the separator is returned unchanged.
		String head = SDCARD_DIR;
		if (!head.endsWith(File.separator)) {
			head += File.separator;
		}
		return head;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored so that static helpers such as showToast can reach a Context.
		mInstance = this;
	}

	public static MyApp getInstance() {
		return mInstance;
	}

	// ***********path
	public static String uri;
	/**
	 * Shared by all callers: setUriLists replaces the list reference, and MyFragment indexes into
	 * it by page position.
	 */
	public static ArrayList<String> uriLists;

	
	// ***********cache params
	public static ImageCacheParams XLargeImgParam = new ImageCacheParams(1920,
			1080);
	public static ImageCacheParams LargeImgParam = new ImageCacheParams(800, 600);
	public static ImageCacheParams SmImgParam = new ImageCacheParams(360, 270);
	
	public static ImageCacheParams mSmImgParam = new ImageCacheParams(200, 200);
	// ===========UI related===========//
	public static int screenHeightpx = 0;
	public static int screenWidthpx = 0;

	// ************ mark
	public final static String favMark = "Fav";
	public final static String changeEvent = "wallpaperDataChangeEvent";
	public final static String localMark = "Locals";
	public final static String downloadMark = "Download";

	/**
	 * The instance getter and the static setter work on the same static field, so every reference
	 * sees the last value set.
	 */
	public String getUri() {
		return uri;
	}

	public static void setUri(String uri) {
		MyApp.uri = uri;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, and NullPointerException
	 * if no list has been set.
	 */
	public String getImgUri(int item) {
		return uriLists.get(item);
	}

	public ArrayList<String> getUriLists() {
		return uriLists;
	}

	public void setUriLists(ArrayList<String> imgUriLists) {
		MyApp.uriLists = imgUriLists;
	}

	public final static int REQUEST_CODE_TAKE_PHOTO = 0;
	public final static int REQUEST_CODE_PICK_PHOTO = 1;
	public final static int REQUEST_CODE_CROP = 2;
	public final static int REQUEST_CODE_CONTACT_PICKER_RESULT = 3;

	public static void showToast(Object msg) {
		// msg + "" turns any object, including null, into text, so showToast(null) shows "null".
		Toast.makeText(getInstance(), msg + "", Toast.LENGTH_SHORT).show();
	}

	public static void showLog(Object msg) {
		Log.e("SZWallpaper-----------------", msg + "");
	}

	/**
	 * Only builds the intent; nothing here starts it. One value feeds both aspect sides and
	 * another feeds both output sides, so aspectXY 1 with outputXY 300 asks for a square 300 by
	 * 300 JPEG written to outPath.
	 */
	public Intent cropRectImage(String inPath, String outPath, int aspectXY,
			int outputXY) {
		Intent intent = new Intent("com.yeexm.crop.rect.CROPIMAGE");
		// 裁剪后参数
		Bundle extras = new Bundle();
		// 获取裁剪图片所在路径
		extras.putString("data", inPath);
		// 1:1比例裁剪图片
		extras.putInt("aspectX", aspectXY);
		extras.putInt("aspectY", aspectXY);
		// 图片宽高
		extras.putInt("outputX", outputXY);
		extras.putInt("outputY", outputXY);
		extras.putParcelable("output", Uri.fromFile(new File(outPath)));
		extras.putString("outputFormat", "JPEG");
		intent.putExtras(extras);
		return intent;
	}

	public boolean setDisplayPhotoByRawContactId(long id, String path) {
		PicOfContactsUtils util = new PicOfContactsUtils();
		// Returns whatever PicOfContactsUtils reports for setting the image at path as the photo
		// of the given contact id.
		return util.setPhotoByContactId(getContentResolver(), id, path);
	}
	
	
	
	
}
