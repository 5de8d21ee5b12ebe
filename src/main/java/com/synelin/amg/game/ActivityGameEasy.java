/*
 * Runs one timed round of a picture game: a background bitmap is shown beside three round crops
 * cut from it at coordinates read from an asset XML, and the player taps the background before a
 * five-minute countdown ends. onCreate starts the clock and sound, then after 2.5 s a Timer polls
 * through mHandler until the background view is laid out, when init loads the bitmap, computes
 * scale factors and builds the crops. Each touch is judged by ToRoundImg.isHit: a hit adds points
 * and opens the pass dialog once mViews is empty, and a miss costs five seconds. The countdown is
 * paused by onStop and the back dialog and resumed from curTime by replacing mCount. The pass and
 * game-over dialogs finish the activity or relaunch it, passing the score forward in an Intent
 * extra.
 */
package com.synelin.amg.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.cache.ImageCache;
import com.synelin.amg.tools.AssetsXmlParser;
import com.synelin.amg.tools.GetGameImgUrl;
import com.synelin.amg.tools.MyToast;
import com.synelin.amg.tools.ToRoundImg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 简单界面
 * 
 */
public class ActivityGameEasy extends Activity {
	
	RelativeLayout mGameLayout;
	TextView mGameTime;
	LinearLayout mGameRemind;
	ImageView mGameRemindImg;
	ImageView mGameFirstImg;
	ImageView mGameSecImg;
	ImageView mGameThrdImg;
	ImageView mGameStars;
	ImageView mGameBgImg;
	RelativeLayout mProgressRL;
	RelativeLayout mGameViewRL;
	ImageView mGameBoxImg;
	TextView mGameGrade;
	
	/**
	 * The live countdown; a CountDownTimer cannot change its remaining time, so pauses and
	 * penalties cancel it and build a new one.
	 */
	CountTime mCount;
	private long mTime;
	/**
	 * Tick interval in ms used by every CountTime created here.
	 */
	private long Time = 1000;
	/**
	 * Message code the polling TimerTask sends and mHandler acts on.
	 */
	protected static final int SCALE = 273;
	
	MediaPlayer mPlayerBg;
	MediaPlayer mPlayerTime;
	SoundPool mPool;
	/**
	 * Placeholders only; onCreate overwrites each with the sample id SoundPool.load returns, and
	 * play needs those ids.
	 */
	private static int GAME_SOUND_WIN = 0;
	private static int GAME_SOUND_LOSE = 1;
	private static int GAME_SOUND_RIGHT = 2;
	private static int GAME_SOUND_WRONG = 3;
	
	AlertDialog overDialog;
	AlertDialog backDialog;
	AlertDialog passDialog;
	
	ToRoundImg mCutImg;
	Bitmap mBitmap;
	HashMap<Integer, String> hashMap;
	String mImgUri;
	Handler mHandler;
	int mGameBgImgwid;//背景图片宽
	int mGameBgImghei;//背景图片高
	double mScaleW;//缩放比例宽
	double mScaleH;//缩放比例高
	/**
	 * comboScore grows by combo*20 per hit; curScore starts from the previous round's "Score"
	 * extra; finalScore is their sum, shown on game over.
	 */
	int comboScore;
	int finalScore;
	int curScore;
	int combo = 1;
	/**
	 * Remaining ms saved when the countdown is paused by onStop or the back button, read back when
	 * it resumes.
	 */
	long curTime;
	float densitys;
	int imgNum,x,y,key;
	AnimationDrawable mAnima;
	
	/**
	 * True once the hint has been used; it is passed to the next round, which then hides the hint
	 * button.
	 */
	boolean isClick;
	
