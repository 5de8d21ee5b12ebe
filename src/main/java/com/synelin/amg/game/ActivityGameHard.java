/*
 * Runs one timed round in which the player touches the spots on a background image that match
 * seven round crops cut from it. After a 2.5-second loading screen, a java.util.Timer posts SCALE
 * messages each second to mHandler. Once the background view has a size, the handler loads the
 * bitmap and calls init, which cuts the crops at coordinates parsed from XML and restarts the
 * five-minute CountTime countdown. Hits raise a combo score, misses cost 15 seconds, and hint
 * clicks briefly mark one target. A pass or timeout shows a dialog whose buttons, handled by
 * MyViewListen, either relaunch this activity or finish it.
 */
package com.synelin.amg.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.util.Log;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("UseSparseArrays")
public class ActivityGameHard extends Activity {
	ToRoundImg mCutImg;

	CountTime mCount;

	/**
	 * Tick interval in milliseconds, used by every CountTime built in this class.
	 */
	private long Time = 1000;

	/**
	 * Starts at 1. Each hit raises it before scoring, and each miss sets it back to 1.
	 */
	int combo = 1; // 连击数
	int comboScore; // 连击获得的分数
	int curScore; // 当前分数
	int finalScore; // 关卡最终分数

	ImageView mBotImg1;
	ImageView mBotImg2;
	ImageView mBotImg3;
	ImageView mBotImg4;
	ImageView mBotImg5;
	ImageView mBotImg6;
	ImageView mBotImg7;
	ImageView mGameRemindImg; // 提示图片
	ImageView mGameBoxImg; // 点击提示后在正确位置显示盒子
	ImageView mGameBgImg; // 背景图片
	ImageView mGameStars; // 正确闪烁效果动画
	RelativeLayout mGameViewRL; // 游戏下方的显示部分
	RelativeLayout mProgressRL; // 等待进度条
	RelativeLayout mGameLayout; // 整个游戏布局
	AlertDialog passDialog; // 关卡通过对话框
	AlertDialog backDialog; // 返回键对话框
	AlertDialog overDialog; // 游戏超时对话框

	LinearLayout mGameRemind; // 提示布局框
	TextView mGameTime; // 剩余时间
	TextView mGameGrade; // 当前分数

	int x, y;
	int ImgX, ImgY;
	private long mTime;

	/**
	 * Remaining time computed by gameTimePenalty; if mCount is null, the previous value is reused.
	 */
	long CurentDownTime = 0; // 当前倒计时时间

	Display dis;

	String mImgResID;

	AnimationDrawable mAnima; // 点击动画

	// 音效
	MediaPlayer mPlayerBg; // 背景音乐
	MediaPlayer mPlayerTime; // 时间音乐
	SoundPool mPool; // 音效
	/**
	 * These starting values are overwritten in onCreate by the IDs SoundPool.load returns. Because
	 * the fields are static, each new instance replaces them again.
	 */
	private static int GAME_SOUND_WIN = 0; // 胜利
	private static int GAME_SOUND_LOSE = 1; // 失败
	private static int GAME_SOUND_RIGHT = 2; // 正确
	private static int GAME_SOUND_WRONG = 3; // 错误
	int SOUND_TIME_ID; // 时间音效

	int imgNum;
	HashMap<Integer, String> hashMap;
	float densitys;

	int key;
	/**
	 * Filled once in init with the seven crop views and passed to isHit. The round counts as
	 * passed when it is empty after a hit.
	 */
	ArrayList<ImageView> mViews = new ArrayList<ImageView>();
	int[] imgNums = {
			R.id.iv_game_easy_first_img, R.id.iv_game_easy_second_img, R.id.iv_game_easy_third_img,
			R.id.iv_game_hard_four_img, R.id.iv_game_hard_five_img, R.id.iv_game_hard_six_img
	};

	int clickCounts;
	/**
	 * Runs on the Timer thread and only posts SCALE, so the bitmap work in mHandler happens on the
	 * main thread.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = SCALE;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Passed to toRoundBitmap in init and later read by showBox and isHit.
	 */
	ArrayList<Rect> mRects = new ArrayList<Rect>();
	protected static final int SCALE = 0x111;
	Handler mHandler;

