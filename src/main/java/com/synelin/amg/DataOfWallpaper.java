/*
 * Serializable wallpaper class: a name plus an ordered list of image entries, with duplicates
 * detected by image and class name ignoring case. ImageObject is an inner class, so each entry
 * holds a reference to its enclosing DataOfWallpaper and is created with wp.new ImageObject().
 * Each entry derives its remote URL and local file path from its own fields.
 */
package com.synelin.amg;

import com.synelin.amg.util.MyFileUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DataOfWallpaper implements Serializable
{
	public String classDataName = "";
	public ArrayList<ImageObject> imageList = new ArrayList<ImageObject>();
	
	public DataOfWallpaper(String dataName)
	{
		classDataName = dataName;
	}
	
	public int getImageCount()
	{
		return imageList.size();
	}
	
	/**
	 * Returns the index of the first match, or -1 if there is none; for example, "SM_A.JPG"
	 * matches "sm_a.jpg" in the same class.
	 */
	public int Contains(ImageObject obj)
	{
		for(int i = 0;i<imageList.size();i++)
		{
			ImageObject tmpObj = imageList.get(i);
			if(tmpObj.imageName.equalsIgnoreCase(obj.imageName) && tmpObj.className.equalsIgnoreCase(obj.className) )
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public boolean delImageObject(ImageObject obj)
	{
		int rt = Contains(obj);
		
		if(rt!=-1)
		{
			imageList.remove(rt);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Appends only when no match exists, so the first entry wins and the order is preserved.
	 */
	public boolean addImageObject(ImageObject obj)
	{
		int rt = Contains(obj);
		
		if(rt==-1)
		{
			imageList.add(obj);
			return true;
		}
		
		return false;
	}
	
	public class ImageObject implements Serializable
	{
		public String imageName;
		public String className = "";
		public String imageMd5 = "";
		public String getSavePath(){
			String knowPath = "";
			
			// Locals entries are stored by name in mLocalDir; every other class is stored by
			// imageMd5 in mDownloadDir.
			if(className.equalsIgnoreCase("Locals")){
				knowPath = MyFileUtils.mLocalDir + imageName;
			}else{
				knowPath =  MyFileUtils.mDownloadDir + imageMd5;
			}
			
			return knowPath;
			
		}
		
		public String getUrl(){
			// Only spaces are encoded, as %20.
			return ("http://wallpapers.example/wallpaper_lib/"+className+"/"+imageName).replace(" ", "%20");
		}
	}
	
}