	/**
	 * Runs on the Timer's own thread, so it only posts SCALE and leaves all view work to mHandler
	 * on the main thread.
	 */
	TimerTask task = new TimerTask() {  
        public void run () {  
        	Message msg = new Message();
        	msg.what = SCALE;
        	mHandler.sendMessage(msg);
        }  
	};  
	ArrayList<Rect> mRects = new ArrayList<Rect>();
	ArrayList<ImageView> mImages = new ArrayList<ImageView>();
	/**
	 * Remaining time after a five-second penalty; may go negative.
	 */
	long CurentDownTime = 0;
	int[] imgNums = new int[]{R.id.iv_game_easy_first_img,R.id.iv_game_easy_second_img,R.id.iv_game_easy_third_img};
	/**
	 * Thumbnails handed to isHit; an empty list after a hit means the round is won.
	 */
	ArrayList<ImageView> mViews = new ArrayList<ImageView>();
	Display dis;//获得屏幕密度
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_grade_layout);
		
		DisplayMetrics metrics = new DisplayMetrics();
		dis = this.getWindowManager().getDefaultDisplay();
		dis.getMetrics(metrics);
		// Screen density turns the dp offsets used by showBox and ToRoundImg into pixels.
		densitys = metrics.density;

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// the player left before the game showed
				if (isFinishing())
					return;
				mImgUri = MyApp.getInstance().getUri();
				// Polls every second from 100 ms on, because the background's size is zero until
				// layout has run.
				Timer timer = new Timer();
				timer.schedule(task, 100, 1000);
				// handMsg is called on the main thread, so mHandler's messages are handled there.
				handMsg(timer);
				mProgressRL.setVisibility(View.GONE);
				mGameViewRL.setVisibility(View.VISIBLE);
			}

		}, 2500);

		Intent intent = this.getIntent();
		// Absent on a first start or a game-over restart, which leaves curScore at 0.
		String score = intent.getStringExtra("Score");
		if (score != null)
			curScore = Integer.parseInt(score);

		findViews();
		setListener();
		
		isClick = intent.getBooleanExtra("isClick", isClick);
		if (isClick) {
			mGameRemindImg.setVisibility(View.GONE);
			mGameRemind.setClickable(false);
		}
		// This clock runs during the 2.5 s loading phase; init later restarts it from the full
		// five minutes.
		gameTimer();
		
		mPlayerTime = MediaPlayer.create(ActivityGameEasy.this, R.raw.game_time);
		mPlayerTime.setLooping(true);
		mPlayerBg = MediaPlayer.create(ActivityGameEasy.this, R.raw.game_sound_bg);
		mPlayerBg.setLooping(true);
		mPlayerBg.start();
		// Up to 40 sound streams may play at once.
		mPool = new SoundPool(40, AudioManager.STREAM_MUSIC, 5);
		GAME_SOUND_LOSE = mPool.load(this, R.raw.game_lose, 1);
		GAME_SOUND_RIGHT = mPool.load(this, R.raw.game_right, 1);
		GAME_SOUND_WIN = mPool.load(this, R.raw.game_win, 1);
		GAME_SOUND_WRONG = mPool.load(this, R.raw.game_wrong, 1);

	}
	
	
	private void init() {
		mCutImg = new ToRoundImg();
		mImages.add(mGameFirstImg);
		mImages.add(mGameSecImg);
		mImages.add(mGameThrdImg);
		
		AssetsXmlParser getXY = new AssetsXmlParser();
		try {
			// Expected to yield "x:y" strings keyed by integer, one per thumbnail.
			hashMap = getXY.startXMLparser(getResources(), 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int mCounts = 0;
		for (Map.Entry<Integer, String> entry : hashMap.entrySet()) {
			String value = entry.getValue();
			// For "120:340", x is "120" (before the last colon) and y is "340" (after the first).
			String x = value.substring(0, value.lastIndexOf(":"));
			String y = value.substring(value.indexOf(":") + 1, value.length());
			// The coordinates are scaled by mScaleW, mScaleH and densitys, and mRects goes along
			// so isHit can use it later.
			mImages.get(mCounts).setImageBitmap(mCutImg.toRoundBitmap(mRects, mBitmap,
					Integer.parseInt(x), Integer.parseInt(y),mScaleW,mScaleH,densitys));
			mCounts ++;
		}
		
		// CountDownTimer.start() begins again from the full duration, so the five minutes count
		// from when the picture is ready.
		mCount.start();
		// The check keeps the three views from being added twice if init runs again.
		if(mViews.isEmpty()){
			mViews.add(mGameFirstImg);
			mViews.add(mGameSecImg);
			mViews.add(mGameThrdImg);
		}
	}
	
	/**
	 * 点对弹出对话框
	 * return void
	 */
	private void showGamePassDialog(){
		passDialog = new AlertDialog.Builder(this).create();
		passDialog.setCanceledOnTouchOutside(false);
		passDialog.show();
		// The clock stops before scoring so the bonus uses the last tick's remaining time.
		mCount.cancel();
		// Remaining ms / 100 is the time bonus: 120000 ms left and three hits (60 combo) add 1200
		// + 60.
		curScore = (int)(curScore + comboScore + (mCount.getCurDownTime()/100));
		mPool.play(GAME_SOUND_WIN,1, 1, 0, 0, 1);
		
		relesePlayer();
		// The hint box is taken off the layout so it cannot linger over the dialog.
		mGameLayout.removeView(mGameBoxImg);
		Window window = passDialog.getWindow();
		window.setContentView(R.layout.game_pass_dialog);
		Button again = (Button) window.findViewById(R.id.btn_game_pass_again);
		Button quit = (Button) window.findViewById(R.id.btn_game_pass_quit);
		again.setOnClickListener(new MyViewListener());
		quit.setOnClickListener(new MyViewListener());
	}
	
	/**
	 * Replaces the countdown with one five seconds shorter, based on the last tick's value: 90000
	 * ms left resumes at 85000, while 3000 ms left gives -2000, and a CountDownTimer started with
	 * no time left calls onFinish at once, ending the game.
	 */
	private void gameTimePenalty(){
		if (mCount != null) {
			CurentDownTime = mCount.getCurDownTime() - 1000 * 5;
			if(mCount.getCurDownTime() < 1000 *5){
				mCount.cancel();
				mGameTime.setText("00:00");
			}
			mCount.cancel();
		}
		// If mCount is null, the previous penalty value is reused.
		mCount = new CountTime(CurentDownTime, Time);
		mCount.start();
	}

	@SuppressLint("NewApi")
	private void showBox(){
		
		if (mRects != null) {
			for (int i = 0; i < mRects.size(); i++) {
				// The caller hides the hint button only after this call, so a hidden button means
				// the hint was already spent.
				if (mGameRemindImg.getVisibility() == View.GONE) {
					break;
				}else{
					if (mRects.get(i).isEmpty()) {
						continue;
					} else if (!mRects.get(i).isEmpty()) {
						float width = getResources().getDimension(R.dimen.show_box_size);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								(int)width,(int)width);
						
						mGameBoxImg = new ImageView(this);
						int left = mRects.get(i).left;
						int right = mRects.get(i).right;
						float title = (left + right)/2;
						// A box whose rectangle is centred left of mid-screen sits 90 dp right of
						// its centre, otherwise 60 dp.
						if(title < dis.getWidth()/2){
							mGameBoxImg.setX(mRects.get(i).exactCenterX()+90*densitys);
							mGameBoxImg.setY(mRects.get(i).exactCenterY());
						}else{
							mGameBoxImg.setX(mRects.get(i).exactCenterX()+60*densitys);
							mGameBoxImg.setY(mRects.get(i).exactCenterY());
						}
						mGameBoxImg.setLayoutParams(params);
						mGameBoxImg.setBackgroundResource(R.drawable.anim_game_remind);
						mAnima = (AnimationDrawable) mGameBoxImg.getBackground();
						// Stopping first lets start() replay the animation from its first frame.
						mAnima.stop();
						mAnima.start();
						
						mGameLayout.addView(mGameBoxImg);
						// A final copy is kept because mGameBoxImg may be replaced before the
						// delayed hide runs.
						final ImageView box = mGameBoxImg;
						
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								box.setVisibility(View.GONE);
							}
						}, 2200);
						break;
						
					}
				}
			}
		}
		
	}
	
	/**
	 * Drops the thumbnail list, countdown and rectangles; the null checks let onDestroy run it
	 * again after a dialog button already has.
	 */
	private void recyle(){
		if(mViews!=null){
			mViews.clear();
			mViews = null;
		}
		if(mCount!=null){
			mCount.cancel();
			mCount = null;
		}
		if(mRects!=null){
			mRects.clear();
			mRects = null;
		}
	}

	@Override
	protected void onStop() {
		// The players are released on stop, and onRestart recreates them.
		relesePlayer();
		// The remaining time is kept so onRestart can resume from it.
		if (mCount!=null) {
			curTime = mCount.getCurDownTime();
			mCount.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		// Normally a no-op, since onStop already released both players.
		relesePlayer();
		// A finished round, its pass or game-over dialog still shown, stays silent and stopped.
		if ((passDialog != null && passDialog.isShowing()) || (overDialog != null && overDialog.isShowing())) {
			super.onRestart();
			return;
		}
		mPlayerBg = MediaPlayer.create(ActivityGameEasy.this, R.raw.game_sound_bg);
		mPlayerBg.setLooping(true);
		mPlayerBg.start();
		mPlayerTime = MediaPlayer.create(ActivityGameEasy.this, R.raw.game_time);
		// This resumes from the time saved in onStop; with the back dialog open, its cancel
		// button resumes it.
		if(backDialog==null || !backDialog.isShowing()){
			// A new timer is needed because the old one was cancelled in onStop.
			mCount = new CountTime(curTime, Time);
			mCount.start();
		}
		
		super.onRestart();
	}

	private void gameTimer() {
		// 5 minutes = 300000 ms.
		mTime = 1000 * 60 * 5;
		mCount = new CountTime(mTime, Time);
		mCount.start();
		
	}

	/**
	 * Countdown that draws the clock as mm:ss each tick, turns it red and starts the warning sound
	 * near the end, and opens the game-over dialog when it runs out.
	 */
	public class CountTime extends CountDownTimer {
		private long CurDownTime;//当前的剩余时间
		int SECONDS = 60;
		private long first = 0;
		private long twice = 0;
		private long mtmp = 0;

		public CountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mPool.play(GAME_SOUND_LOSE,1, 1, 0, 0, 1);
			mGameTime.setText("00:00");
			overDialog = new AlertDialog.Builder(ActivityGameEasy.this)
					.create();
			overDialog.setCanceledOnTouchOutside(false);
			overDialog.show();
			relesePlayer();
			mGameLayout.removeView(mGameBoxImg);

			Window window = overDialog.getWindow();
			window.setContentView(R.layout.game_over_dialog);// 自定义布局
			TextView mGameScore = (TextView) window
					.findViewById(R.id.tv_game_score);
			// Unlike a pass, a loss adds no time bonus.
			finalScore = curScore + comboScore;
			mGameScore.setText(finalScore + "");
			Button back = (Button) window
					.findViewById(R.id.btn_game_over_back);
			Button restart = (Button) window
					.findViewById(R.id.btn_game_over_restart);
			back.setOnClickListener(new MyViewListener());
			restart.setOnClickListener(new MyViewListener());
		}

		public long getCurDownTime() {
			return CurDownTime;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Saved so pauses, penalties and the pass bonus can read the remaining time.
			CurDownTime = millisUntilFinished;
			// At 20 s left the clock turns red; from 10 s on the warning loop is started each
			// tick.
			if(CurDownTime <= 1000*20){
				mGameTime.setBackgroundColor(android.graphics.Color.RED);
			}
			if(CurDownTime <= 1000*10){
				mPlayerTime.start();
			}
			// Whole seconds left, truncated: 125999 ms gives 125, shown as "02:05"; 45000 ms shows
			// "00:45".
			first = millisUntilFinished / 1000;
			
			if (first < SECONDS) {
				mGameTime.setText("00:" + ((first < 10) ? "0" + first : first));
			} else {
				twice = first % 60;
				mtmp = first / 60;
				// An exact minute shows as, for example, "02:00".
				if (twice == 0) {
					mGameTime.setText("0" + mtmp + ":" + "00");
				} else {
					mGameTime.setText(((mtmp < 10) ? "0" + mtmp : mtmp) + ":"
							+ ((twice < 10) ? "0" + twice : twice));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly: it pauses the clock and asks through a dialog whose
		// buttons MyViewListener handles.
		backDialog = new AlertDialog.Builder(this).create();
		backDialog.show();
		if (mCount != null) {
			
			curTime = mCount.getCurDownTime();
			mCount.cancel();
		}
		Window window = backDialog.getWindow();
		window.setContentView(R.layout.dialog_back);// 自定义布局
		Button ok = (Button) window.findViewById(R.id.btn_game_back_ok);
		Button cancel = (Button) window.findViewById(R.id.btn_game_back_cancel);
		ok.setOnClickListener(new MyViewListener());
		cancel.setOnClickListener(new MyViewListener());

	}

	private void handMsg(final Timer timer) {
		// Handles SCALE until the background view has a size, then loads the picture once and
		// stops the polling Timer.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case SCALE:
					if (mGameBgImg.getWidth() != 0&& mGameBgImg.getHeight() != 0) {
						mGameBgImgwid = mGameBgImg.getWidth();
						mGameBgImghei = mGameBgImg.getHeight();
						timer.cancel();
						// The memory cache is tried first; the file at mImgUri is decoded only on
						// a miss.
						mBitmap = ImageCache.getInstance().getBitmapFromMemCache(mImgUri);
						if(mBitmap == null){
							mBitmap = BitmapFactory.decodeFile(mImgUri);
						}
						// View size over bitmap size: a 1080 px wide view over a 720 px bitmap
						// gives 1.5.
						mScaleW = (double) mGameBgImg.getWidth()/ mBitmap.getWidth();
						mScaleH = (double) mGameBgImg.getHeight() / mBitmap.getHeight();
						// init needs mBitmap and both scales set, so it must follow these lines.
						init();
						mGameBgImg.setImageBitmap(mBitmap);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
	}
	

	/**
	 * Stops and releases both players and nulls them, so repeated calls are harmless.
	 */
	private void relesePlayer() {
		if (mPlayerBg != null) {
			mPlayerBg.stop();
			mPlayerBg.release();
			mPlayerBg = null;
		}
		if(mPlayerTime!=null){
			mPlayerTime.stop();
			mPlayerTime.release();
			mPlayerTime = null;
		}	
		
	}

	/**
	 * One listener shared by the hint button and every dialog button, dispatching on the clicked
	 * view's id.
	 */
	private class MyViewListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.ll_game_easy_remind_contain) {
				
				showBox();
				mGameRemindImg.setVisibility(View.GONE);
				isClick = true;
			} else if (id == R.id.btn_game_over_back) {
				overDialog.dismiss();
				recyle();
				finish();
			} else if (id == R.id.btn_game_over_restart) {

				overDialog.dismiss();
				finish();
				// The relaunch carries no extras, so the new round starts from zero score with the
				// hint available.
				Intent intent = new Intent(ActivityGameEasy.this, ActivityGameEasy.class);
				startActivity(intent);
				recyle();
			}else if (id == R.id.btn_game_pass_again) {
				GetGameImgUrl gameImgUrl = new GetGameImgUrl();
				// Advances to the next picture before the new round reads its URI.
				gameImgUrl.moveToNextImage();
				
				passDialog.dismiss();
				finish();
				
				Intent intent = new Intent(ActivityGameEasy.this, ActivityGameEasy.class);
				// curScore already includes this round's combo and time bonus.
				intent.putExtra("Score", curScore + "");
				intent.putExtra("isClick", isClick);
				startActivity(intent);
				recyle();
			}else if (id == R.id.btn_game_pass_quit) {
				passDialog.dismiss();
				recyle();
				finish();
			} else if (id == R.id.btn_game_back_ok) {
				recyle();
				if (backDialog!=null) {
					backDialog.dismiss();
				}
				
				finish();
			} else if (id == R.id.btn_game_back_cancel) {
				backDialog.dismiss();
				// Resumes from the time saved in onBackPressed.
				mCount = new CountTime(curTime, Time);
				mCount.start();
			}
		}

	}

	private void setListener() {
		mGameRemind.setOnClickListener(new MyViewListener());
		// Touches are taken on the background image, so x and y are in its coordinates.
		mGameBgImg.setOnTouchListener(new MyTouchListen());
	}

	private void findViews() {
		mGameLayout = (RelativeLayout) findViewById(R.id.rl_game_easy_ContentView);
		mGameViewRL = (RelativeLayout) findViewById(R.id.rl_game_easy_view);
		mProgressRL = (RelativeLayout) findViewById(R.id.rl_game_easy_progress);
		mGameTime = (TextView) findViewById(R.id.tv_game_easy_time);
		mGameRemind = (LinearLayout) findViewById(R.id.ll_game_easy_remind_contain);
		mGameRemindImg = (ImageView) findViewById(R.id.iv_game_easy_remind_img);
		mGameFirstImg = (ImageView) findViewById(R.id.iv_game_easy_first_img);
		mGameSecImg = (ImageView) findViewById(R.id.iv_game_easy_second_img);
		mGameThrdImg = (ImageView) findViewById(R.id.iv_game_easy_third_img);
		mGameStars = (ImageView) findViewById(R.id.iv_game_easy_stars);
		mGameBgImg = (ImageView) findViewById(R.id.iv_game_easy_bgimg);
		mGameGrade = (TextView) findViewById(R.id.tv_game_easy_grade_word);
	}

	@Override
	protected void onDestroy() {
		recyle();
		relesePlayer();
		if (mPool != null) {
			mPool.release();
		}
		super.onDestroy();
	}
	
	/**
	 * Judges each press on the background: a hit scores and plays the star animation at the touch
	 * point, and a miss plays a quiet sound, shows "-5 Sec" for 500 ms and applies the time
	 * penalty.
	 */
	@SuppressLint("NewApi") public class MyTouchListen implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = (int) event.getX();
				y = (int) event.getY();
				for(int i = 0;i < imgNums.length;i++){
					imgNum = imgNums[i];
				}
				// Until init has run there is nothing to test, and the touch is left unconsumed.
				if (mCutImg == null) {
					return false;
				}
				if(mCutImg.isHit(x, y, imgNum,mRects,mViews,mScaleW,mScaleH)){
					// combo stays 1, so each hit adds 20.
					comboScore = comboScore + combo*20;
					mPool.play(GAME_SOUND_RIGHT, 1, 1, 0, 0, 1);
					mGameStars.setX(x + getResources().getDimension(R.dimen.correct_location));
					mGameStars.setY(y);
					mGameStars.setBackgroundResource(R.drawable.anim_correct_location);
					mAnima = (AnimationDrawable) mGameStars.getBackground();
					mAnima.stop();
					mAnima.start();
					// The round is won once no thumbnails are left in mViews.
					if(mViews.isEmpty()){
						showGamePassDialog();
					}
					
				}else if(mCutImg.isHit(x, y, imgNum,mRects,mViews,mScaleW,mScaleH) != true){
					mPool.play(GAME_SOUND_WRONG, 0.2f, 0.2f, 0, 0,1);
					final MyToast toast = new MyToast("-5 Sec",ActivityGameEasy.this);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							toast.cancelToast();
						}
					}, 500);
					gameTimePenalty();
				}
			}
			// Every event reaching this point is consumed, including moves and releases.
			return true;
		}

	}

}
