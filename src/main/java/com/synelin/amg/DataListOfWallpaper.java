/*
 * Serializable catalogue of wallpaper classes, kept as one shared instance and persisted in the
 * app files directory as WallpaperDataList. dataList holds class names in insertion order, while
 * the static dataObjectList caches each class's DataOfWallpaper. Each class is read lazily from a
 * file named after it and written back through SaveWallpaperData. DataParse fills the catalogue
 * from the bundled index and image assets, and parseNetworkCfg does the same from a given stream,
 * skipping content whose MD5 is unchanged. The last-* fields remember the class and page last
 * shown in local or network mode.
 */
package com.synelin.amg;

import android.content.res.AssetManager;
import android.util.Log;

import com.synelin.amg.GalleryWidget.ImgPathResources;
import com.synelin.amg.util.MD5Util;
import com.synelin.amg.util.MyFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DataListOfWallpaper implements Serializable
{
	static DataListOfWallpaper shareWallpaperDataList = null;
	/**
	 * Static fields are not serialized, so per-class objects live only in this map and in their
	 * own files.
	 */
	static HashMap<String,DataOfWallpaper> dataObjectList = new HashMap<String,DataOfWallpaper>();

	public String pkgVersion = "";
	public boolean updateStatus = true;

	/**
	 * When true, the network class name and page are used; when false, the local ones.
	 */
	public boolean lastDataType = false;

	public String lastLocalClassName = "";
	public int lastLocalClassIndex = 0;
	public int lastLocalClassPageIndex = 0;

	public String lastNetworkClassName = "";
	public int lastNetworkClassPageIndex = 0;
	public boolean popStatus = false;

	public String cfgMd5 = "";

	private static final String classDataName = "WallpaperDataList";
	public ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * Each lookup fills dataObjectList from disk, or with an empty class when no file exists.
	 */
	public void loadAllDataCache(){
		for (int i = 0; i < dataList.size(); i++) {
			getWallpaperData(i);
		}
	}
	
	public int getDataSourcePageIndex()
	{
		return (lastDataType)?lastNetworkClassPageIndex:lastLocalClassPageIndex;
	}
	
	/**
	 * In network mode, a null result falls back to the first loadable class; in local mode, it
	 * falls back to Locals. getWallpaperData(String) returns null only when a file exists but its
	 * read yields null without an exception.
	 */
	public DataOfWallpaper getDataSource()
	{
		String className = getLastClassName();
		
		if(lastDataType)
		{
			DataOfWallpaper mNewDataSource = getWallpaperData(className);
			if(mNewDataSource==null)
			{
				mNewDataSource = getWallpaperData(0);
			}
			return mNewDataSource;
		}
		else
		{
			DataOfWallpaper mNewDataSource = getWallpaperData(className);
			if(mNewDataSource==null)
			{
				mNewDataSource = getWallpaperData("Locals");
			}
			return mNewDataSource;
		}
		
	}
	
	/**
	 * The large image's name is the thumbnail name with every "sm_" removed, so sm_sea.jpg becomes
	 * sea.jpg. Large Locals images live in mLocalDir under that name. Others live in mDownloadDir
	 * under the MD5 of the remote URL, taken before spaces are encoded. A null imgObj returns an
	 * object with its fields left unset.
	 */
	public static ImgPathResources getResourceObject(DataOfWallpaper.ImageObject imgObj){
		ImgPathResources rsObj = new ImgPathResources();
		
		if(imgObj!=null){
			
			String largeName = imgObj.imageName.replaceAll("sm_", "");
			String largeUrl = "http://wallpapers.example/wallpaper_lib/"+imgObj.className+"/"+largeName;
			String largeMd5 = MD5Util.getStringMd5(largeUrl);
			String largeSavePath;
			if(imgObj.className.equalsIgnoreCase("Locals"))
				largeSavePath = MyFileUtils.mLocalDir + largeName;
			else
				largeSavePath = MyFileUtils.mDownloadDir + largeMd5;
			
			rsObj.downUrl = largeUrl.replace(" ", "%20");
			rsObj.largeLocalPath = largeSavePath;
			rsObj.smallLocalPath = imgObj.getSavePath();
			
		}
		
		return rsObj;
	}
	
	/**
	 * Deletes the large file and the thumbnail file when each exists; errors are printed.
	 */
	public static void deleteImageObject(DataOfWallpaper.ImageObject imgObj)
	{
		ImgPathResources rsObject = getResourceObject(imgObj);
		
		if(rsObject!=null)
		{
			try {
				
				if(new File(rsObject.largeLocalPath).exists()){
					new File(rsObject.largeLocalPath).delete();
				}
				
				if(new File(rsObject.smallLocalPath).exists()){
					new File(rsObject.smallLocalPath).delete();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	public String getLastDisplayClassName()
	{
		String className = (lastDataType)?lastNetworkClassName:lastLocalClassName;
		
		return className;
	}
	
	public String getLastClassName()
	{
		// In local mode, index 0 maps to Locals, 1 to Fav, and any other value to Download; for
		// example, lastLocalClassIndex 2 gives Download. In network mode, lastNetworkClassName is
		// returned unchanged.
		String t = (lastDataType)?lastNetworkClassName:(lastLocalClassIndex==0?"Locals":(lastLocalClassIndex==1?"Fav":"Download"));
		return t;
	}
	
	
	public int getDataCount()
	{
		return dataList.size();
	}

	/**
	 * If the position is out of range or the class there loads as null, this falls back to the
	 * first class in dataList that loads. An empty dataList returns null.
	 */
	public synchronized DataOfWallpaper getWallpaperData(int position) {
		DataOfWallpaper obj = null;

		if (position >= 0 && position < dataList.size()) {
			String className = dataList.get(position);

			obj = getWallpaperData(className);
		}

		// Fall back to the first class that can be loaded.
		if (obj == null) {

			for (int i = 0; i < dataList.size(); i++) {
				String className = dataList.get(i);
				obj = getWallpaperData(className);

				if (obj != null) {
					break;
				}
			}
		}

		return obj;
	}
	
	/**
	 * Checks the static cache first. On a miss, it reads the serialized file named after the class
	 * under mfilesDirPath, or creates an empty class when the file does not exist. A read error
	 * also creates an empty class and writes it out, replacing the unreadable file. Any non-null
	 * result is cached.
	 */
	public synchronized DataOfWallpaper getWallpaperData(String className)
	{
		DataOfWallpaper obj = null;
		
		if(dataObjectList.containsKey(className))
		{
			obj = dataObjectList.get(className);
		}
		
		if(obj==null)
		{
			try
			{
				Log.e("test", "重读文件"+MyFileUtils.mfilesDirPath + className);
				
				if (new File(MyFileUtils.mfilesDirPath + className).exists()) {
					Object newObj = MyFileSeriaUtils.ReadObject(
							MyFileUtils.mfilesDirPath, className);

					if (newObj != null) {
						obj = (DataOfWallpaper) newObj;
					}

				} else {

					obj = new DataOfWallpaper(className);
				}

			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				obj = new DataOfWallpaper(className);
				SaveWallpaperData(obj);
				
			}
			
			AddWallpaperData(obj);
		}
		
		
		return obj;
	}

	public synchronized void SaveWallpaperData(DataOfWallpaper obj) {
		Log.e("2014-05-06", "存储---->" + MyFileUtils.mfilesDirPath
				+ obj.classDataName);

		// Write failures are silently ignored.
		try {
			MyFileSeriaUtils.SaveObject(MyFileUtils.mfilesDirPath,
					obj.classDataName, obj);
		} catch (Exception ex) {

		}

	}

	public synchronized void AddWallpaperData(DataOfWallpaper obj) {
		if (obj != null) {
			Log.e("test", "AddWallpaperData "+ obj.classDataName);
			// Keyed by classDataName, so an object with the same name replaces the earlier entry.
			dataObjectList.put(obj.classDataName, obj);
		}
	}

	/**
	 * Lazily loads the shared instance from WallpaperDataList under MyFileUtils.mfilesDirPath,
	 * which ActivityFirstStart sets at launch. With no readable file, it creates a new instance
	 * stamped with the installed version name and saves it at once.
	 */
	public static synchronized DataListOfWallpaper getShareObject() {
		if (shareWallpaperDataList == null) {

			try {
				Object tmp = MyFileSeriaUtils.ReadObject(
						MyFileUtils.mfilesDirPath, classDataName);

				if (tmp != null) {
					shareWallpaperDataList = (DataListOfWallpaper) tmp;
				}
			} catch (Exception ex) {

			}

			if (shareWallpaperDataList == null) {
				shareWallpaperDataList = new DataListOfWallpaper();

				String versionName = "";
				try{
					versionName = MyApp.getInstance().getPackageManager()
							.getPackageInfo(MyApp.getInstance().getPackageName(), 0).versionName;
				}catch(Exception ex){
					
				}
				
				shareWallpaperDataList.pkgVersion = versionName;

				SaveObject();
			}
		}

		return shareWallpaperDataList;
	}

	public static synchronized void SetObject(DataListOfWallpaper obj) {
		if (obj != null) {
			// A null argument is ignored and the current instance is kept.
			shareWallpaperDataList = obj;
		}
	}

	public static synchronized void SaveObject() {
		if (shareWallpaperDataList != null) {
			try {
				MyFileSeriaUtils.SaveObject(MyFileUtils.mfilesDirPath,
						classDataName, shareWallpaperDataList);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Duplicates are matched ignoring case, so "Sea" and "sea" count as one. Returns true only
	 * when the name is appended.
	 */
	public boolean AddObject(String className) {

		for (int i = 0; i < dataList.size(); i++) {

			String tmpName = dataList.get(i);

			if (tmpName.equalsIgnoreCase(className)) {
				return false;
			}

		}

		dataList.add(className);

		return true;
	}

	// Returns the number of newly added images, or -1 if nothing was parsed.
	public static int parseNetworkCfg(InputStream in) {
		int result = -1;
		int count = 0;
		String newDataInfo = "";
		int prtPos = 0;

		DataListOfWallpaper mDataList = DataListOfWallpaper.getShareObject();

		DataOfWallpaper wp = null;

		if (in != null) {

			try {
				byte[] btBuffer = MyFileUtils.encodeStream(in);

				String md5Value = MD5Util.getMd5(btBuffer);

				// Unchanged bytes return -1 before any parsing. Otherwise the new MD5 is recorded
				// in memory on the shared instance.
				if (mDataList.cfgMd5.equalsIgnoreCase(md5Value)) {
					return -1;
				}
				mDataList.cfgMd5 = md5Value;

				newDataInfo = new String(btBuffer);

				// '=' starts a class entry, '*' ends a class name, '?' ends an image name.
				for (int i = 0; i < newDataInfo.length(); i++) {
					// For "=Nature*sm_a.jpg?sm_b.jpg?", the '*' yields class Nature and each '?'
					// yields one image. The next '=' or the end of the text saves Nature.
					if (newDataInfo.charAt(i) == '=') {
						prtPos = i + 1;

						if (wp != null) {
							// Saving the previous class also records it as lastNetworkClassName,
							// so the last class parsed ends up as the network class.
							mDataList.lastNetworkClassName = wp.classDataName;
							mDataList.SaveWallpaperData(wp);
						}

					} else if (newDataInfo.charAt(i) == '*') {

						String className = newDataInfo.substring(prtPos, i);
						// The existing class is loaded, so images already present are kept and new
						// ones are merged in.
						wp = mDataList.getWallpaperData(className);
						prtPos = i + 1;

						mDataList.AddObject(className);

					} else if (newDataInfo.charAt(i) == '?') {
						String imageName = newDataInfo.substring(prtPos, i);


						if (wp != null) {
							DataOfWallpaper.ImageObject imgObj = wp.new ImageObject();
							imgObj.className = wp.classDataName;
							imgObj.imageName = imageName;
							imgObj.imageMd5 = MD5Util.getStringMd5(imgObj
									.getUrl());

							// count rises only for images not already in the class, compared by
							// image and class name ignoring case.
							if (wp.addImageObject(imgObj)) {
								count++;

							}
						}

						prtPos = i + 1;
					}
				}
				// The last class has no '=' after it, so it is saved here.
				if (wp != null) {
					mDataList.lastNetworkClassName = wp.classDataName;
					mDataList.SaveWallpaperData(wp);
				}

				result = count;

			} catch (Exception ex) {
				// On an exception, result stays -1 even if some classes were already saved.
				ex.printStackTrace();
			}

		}

		return result;
	}

	public static void DataParse(DataListOfWallpaper mDataList) {
		String newDataInfo = "";
		int prtPos = 0;

		DataOfWallpaper wp = null;

		try {
			byte[] btBuffer = MyFileUtils.encodeStream(MyApp.getInstance()
					.getAssets().open("config_data/index.dat"));
			// The MD5 is stored unconditionally, so a later parseNetworkCfg given identical bytes
			// returns -1.
			mDataList.cfgMd5 = MD5Util.getMd5(btBuffer);
			newDataInfo = new String(btBuffer);

			// '=' starts a class entry, '*' ends a class name, '?' ends an image name.
			for (int i = 0; i < newDataInfo.length(); i++) {
				if (newDataInfo.charAt(i) == '=') {
					prtPos = i + 1;

					if (wp != null) {
						mDataList.lastNetworkClassName = wp.classDataName;
						mDataList.SaveWallpaperData(wp);
					}

				} else if (newDataInfo.charAt(i) == '*') {

					String className = newDataInfo.substring(prtPos, i);
					wp = mDataList.getWallpaperData(className);
					prtPos = i + 1;

					mDataList.AddObject(className);

				} else if (newDataInfo.charAt(i) == '?') {
					String imageName = newDataInfo.substring(prtPos, i);


					if (wp != null) {
						DataOfWallpaper.ImageObject imgObj = wp.new ImageObject();
						imgObj.className = wp.classDataName;
						imgObj.imageName = imageName;
						imgObj.imageMd5 = MD5Util.getStringMd5(imgObj.getUrl());

						wp.addImageObject(imgObj);
					}

					prtPos = i + 1;
				}
			}
			// The last class has no '=' after it, so it is saved here.
			if (wp != null) {
				mDataList.lastNetworkClassName = wp.classDataName;
				mDataList.SaveWallpaperData(wp);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		AssetManager assetManager = MyApp.getInstance().getAssets();
		String[] files;

		try {
			files = assetManager.list("image");
		} catch (IOException e) {
			files = null;
		}

		// Each file in the image asset folder becomes a Locals entry with an sm_ prefix; for
		// example, sea.jpg becomes sm_sea.jpg, stored at mLocalDir + sm_sea.jpg. Locals is cached
		// and saved but not appended to dataList.
		wp = mDataList.getWallpaperData("Locals");

		for (int i = 0; i < files.length; i++) {
			String imageName = "sm_"+files[i];
			
			String localImagePath = MyFileUtils.mLocalDir+imageName;
			
			DataOfWallpaper.ImageObject imgObj = wp.new ImageObject();
			imgObj.className = "Locals";
			imgObj.imageName = imageName;
			imgObj.imageMd5 = MD5Util.getStringMd5(imgObj.getUrl());

			wp.addImageObject(imgObj);
		}

		mDataList.SaveWallpaperData(wp);

		// Saves the shared catalogue after the Locals class, keeping cfgMd5 and the version on
		// disk.
		DataListOfWallpaper.SaveObject();


	}

}