	Bitmap mBitmap;

	/**
	 * Ratio of view size to bitmap size; for example, a 1080-px-wide view over a 720-px-wide
	 * bitmap gives mScaleW 1.5.
	 */
	double mScaleW, mScaleH;

	GetGameImgUrl gameImgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hard_grade_layout);
		DisplayMetrics metrics = new DisplayMetrics();
		dis = getWindowManager().getDefaultDisplay();
		dis.getMetrics(metrics);
		densitys = metrics.density;
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		Handler handler = new Handler();
		// Keeps the progress layout visible for 2.5 s before the image loading starts and the game
		// view is shown.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// the player left before the game showed
				if (isFinishing())
					return;
				mImgResID = MyApp.getInstance().getUri();
				Timer timer = new Timer();
				// The first task runs after 100 ms and then every second until the handler cancels
				// the timer.
				timer.schedule(task, 100, 1000);
				handMsg(timer);
				mProgressRL.setVisibility(View.GONE);
				mGameViewRL.setVisibility(View.VISIBLE);
			}
		}, 2500);
		Intent intent = getIntent();
		// Only the pass dialog's "again" button sends a score, as a string; on a fresh start it is
		// absent and curScore stays 0.
		String score = intent.getStringExtra("Score");
		if (score != null) {
			curScore = Integer.parseInt(score);
		}
		findAndSetLisen();
		// Hint clicks already used, carried across levels. At 3, no hints remain and the hint area
		// is made unclickable.
		clickCounts = intent.getIntExtra("clickCounts", clickCounts);
		// 判断提示图状态
		if (clickCounts == 1) {
			mGameRemindImg.setImageResource(R.drawable.game_tips2);
		}
		if (clickCounts == 2) {
			mGameRemindImg.setImageResource(R.drawable.game_tips1);
		}
		if (clickCounts == 3) {
			mGameRemindImg.setVisibility(View.GONE);
			mGameRemind.setClickable(false);
		}
		gameImgUrl = new GetGameImgUrl();
		// Starts the countdown now; init restarts it once the crops are shown.
		gameTimer();
		mGameBgImg.setOnTouchListener(new MyTouchListen());
		// 音效
		mPlayerBg = MediaPlayer.create(this, R.raw.game_sound_bg);
		mPlayerBg.setLooping(true);
		mPlayerBg.start();
		mPlayerTime = MediaPlayer.create(this, R.raw.game_time);
		mPlayerTime.setLooping(true);
		// Up to 40 sounds can play at once on the music stream.
		mPool = new SoundPool(40, AudioManager.STREAM_MUSIC, 5);
		GAME_SOUND_LOSE = mPool.load(this, R.raw.game_lose, 1); // 失败
		GAME_SOUND_RIGHT = mPool.load(this, R.raw.game_right, 1); // 成功
		GAME_SOUND_WIN = mPool.load(this, R.raw.game_win, 1); // 胜利
		GAME_SOUND_WRONG = mPool.load(this, R.raw.game_wrong, 1); // 错误
	}

	@SuppressLint({ "HandlerLeak", "NewApi" })
	private void handMsg(final Timer timer) {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Before layout the view's size is 0, so the message is ignored and the next timer
				// tick tries again.
				if (mGameBgImg.getWidth() != 0 && mGameBgImg.getHeight() != 0) {
					// Tries the memory cache under mImgResID first and falls back to decoding that
					// value as a file path.
					mBitmap = ImageCache.getInstance().getBitmapFromMemCache(mImgResID);
					Log.e("LP", "bitmap--->" + mBitmap + "----" + mImgResID);
					if (mBitmap == null) {
						mBitmap = BitmapFactory.decodeFile(mImgResID);
					}
					mScaleW = (double) mGameBgImg.getWidth() / mBitmap.getWidth();
					mScaleH = (double) mGameBgImg.getHeight() / mBitmap.getHeight();
					// The timer is cancelled so no more messages come. init needs mBitmap and both
					// scales before cutting crops, and removeMessages drops any SCALE already
					// queued.
					timer.cancel();
					init();
					mGameBgImg.setImageBitmap(mBitmap);
					mHandler.removeMessages(SCALE);
				}
				super.handleMessage(msg);
			}
		};
	}
	@SuppressLint("InflateParams")
	private void showGamePassDialog() {// 通关对话框

		passDialog = new AlertDialog.Builder(this).create();
		passDialog.setCanceledOnTouchOutside(false);
		passDialog.show();
		mCount.cancel();
		// The time bonus is the remaining milliseconds divided by 100, taken from the last tick.
		// For example, 42000 ms left adds 420 to the score and combo points.
		curScore = (int) (curScore + comboScore + mCount.getCurDownTime() / 100);
		mPool.play(GAME_SOUND_WIN, 1, 1, 0, 0, 1);
		relesePlayer();
		mGameLayout.removeView(mGameBoxImg);
		Window window = passDialog.getWindow();
		window.setContentView(R.layout.game_pass_dialog);
		Button again = (Button) window.findViewById(R.id.btn_game_pass_again);
		Button quit = (Button) window.findViewById(R.id.btn_game_pass_quit);
		again.setOnClickListener(new MyViewListen());
		quit.setOnClickListener(new MyViewListen());

	}

	private void gameTimePenalty() {// 扣时

		if (mCount != null) {
			// Takes 15 s off the value from the last tick; for example, 120000 becomes 105000.
			CurentDownTime = mCount.getCurDownTime() - 15000;
			// With under 15 s left the new duration is negative. CountDownTimer.start then calls
			// onFinish at once, so a late miss ends the round with the game-over dialog.
			if (mCount.getCurDownTime() < 15000) {
				mCount.cancel();
				mGameTime.setText("00:00");
			}
			mCount.cancel();
		}
		// The running timer is replaced rather than adjusted, because a CountDownTimer's remaining
		// time cannot be changed.
		mCount = new CountTime(CurentDownTime, Time);
		mCount.start();
	}

	private void init() {

		ArrayList<ImageView> mImages = new ArrayList<ImageView>();
		mCutImg = new ToRoundImg();
		mImages.add(mBotImg1);
		mImages.add(mBotImg2);
		mImages.add(mBotImg3);
		mImages.add(mBotImg4);
		mImages.add(mBotImg5);
		mImages.add(mBotImg6);
		mImages.add(mBotImg7);
		AssetsXmlParser getXY = new AssetsXmlParser();
		try {
			// Each map value holds a coordinate pair as "x:y".
			hashMap = getXY.startXMLparser(getResources(), 7);// 解析XML获取坐标
		} catch (Exception e) {
			e.printStackTrace();
		}
		String mValue;
		int mCounts = 0;
		// Crops are assigned to the seven views in the map's iteration order, with mCounts picking
		// the next view.
		for (Iterator<Map.Entry<Integer, String>> iterator = hashMap.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry<Integer, String> entry = iterator.next();
			mValue = entry.getValue(); // 坐标
			// x is the text before the last colon and y the text after the first one. With a
			// single colon, "120:340" gives 120 and 340.
			String x = mValue.substring(0, mValue.lastIndexOf(":")); // x坐标
			String y = mValue.substring(mValue.indexOf(":") + 1, mValue.length()); // y坐标
			mImages.get(mCounts).setImageBitmap(mCutImg.toRoundBitmap(mRects, mBitmap, Integer.parseInt(x), Integer.parseInt(y), mScaleW, mScaleH,densitys));
			mCounts++;
		}
		// CountDownTimer.start restarts this timer from the full duration it was built with, so
		// the countdown begins again once the crops are visible.
		mCount.start();
		// Guarded so the seven views are added only once.
		if (mViews.isEmpty()) {
			mViews.add(mBotImg1);
			mViews.add(mBotImg2);
			mViews.add(mBotImg3);
			mViews.add(mBotImg4);
			mViews.add(mBotImg5);
			mViews.add(mBotImg6);
			mViews.add(mBotImg7);
		}
	}

	@SuppressLint("NewApi")
	private void showBox() {// 显示提示框
		if (mRects != null) {
			for (int i = 0; i < mRects.size(); i++) {
				// Once the hint image is hidden, no further box is shown.
				if (mGameRemindImg.getVisibility() == View.GONE)
					return;
				// Empty rects are skipped. Only the first non-empty rect gets a box, and then the
				// method returns.
				if (mRects.get(i).isEmpty()) {
					continue;
				}
				if (!mRects.get(i).isEmpty()) {
					float width = getResources().getDimension(R.dimen.show_box_size);// 显示的盒子宽度的dimens文件
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) width, (int) width);
					mGameBoxImg = new ImageView(ActivityGameHard.this);
					// 按目标在屏幕左半或右半区域调整显示位置
					int left = mRects.get(i).left;
					int right = mRects.get(i).right;
					// dis.getWidth is the display width in pixels. A target on the left half gets
					// its box 90 dp right of its center, otherwise 60 dp. For example, at density
					// 2 a center x of 300 on a 1080-px screen puts the box at 480.
					if ((left + right) / 2 < dis.getWidth() / 2) {
						mGameBoxImg.setX(mRects.get(i).exactCenterX() + 90 * densitys);
						mGameBoxImg.setY(mRects.get(i).exactCenterY());
					} else {
						mGameBoxImg.setX(mRects.get(i).exactCenterX() + 60 * densitys);
						mGameBoxImg.setY(mRects.get(i).exactCenterY());
					}
					mGameBoxImg.setLayoutParams(params);
					mGameBoxImg.setBackgroundResource(R.drawable.anim_game_remind);
					// Stopping first makes the animation replay from its first frame.
					mAnima = (AnimationDrawable) mGameBoxImg.getBackground();
					mAnima.stop();
					mAnima.start();

					mGameLayout.addView(mGameBoxImg);
					// Captured so the delayed removal takes this box, even if a later hint
					// replaces mGameBoxImg.
					final ImageView box = mGameBoxImg;

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mGameLayout.removeView(box);
						}
					}, 2200);
				}
				return;
			}
		}
	}

	/**
	 * Cancels the countdown and drops the lists that the touch handler and showBox use. It is
	 * called only on paths that finish the activity.
	 */
	private void recyle() {
		if (mViews != null) {
			mViews.clear();
			mViews = null;
		}
		if (mCount != null) {
			mCount.cancel();
			mCount = null;
		}
		if (mRects != null) {
			mRects.clear();
			mRects = null;
		}
	}

	@SuppressLint("InflateParams")
	public class MyViewListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ll_game_hard_remind_contain) {
				// showBox runs before the count rises, so the third click still shows a box and
				// then hides the hint image.
				showBox();
				clickCounts++;
				if (clickCounts == 1) {
					mGameRemindImg.setImageResource(R.drawable.game_tips2);
				} else if (clickCounts == 2) {
					mGameRemindImg.setImageResource(R.drawable.game_tips1);
				} else if (clickCounts == 3) {
					mGameRemindImg.setVisibility(View.GONE);

				}
			} else if (id == R.id.btn_game_over_back) {// 关卡失败，title返回
				overDialog.dismiss();
				recyle();
				finish();
			} else if (id == R.id.btn_game_over_restart) {// 提示框内重新开始
				// The relaunch carries no extras, so the new round starts with score 0 and no
				// hints used.
				overDialog.dismiss();
				finish();
				Intent intent = new Intent(ActivityGameHard.this, ActivityGameHard.class);
				startActivity(intent);
				recyle();
			} else if (id == R.id.btn_game_pass_again) {
				// Moves to the next image and carries both the score and the hint count into the
				// relaunched round.
				gameImgUrl.moveToNextImage();
				passDialog.dismiss();
				finish();
				Intent intent = new Intent(ActivityGameHard.this, ActivityGameHard.class);
				intent.putExtra("Score", "" + curScore);
				intent.putExtra("clickCounts", clickCounts);
				startActivity(intent);
				recyle();

			} else if (id == R.id.btn_game_pass_quit) {
				passDialog.dismiss();
				recyle();
				finish();
			} else if (id == R.id.btn_game_back_ok) {// 退出确认按钮
				recyle();
				if (backDialog != null) {
					backDialog.dismiss();
				}
				finish();
			} else if (id == R.id.btn_game_back_cancel) {// 取消退出按钮
				backDialog.dismiss();
				// Resumes from the time that onBackPressed saved in curTime.
				mCount = new CountTime(curTime, Time);
				mCount.start();
			}
		}
	}

	@Override
	public void onBackPressed() {
		backDialog = new AlertDialog.Builder(this).create();
		backDialog.show();
		// Pauses the countdown by saving the remaining time and cancelling; the cancel button or
		// onRestart rebuilds it.
		if (mCount != null) {
			curTime = mCount.getCurDownTime();
			mCount.cancel();
		}
		Window window = backDialog.getWindow();
		window.setContentView(R.layout.dialog_back);
		Button ok = (Button) window.findViewById(R.id.btn_game_back_ok);
		Button cancel = (Button) window.findViewById(R.id.btn_game_back_cancel);
		ok.setOnClickListener(new MyViewListen());
		cancel.setOnClickListener(new MyViewListen());
	}

	long curTime;

	@Override
	protected void onStop() {
		// Stops the music and saves the remaining time so onRestart can rebuild the countdown from
		// it.
		relesePlayer();
		if (mCount != null) {
			curTime = mCount.getCurDownTime();
			mCount.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		relesePlayer();
		// A finished round, its pass or game-over dialog still shown, stays silent and stopped.
		if ((passDialog != null && passDialog.isShowing()) || (overDialog != null && overDialog.isShowing())) {
			super.onRestart();
			return;
		}
		mPlayerBg = MediaPlayer.create(this, R.raw.game_sound_bg);
		mPlayerBg.setLooping(true);
		mPlayerBg.start();
		// The time music is created but not started; onTick starts it once 15 s or less remain.
		mPlayerTime = MediaPlayer.create(this, R.raw.game_time);
		// With the back dialog open, its cancel button resumes the countdown. If onStop ran
		// before the first tick, curTime is 0 and the timer finishes at once.
		if (backDialog == null || backDialog.isShowing() != true) {
			mCount = new CountTime(curTime, Time);
			mCount.start();
		}
		super.onRestart();
	}

	private void gameTimer() {
		// 300000 ms is five minutes.
		mTime = 300000;
		mCount = new CountTime(mTime, Time);
		mCount.start();
	}

	/**
	 * Nulling each player makes later calls from dialogs, onStop and onDestroy do nothing.
	 */
	private void relesePlayer() {
		if (mPlayerBg != null) {
			mPlayerBg.stop();
			mPlayerBg.release();
			mPlayerBg = null;
		}
		if (mPlayerTime != null) {
			mPlayerTime.stop();
			mPlayerTime.release();
			mPlayerTime = null;
		}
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

	private void findAndSetLisen() {
		mGameLayout = (RelativeLayout) findViewById(R.id.rl_game_hard_ContentView);
		mGameViewRL = (RelativeLayout) findViewById(R.id.rl_game_hard_view);
		mProgressRL = (RelativeLayout) findViewById(R.id.rl_game_hard_progress);
		mGameStars = (ImageView) findViewById(R.id.iv_game_hard_stars);
		mBotImg1 = (ImageView) findViewById(R.id.iv_game_hard_first_img);
		mBotImg2 = (ImageView) findViewById(R.id.iv_game_hard_second_img);
		mBotImg3 = (ImageView) findViewById(R.id.iv_game_hard_third_img);
		mBotImg4 = (ImageView) findViewById(R.id.iv_game_hard_four_img);
		mBotImg5 = (ImageView) findViewById(R.id.iv_game_hard_five_img);
		mBotImg6 = (ImageView) findViewById(R.id.iv_game_hard_six_img);
		mBotImg7 = (ImageView) findViewById(R.id.iv_game_hard_seven_img);
		mGameRemindImg = (ImageView) findViewById(R.id.iv_game_hard_remind_img);
		mGameBgImg = (ImageView) findViewById(R.id.iv_game_hard_bgimg);
		mGameRemind = (LinearLayout) findViewById(R.id.ll_game_hard_remind_contain);
		mGameTime = (TextView) findViewById(R.id.tv_game_hard_time);
		mGameGrade = (TextView) findViewById(R.id.tv_game_hard_grade_word);
		// Only the hint area gets a listener here; dialog buttons are wired when each dialog is
		// built.
		mGameRemind.setOnClickListener(new MyViewListen());
	}

	@SuppressLint("InflateParams")
	public class CountTime extends CountDownTimer {

		/**
		 * Last remaining time reported by onTick; it stays 0 until the first tick.
		 */
		private long CurDownTime;
		int SECONDS = 60;
		private long first = 0;
		private long twice = 0;

		private long mtmp = 0;

		public CountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGameTime.setText("00:00");
			overDialog = new AlertDialog.Builder(ActivityGameHard.this).create();
			overDialog.setCanceledOnTouchOutside(false);
			mPool.play(GAME_SOUND_LOSE, 1, 1, 0, 0, 1);
			overDialog.show();
			relesePlayer();
			mGameLayout.removeView(mGameBoxImg);
			Window window = overDialog.getWindow();
			window.setContentView(R.layout.game_over_dialog);
			TextView mGameScore = (TextView) window.findViewById(R.id.tv_game_score);
			// A timeout scores the total without any time bonus, unlike a pass.
			finalScore = curScore + comboScore;
			mGameScore.setText(finalScore + "");
			Button back = (Button) window.findViewById(R.id.btn_game_over_back);
			Button quit = (Button) window.findViewById(R.id.btn_game_over_restart);
			back.setOnClickListener(new MyViewListen());
			quit.setOnClickListener(new MyViewListen());

		}

		public long getCurDownTime() {
			return CurDownTime;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			CurDownTime = millisUntilFinished;
			// The time display turns red at 20 s, and the time music starts at 15 s.
			if (CurDownTime <= 20000) {
				mGameTime.setBackgroundColor(Color.RED);
			}
			if (CurDownTime <= 15000) {
				mPlayerTime.start();
			}
			// For example, 125000 ms gives 125 s, which shows as "02:05". 120000 ms shows as
			// "02:00", and 9000 ms as "00:09".
			first = millisUntilFinished / 1000;
			if (first < SECONDS) {
				mGameTime.setText("00:" + (first < 10 ? "0" + first : first));
			} else {
				twice = first % 60;
				mtmp = first / 60;

				if (twice == 0) {
					mGameTime.setText("0" + mtmp + ":00");
				} else {
					mGameTime.setText((mtmp < 10 ? "0" + mtmp : mtmp) + ":" + (twice < 10 ? "0" + twice : twice));
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public class MyTouchListen implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = (int) event.getX();
				y = (int) event.getY();
				// The loop leaves imgNum at the last id in imgNums.
				for (int i = 0; i < imgNums.length; i++) {
					imgNum = imgNums[i];
				}
				// mCutImg is set only in init, so touches are ignored until the crops exist.
				if (mCutImg == null) {
					return false;
				}
				if (mCutImg.isHit(x, y, imgNum, mRects, mViews, mScaleW, mScaleH)) {
					combo++;
					// Consecutive hits add 100, then 150, then 200. A miss resets the combo, so
					// the next hit adds 100 again.
					comboScore = comboScore + 50 * combo; // 计算连击分数
					mPool.play(GAME_SOUND_RIGHT, 1, 1, 0, 0, 1);
					// The stars animation is placed at the touch point, shifted right by a
					// dimension resource.
					mGameStars.setX(x + (getResources().getDimension(R.dimen.correct_location)));
					mGameStars.setY(y);
					mGameStars.setBackgroundResource(R.drawable.anim_correct_location);
					mAnima = (AnimationDrawable) mGameStars.getBackground();
					mAnima.stop();
					mAnima.start();
					// A hit that leaves mViews empty ends the round with the pass dialog.
					if (mViews.isEmpty()) {
						showGamePassDialog();
					}
				} else {
					// A miss resets the combo, shows a short "-15 Sec" toast and takes time off
					// through gameTimePenalty.
					if (!mCutImg.isHit(x, y, imgNum, mRects, mViews,mScaleW, mScaleH)) {
						combo = 1;
						mPool.play(GAME_SOUND_WRONG, 0.2f, 0.2f, 0, 0, 1);
						final MyToast toast = new MyToast("-15 Sec", ActivityGameHard.this);
						// The toast is cancelled after 500 ms through mHandler.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								toast.cancelToast();
							}
						}, 500);
						gameTimePenalty();
					}
				}
			}
			// Returning true consumes every event on the background view.
			return true;
		}
	}
}
