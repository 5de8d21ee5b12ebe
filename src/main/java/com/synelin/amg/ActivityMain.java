/*
 * Builds the list of local picture paths from the file names under the assets folder "image",
 * publishes it to MyApp, and shows one pager page per path. The selected page keeps MyApp's
 * current uri in step, so the level buttons start a game on whichever picture is shown.
 * MyFileUtils.copyLocalImage runs before the paths under MyFileUtils.mLocalDir are built and used.
 * Back opens ActivityMyExit and closes this screen.
 */
package com.synelin.amg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.synelin.amg.game.ActivityGameEasy;
import com.synelin.amg.game.ActivityGameHard;
import com.synelin.amg.game.ActivityGameNormal;
import com.synelin.amg.recommended.ActivityObjectList;
import com.synelin.amg.util.MyFileUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The game's main screen: pages through the local pictures and starts a level on the shown one.
 */
public class ActivityMain extends FragmentActivity implements View.OnClickListener {

	/**
	 * Paths in asset listing order; pager page i and the uri given to MyApp for that page both
	 * index into this list.
	 */
	private final ArrayList<String> mUris = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		MyFileUtils.copyLocalImage();
		try {
			for (String name : getAssets().list("image")) {
				mUris.add(MyFileUtils.mLocalDir + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		MyApp.getInstance().setUriLists(mUris);
		// The first path becomes the current picture, so at least one file must be listed under
		// image; with none, get(0) throws IndexOutOfBoundsException.
		MyApp.setUri(mUris.get(0));

		ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The fragment receives only its position as text, not the path itself.
				return MyFragment.newInstance(String.valueOf(position));
			}

			@Override
			public int getCount() {
				// The page count follows mUris, which is fully filled before the adapter is set.
				return mUris.size();
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps MyApp's picture matching the shown page, e.g. swiping to page 2 selects
				// mUris.get(2).
				MyApp.setUri(mUris.get(position));
			}
		});

		findViewById(R.id.main_easy_btn).setOnClickListener(this);
		findViewById(R.id.main_normal_btn).setOnClickListener(this);
		findViewById(R.id.main_hard_btn).setOnClickListener(this);
		findViewById(R.id.main_wallpapers_btn).setOnClickListener(this);
		findViewById(R.id.main_recommended_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Class<?> next;
		switch (v.getId()) {
		case R.id.main_easy_btn:
			next = ActivityGameEasy.class;
			break;
		case R.id.main_normal_btn:
			next = ActivityGameNormal.class;
			break;
		case R.id.main_hard_btn:
			next = ActivityGameHard.class;
			break;
		case R.id.main_wallpapers_btn:
			next = ActivityStart.class;
			break;
		// Any other id (of the five registered above, only main_recommended_btn) opens the
		// recommended list.
		default:
			next = ActivityObjectList.class;
			break;
		}
		startActivity(new Intent(this, next));
	}

	@Override
	public void onBackPressed() {
		// The exit screen is started before this activity finishes, so the app is not left without
		// a screen.
		startActivity(new Intent(this, ActivityMyExit.class));
		finish();
	}
}
