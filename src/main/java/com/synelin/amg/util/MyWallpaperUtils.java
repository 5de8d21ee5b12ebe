/*
 * Builds wallpaper-sized bitmaps from a source image by cropping a window out of it and stretching
 * that window onto a fresh ARGB_8888 canvas. The two AutoClipSingle methods size their output from
 * MyApp.desiredMinimumWidth and MyApp.DesiredMinimumHeight. AutoClipBitmap sizes it from the
 * screen size the caller passes and MyApp.singleStatus, then hands the crop to ScaleClipBitmap or
 * ScaleClip2Bitmap. ScaleCacheBitmap halves large images and recycles the input. Every method
 * returns null for a null input, and otherwise returns a newly allocated bitmap.
 */
package com.synelin.amg.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.synelin.amg.MyApp;

public class MyWallpaperUtils {

    /**
     * Keeps the source's own width, centres it horizontally, and stretches its full height to
     * DesiredMinimumHeight; the columns on either side stay transparent. For example, a target
     * width of 1080 and a 600-wide source give marginLeft 240, so the source is drawn at x 240 to
     * 840. A source wider than the target gives a negative margin, and its edges fall outside the
     * canvas.
     */
    public static Bitmap AutoClipSingleBitmapForCut(Bitmap objectBitmap) {

	Bitmap finalBitmap = objectBitmap;

	if (objectBitmap == null) {
	    return finalBitmap;
	}

	Bitmap getScreenBitmap = Bitmap.createBitmap(
		MyApp.desiredMinimumWidth, MyApp.DesiredMinimumHeight,
		Bitmap.Config.ARGB_8888);
	int marginLeft = (MyApp.desiredMinimumWidth - objectBitmap.getWidth()) / 2;

	Canvas canvas = new Canvas(getScreenBitmap);
	Rect src = new Rect();
	Rect dst = new Rect();

	src.left = 0;
	src.top = 0;
	src.right = objectBitmap.getWidth();
	src.bottom = objectBitmap.getHeight();

	dst.left = marginLeft;
	dst.top = 0;
	dst.right = objectBitmap.getWidth() + marginLeft;
	dst.bottom = MyApp.DesiredMinimumHeight;

	canvas.drawBitmap(objectBitmap, src, dst, null);

	canvas.save(Canvas.ALL_SAVE_FLAG);
	canvas.restore();

	finalBitmap = getScreenBitmap;

	return finalBitmap;
    }

    /**
     * Takes a centred source window whose aspect ratio matches currnetWidth : DesiredMinimumHeight
     * and stretches it into a column currnetWidth wide, centred on the target.
     */
    public static Bitmap AutoClipSingleBitmap(Bitmap objectBitmap,
	    int currnetWidth) {

	Bitmap finalBitmap = objectBitmap;

	if (objectBitmap == null) {
	    return finalBitmap;
	}

	Bitmap getScreenBitmap = Bitmap.createBitmap(
		MyApp.desiredMinimumWidth, MyApp.DesiredMinimumHeight,
		Bitmap.Config.ARGB_8888);
	// This is the number of source columns that keep the aspect ratio at full source height,
	// truncated by integer division. A 1200x1600 source with currnetWidth 720 and
	// DesiredMinimumHeight 1280 gives 900, so marginLeftSrc is 150 and the window runs from x 150
	// to 1050.
	int scaleWidth = objectBitmap.getHeight() * currnetWidth
	/ MyApp.DesiredMinimumHeight;
	int marginLeftSrc = (objectBitmap.getWidth() - scaleWidth) / 2;

	Canvas canvas = new Canvas(getScreenBitmap);
	Rect src = new Rect();
	Rect dst = new Rect();

	src.left = marginLeftSrc;
	src.top = 0;
	src.right = src.left + scaleWidth;
	src.bottom = objectBitmap.getHeight();

	// With a target width of 1440 and currnetWidth 720 this is 360, so the column covers x 360 to
	// 1080.
	int marginLeftDst = (MyApp.desiredMinimumWidth - currnetWidth) / 2;

	dst.left = marginLeftDst;
	dst.top = 0;
	dst.right = dst.left + currnetWidth;
	dst.bottom = MyApp.DesiredMinimumHeight;

	canvas.drawBitmap(objectBitmap, src, dst, null);

	canvas.save(Canvas.ALL_SAVE_FLAG);
	canvas.restore();

	finalBitmap = getScreenBitmap;

	return finalBitmap;
    }

