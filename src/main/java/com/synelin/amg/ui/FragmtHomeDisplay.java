/*
 * A fragment that shows one page of home images. It inflates the layout named in its arguments,
 * walks the view tree and gives each UrlImageView in turn the next download path and save path.
 * Image slots past the last path get a different border and no listeners. Touching an image while
 * the activity's popup list is open closes the list and consumes the touch, and a click opens
 * ActivityLargeImage with a page-wide index. clear and onMovedToScrapHeap walk the same tree to
 * cancel each image's pending task.
 */
package com.synelin.amg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.cache.UrlImageView;

public class FragmtHomeDisplay extends Fragment implements AbsListView.RecyclerListener{

	public static final String KEY_LAYOUT_RES = "layout_res";
	public static final String KEY_SAVE_PATHS = "key_save_paths";
	public static final String KEY_DOWN_PATHS = "key_down_paths";

	private int mLayoutRes;
	private String[] savePaths;
	private String [] downPaths;

	private View mParent;

	private int dataIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Arguments win; saved state is read only when the arguments lack any of the three keys,
		// and if both fail the fields keep their defaults.
		if(! getDataFromBundle(getArguments())){
			getDataFromBundle(savedInstanceState);
		}

		mParent = inflater.inflate(mLayoutRes, container, false);

		return mParent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("test", "FragmtHomeDisplay onViewCreated ");	
		
		// A view made again for the same instance binds its slots from the first path again.
		dataIndex = 0;
		findImageView(mParent);

	}
	
	public void clear(){
		if(mParent!=null){
			onMovedToScrapHeap(mParent);
		}
	}

	/**
	 * Goes depth-first in child order, so image slot k in layout order gets path k. With 4 paths
	 * and 6 image views, the first four get paths 0 to 3 and the last two get only the alternate
	 * border. Needs downPaths non-null and savePaths at least as long.
	 */
	private void findImageView(View view){

		if(view instanceof UrlImageView){
			if(dataIndex >= downPaths.length){
				view.setBackgroundResource(R.drawable.border2_shape_home_image);
			}else{
				view.setBackgroundResource(R.drawable.border_shape_home_image);

				UrlImageView img = (UrlImageView)view;
				img.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ActivityFragmtHomeDisplay activtiy = (ActivityFragmtHomeDisplay)getActivity();
						boolean flag = activtiy.isPopupListShowed();
						if(flag){
							activtiy.dismissPopupList();
						}
						return flag;
					}
				});

				// The slot number is captured here because dataIndex moves on right after.
				img.setOnClickListener(new OnSmartImageClickListener(dataIndex));
				img.setImageUrl(downPaths[dataIndex], savePaths[dataIndex]);
				dataIndex++;
			}

		}
		else if(view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)view;
			int size = vg.getChildCount();
			for(int i=0; i<size;i++){
				View v = vg.getChildAt(i);
				findImageView(v);
			}
		}
	}

	class OnSmartImageClickListener implements View.OnClickListener{

		private final int pos;
		public OnSmartImageClickListener(int pos){
			this.pos = pos;
		}


		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// Six slots per page are assumed: page 2, slot 3 gives 2*6+3 = 15.
			bundle.putInt("index", 
					((ActivityFragmtHomeDisplay)getActivity()).getCurrentPage()*6+pos);

			intent.putExtras(bundle);
			intent.setClass(MyApp.getInstance().getApplicationContext(), ActivityLargeImage.class);
			startActivity(intent);
		}
	};

	private boolean getDataFromBundle(Bundle args){

		boolean ok = false;
		// Returns true only when all three keys are present; a partial bundle changes no field.
		if(args != null 
				&& args.containsKey(KEY_LAYOUT_RES) 
				&& args.containsKey(KEY_SAVE_PATHS)
				&& args.containsKey(KEY_DOWN_PATHS)){

			ok = true;

			mLayoutRes = args.getInt(KEY_LAYOUT_RES, R.layout.display_2_home_fragmt);
			savePaths = args.getStringArray(KEY_SAVE_PATHS);
			downPaths = args.getStringArray(KEY_DOWN_PATHS);

		}
		return ok;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
		outState.putStringArray(KEY_SAVE_PATHS, savePaths);
		outState.putStringArray(KEY_DOWN_PATHS, downPaths);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		if(view instanceof UrlImageView){
			UrlImageView img = (UrlImageView)view;
			img.clearTask();
		}
		else if(view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)view;
			int size = vg.getChildCount();
			for(int i=0; i<size;i++){
				View v = vg.getChildAt(i);
				onMovedToScrapHeap(v);
			}
		}
	}

}
