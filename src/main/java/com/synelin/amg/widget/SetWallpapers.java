/*
 * A FrameLayout overlay holding a bottom button panel with actions for wallpaper, contact head and
 * jigsaw game, plus a cancel button. It consumes every touch, so views beneath it receive none.
 * toggleVisibility slides the panel in, or calls dismiss, which slides it out. The view becomes
 * GONE only once the slide-out animation ends. Callers attach the three action listeners, while
 * the cancel button is wired internally to toggle the panel.
 */
package com.synelin.amg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.synelin.amg.R;

public class SetWallpapers extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private ViewGroup mSetAsButtonContainer;
    private Button mSetAsWallpaperButton;
    private Button mSetAsContactsHeadButton;
    private Button mStartJigsawGame;
    private Button mCancleButton;

    public SetWallpapers(Context context, AttributeSet attrs) {
	super(context, attrs);
	mContext = context;
	init();
    }

    private void init() {
	View viewParent = View.inflate(mContext,
		R.layout.part_popup_widget_setas, null);
	addView(viewParent);

	// 拦截触摸事件，不向下层传递
	setOnTouchListener(new OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch that reaches this overlay, including touches outside
		// the buttons.
		return true;
	    }
	});

	mSetAsButtonContainer = (ViewGroup) viewParent
		.findViewById(R.id.setas_button_container);
	mSetAsWallpaperButton = (Button) viewParent
		.findViewById(R.id.setas_wallpaper_btn);
	mSetAsContactsHeadButton = (Button) viewParent
		.findViewById(R.id.setas_contacts_head_btn);
	mStartJigsawGame = (Button) viewParent
		.findViewById(R.id.start_jigsaw_game_btn);
	mCancleButton = (Button) viewParent.findViewById(R.id.cancle_btn);
	mCancleButton.setOnClickListener(this);
    }

    public void onSetAsWallpaperListener(OnClickListener listener) {
	mSetAsWallpaperButton.setOnClickListener(listener);
    }

    public void onSetAsContactsHead(OnClickListener listener) {
	mSetAsContactsHeadButton.setOnClickListener(listener);
    }

    public void onStartJigsawGame(OnClickListener listener) {
	mStartJigsawGame.setOnClickListener(listener);
    }

    public void toggleVisibility() {
	if (getVisibility() == View.GONE) {
	    // The slide-in animation is attached before the view becomes visible, so it plays on the
	    // first draw.
	    mSetAsButtonContainer.setAnimation(AnimationUtils.loadAnimation(
		    mContext, R.anim.bottom_slide_in));
	    setVisibility(View.VISIBLE);
	} else {
	    dismiss();
	}
    }

    public boolean dismiss() {
	// Returns false and does nothing when the view is not VISIBLE, which includes while it is
	// already GONE.
	if (getVisibility() != View.VISIBLE) {
	    return false;
	}

	Animation a = AnimationUtils.loadAnimation(mContext,
		R.anim.bottom_slide_out);
	a.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		// The view stays visible until the slide-out finishes, so the animation can be seen; only
		// then is it removed from layout.
		setVisibility(View.GONE);
	    }
	});

	mSetAsButtonContainer.startAnimation(a);
	return true;
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.cancle_btn:
	    // Cancel is only reachable while the panel is visible, so this call always ends up in
	    // dismiss.
	    toggleVisibility();
	    break;
	default:
	    break;
	}
    }
}
