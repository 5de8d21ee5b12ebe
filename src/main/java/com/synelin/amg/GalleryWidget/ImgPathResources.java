/*
 * Holds a wallpaper's small and large local file paths and its download URL.
 */
package com.synelin.amg.GalleryWidget;

public class ImgPathResources {
	public String smallLocalPath = null;
	public String largeLocalPath = null;
	public String downUrl = null;

}