    public static Bitmap AutoClipBitmap(Bitmap bmBackground, int screenWidth,
	    int screenHeight) {

	int iScreenWidth = screenWidth;
	int iScreenHeight = screenHeight;
	Bitmap bmTemp = null;
	Bitmap bmScale = null;
	int iImgWidth = 0, iImgHeight = 0, iScaleWidth = 0, iScaleHeight = 0;
	int ivWidth = 0;

	if (bmBackground == null)
	    return bmBackground;

	iImgWidth = bmBackground.getWidth();
	iImgHeight = bmBackground.getHeight();

	// These are the source columns needed to match the screen aspect at full image height. With
	// screen 720x1280 and image 1000x1500 this is 720*1500/1280 = 843.
	iScaleWidth = iScreenWidth * iImgHeight / iScreenHeight;
	ivWidth = iScreenWidth;

	// When singleStatus is false, both the output width and the crop width are doubled.
	if (!MyApp.singleStatus) {
	    iScaleWidth = iScaleWidth * 2;
	    ivWidth *= 2;
	}

	// These are the source rows needed to match ivWidth:iScreenHeight at full image width. In the
	// example it is 1280*1000/720 = 1777, which ScaleClip2Bitmap clamps to the 1500 rows
	// available.
	iScaleHeight = iScreenHeight * iImgWidth / ivWidth;

	// A portrait image (taller than wide) is cropped top and bottom. A square or landscape image
	// is cropped left and right.
	if (iImgHeight > iImgWidth) {

	    bmTemp = Bitmap.createBitmap(ivWidth, iScreenHeight,
		    Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmTemp);
	    // The black fill shows through wherever the scaled image has transparent pixels.
	    canvas.drawColor(Color.BLACK);

	    bmScale = ScaleClip2Bitmap(bmBackground, iScaleHeight, ivWidth,
		    iScreenHeight);
	    canvas.drawBitmap(bmScale, 0, 0, null);

	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    canvas.restore();

	    bmBackground = bmTemp;
	} else {
	    bmTemp = Bitmap.createBitmap(ivWidth, iScreenHeight,
		    Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmTemp);
	    canvas.drawColor(Color.BLACK);

	    bmScale = ScaleClipBitmap(bmBackground, iScaleWidth, ivWidth,
		    iScreenHeight);
	    canvas.drawBitmap(bmScale, 0, 0, null);

	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    canvas.restore();

	    bmBackground = bmTemp;
	}

	return bmBackground;
    }

    /**
     * Crops a centred horizontal window of at most sacleWidth pixels and stretches it to iWidth by
     * iHeight.
     */
    public static Bitmap ScaleClipBitmap(Bitmap bmSrc, int sacleWidth,
	    int iWidth, int iHeight) {

	Bitmap bmScale = null;
	int iClipStartX;
	int iClipEndX;

	if (null == bmSrc)
	    return bmSrc;

	bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bmScale);

	// Clamped to 0 so a source narrower than sacleWidth is read from its left edge instead of a
	// negative offset.
	iClipStartX = (bmSrc.getWidth() - sacleWidth) / 2;
	if (iClipStartX < 0)
	    iClipStartX = 0;
	iClipEndX = Math.min(bmSrc.getWidth(), iClipStartX + sacleWidth);

	Rect rtSrc = new Rect(iClipStartX, 0, iClipEndX, bmSrc.getHeight());
	Rect rtDst = new Rect(0, 0, iWidth, iHeight);

	canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);

	canvas.save(Canvas.ALL_SAVE_FLAG);
	canvas.restore();

	bmSrc = bmScale;
	return bmSrc;
    }

    /**
     * Does the same as ScaleClipBitmap along the vertical axis. It takes a centred band of at most
     * sacleHeight rows, over the full source width, and stretches it to iWidth by iHeight.
     */
    public static Bitmap ScaleClip2Bitmap(Bitmap bmSrc, int sacleHeight,
	    int iWidth, int iHeight) {

	int iClipStartY;
	int iClipEndY;
	Bitmap bmScale = null;
	Rect rtSrc;
	Rect rtDst;

	if (bmSrc == null)
	    return bmSrc;

	bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bmScale);

	// The start is clamped to 0, so a source shorter than sacleHeight is used whole from its top
	// edge.
	iClipStartY = (bmSrc.getHeight() - sacleHeight) / 2;
	if (iClipStartY < 0) {
	    iClipStartY = 0;
	}
	iClipEndY = Math.min(bmSrc.getHeight(), iClipStartY + sacleHeight);

	rtSrc = new Rect(0, iClipStartY, bmSrc.getWidth(), iClipEndY);
	rtDst = new Rect(0, 0, iWidth, iHeight);

	canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
	canvas.save(Canvas.ALL_SAVE_FLAG);
	canvas.restore();

	bmSrc = bmScale;

	return bmSrc;

    }

    /**
     * Stretches the whole source to iWidth by iHeight without keeping the aspect ratio. Unlike the
     * other helpers, it needs an instance to call.
     */
    public Bitmap ScaleBitmap(Bitmap bmSrc, int iWidth, int iHeight) {
	Bitmap bmScale = null;
	int iSrcWidth;
	int iSrcHeight;

	if (null == bmSrc)
	    return bmSrc;

	bmScale = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bmScale);

	iSrcWidth = bmSrc.getWidth();
	iSrcHeight = bmSrc.getHeight();

	Rect rtSrc = new Rect(0, 0, iSrcWidth, iSrcHeight);
	Rect rtDst = new Rect(0, 0, iWidth, iHeight);

	canvas.drawBitmap(bmSrc, rtSrc, rtDst, null);
	canvas.save(Canvas.ALL_SAVE_FLAG);
	canvas.restore();

	bmSrc = bmScale;

	return bmSrc;
    }

    /**
     * Images within both of these bounds are left at full size by ScaleCacheBitmap.
     */
    private static final int largeHeight = 800;
    private static final int largeWidth = 960;

    public static Bitmap ScaleCacheBitmap(Bitmap source) {
	if (source == null)
	    return source;

	// This branch returns the same object, not a copy, so the input is not recycled.
	if (source.getHeight() <= largeHeight && source.getWidth() <= largeWidth) {
	    return source;
	}

	// 图片尺寸缩小一半
	Matrix matrix = new Matrix();
	// A 1920x1080 source becomes 960x540. A source is halved once only, even if the result is
	// still over the bounds.
	matrix.postScale(0.5f, 0.5f);
	Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
		source.getHeight(), matrix, true);

	// After this the source has been recycled, so callers must use only the returned bitmap.
	if (resizeBmp != null) {
	    source.recycle();
	}

	return resizeBmp;
    }
}
