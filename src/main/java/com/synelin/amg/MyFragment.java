/*
 * Fragment that shows one image chosen by its position in MyApp's URI list. newInstance stores the
 * position as a string argument and onCreate reads it back. onCreateView finds the image view.
 * onActivityCreated looks up the URI, takes the bitmap from the memory cache or decodes it at the
 * large size and caches it, then shows it center-cropped.
 */
package com.synelin.amg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synelin.amg.cache.ImageCache;
import com.synelin.amg.ouu.BmpOptions;

/**
 * This fragment shows a single image from the application's uri list.
 */
public class MyFragment extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "pos";

	private String mImageNum;
	/**
	 * Static, so every MyFragment instance shares it. The last fragment to run onCreateView owns
	 * it, and onActivityCreated draws into that view.
	 */
	private static ImageView mImageView;

	/**
	 * Factory method to generate a new instance of the fragment given an image
	 * number.
	 */
	public static MyFragment newInstance(String imageNum) {
		final MyFragment f = new MyFragment();

		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Null when the fragment was created without arguments, and Integer.parseInt(null) later
		// throws NumberFormatException.
		mImageNum = getArguments() != null ? getArguments().getString(
				IMAGE_DATA_EXTRA) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// image view
		// Inflate the layout for this fragment
		final View v = inflater.inflate(R.layout.item_fragmt, container, false);
		mImageView = (ImageView) v.findViewById(R.id.iv_fragmt_item_img);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// A position equal to the list size is skipped and leaves the view empty: with 6 URIs,
		// positions 0 to 5 load an image and position 6 shows nothing.
		if (Integer.parseInt(mImageNum) != MyApp.getInstance().getUriLists().size()) {
			String uri = MyApp.getInstance().getUriLists().get(Integer.parseInt(mImageNum));
			ImageCache mImageCache = ImageCache.getInstance();
			Bitmap bitmap = mImageCache.getBitmapFromMemCache(uri);
			Log.e("LP", "****bitmap--->" + bitmap + " uri " + uri);
			if (bitmap == null) {
				BmpOptions.getOptions(uri);
				bitmap = mImageCache.getCacheBitmap(uri,
						MyApp.LargeImgParam);
				// The decoded bitmap is cached under its URI, so a later fragment for the same
				// position finds it in memory.
				mImageCache.addBitmapToMemoryCache(uri,	bitmap);
				
			}
	
			mImageView.setImageBitmap(bitmap);
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

	}
}
