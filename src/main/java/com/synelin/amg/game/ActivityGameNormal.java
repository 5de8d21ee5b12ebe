/*
 * A timed find-the-missing-parts game screen. After a 2.5 s loading delay, a Timer sends a SCALE
 * message every second until the background ImageView has a size. The image is then loaded, scale
 * factors are computed, the part positions from an XML file are cut into the bottom thumbnails,
 * and the countdown runs. Touches on the background go to a hit test: hits add score, and misses
 * take 10 s off the countdown. The countdown ending shows a game-over dialog, and an emptied
 * mViews shows a pass dialog; one click listener handles every button, finishing or relaunching
 * this activity with score and hint count in the intent.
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
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityGameNormal extends Activity {

	// x,y记录手指点击屏幕的位置；imgNum为传给点击判断的图片ID
	int x, y, imgNum;

	// Handler刷新消息的标识
	protected static final int SCALE = 273;

	/** 用于游戏成功的音频播放 */
	private static int GAME_SOUND_WIN = 0;
	/** 用于游戏失败的音频播放 */
	private static int GAME_SOUND_LOSE = 1;
	/** 用于答案正确的音频播放 */
	private static int GAME_SOUND_RIGHT = 2;
	/** 用于答案错误的音频播放 */
	private static int GAME_SOUND_WRONG = 3;

	int ImgX;
	int ImgY;
	int key;
	Map<Integer, Integer> map;

	LinearLayout mGameRemind; // 游戏提示按钮容器
	ImageView mGameBgImg; // 读取的游戏背景
	ImageView mGameBoxImg; // 点击提示后，提示目标
	ImageView mGameStars;
	RelativeLayout mGameLayout; // 读取的游戏背景元素和目标缺失元素布局
	TextView mGameTime; // 游戏计时
	TextView mGameGrade; // 成绩文字
	double mScaleW, mScaleH; // 图片缩放率（与背景图片有关）

	ImageView mBotImg1; // 底部的five目标缺失图片元素1
	ImageView mBotImg2; // 2
	ImageView mBotImg3; // 3
	ImageView mBotImg4; // 4
	ImageView mBotImg5; // 5
	ImageView mGameRemindImg; // 游戏提示动画图片
	CountTime mCount; // 倒计时类的声明（用于更新游戏时间的显示）
	RelativeLayout mProgressRL; // 游戏加载时显示的进度条
	ToRoundImg mCutImg; // 用于切图，生成一张独立的目标部位图片

	HashMap<Integer, String> hashMap; // XML解析返回的数据（key：部位在图片中在对应X,Y坐标）

	RelativeLayout mGameViewRL;
	AlertDialog overDialog; // 游戏失败提示
	AlertDialog passDialog; // 游戏通过对话框
	AlertDialog backDialog; // 返回键的设置

	int[] imgNums = new int[] { R.id.iv_game_normal_first_img,
			R.id.iv_game_normal_second_img, R.id.iv_game_normal_third_img,
			R.id.iv_game_normal_four_img, R.id.iv_game_normal_five_img };
	/**
	 * isHit receives this list on each touch. A hit that leaves it empty opens the pass dialog,
	 * and recyle clears and nulls it.
	 */
	ArrayList<ImageView> mViews = new ArrayList<ImageView>(); // 底部缺失部位图片集合，为空时游戏通过
	/**
	 * This list is passed to toRoundBitmap in init and to isHit on every touch, and showBox reads
	 * it to place the hint box.
	 */
	ArrayList<Rect> mRects = new ArrayList<Rect>(); // 矩形集合,存储各部位矩形信息

	ArrayList<ImageView> mImages = new ArrayList<ImageView>(); // 全局ImageView,替换底部显示图片
	MediaPlayer mPlayerTime, mPlayerBg; // 倒计时提示音与背景音乐
	SoundPool mPool; // 游戏音效

	long curTime; // 游戏时间暂停时的，对应时间
	private long Time = 1000; // 倒计时间隔1s
	private long mTime; // 游戏初始计时时间

	// 倒计时类
	public class CountTime extends CountDownTimer {

		private long CurDownTime; // 倒计时过程，随时刷新当前剩余时间

		/**
		 * 倒计时构造
		 * 
		 * @param millisInFuture
		 *            倒计时时间总长（单位：ms）
		 * @param countDownInterval
		 *            倒计时间隔（单位：ms）
		 */
		public CountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Also runs at once when a penalty leaves zero or negative time, because a
			// CountDownTimer started with that calls onFinish immediately.
			mPool.play(GAME_SOUND_LOSE, 1, 1, 0, 0, 1);
			mGameTime.setText("00:00");

			overDialog = new AlertDialog.Builder(ActivityGameNormal.this)
					.create();
			overDialog.setCanceledOnTouchOutside(false);
			overDialog.show();

			relesePlayer();

			// 将提示的元素去掉
			mGameLayout.removeView(mGameBoxImg);

			Window window = overDialog.getWindow();

			window.setContentView(R.layout.game_over_dialog);
			TextView mGameScore = (TextView) window
					.findViewById(R.id.tv_game_score);
			// The time bonus is added only on a pass, so the game-over score is just the base
			// score plus the hit score.
			finalScore = curScore + comboScore;
			mGameScore.setText(finalScore + "");
			Button back = (Button) window.findViewById(R.id.btn_game_over_back);
			Button quit = (Button) window
					.findViewById(R.id.btn_game_over_restart);

			back.setOnClickListener(new MyViewListen());
			quit.setOnClickListener(new MyViewListen());
		}

		/**
		 * 获取当前倒计时剩余的时间
		 * 
		 * @return 返回当前剩余时间
		 */
		public long getCurDownTime() {

			return CurDownTime;
		}

		int SECONDS = 60;// 每分钟的秒数
		private long first = 0;// 剩余总秒数
		private long twice = 0;// 秒钟数 分钟与秒钟进制为60
		private long mtmp; // 分钟数

		@Override
		public void onTick(long millisUntilFinished) {

			// Pause, penalty and the pass bonus all read this value. It changes only on a tick, so
			// after cancel it still holds the last tick's time.
			CurDownTime = millisUntilFinished;
			// 倒计时<=20s时，以红色显示
			if (CurDownTime <= 20000) {
				mGameTime.setBackgroundColor(0xffff0000);
			}
			// 倒计时<=10s时，播放提示音效，且循环播放
			if (CurDownTime <= 10000) {
				// start on a looping MediaPlayer that is already playing keeps it playing, so
				// repeating this on every tick below 10 s only begins the sound once.
				mPlayerTime.start();
			}

			// Seconds are truncated: 9 500 ms gives 9, shown as "00:09".
			first = millisUntilFinished / 1000;
			if (first < SECONDS) {

				mGameTime.setText("00:" + (first < 10 ? ("0" + first) : first));

			} else {
				// 秒数对进制取余，得秒
				twice = first % SECONDS;
				// 秒数整除——获得分钟的值
				mtmp = first / SECONDS;
				// For example, 125 400 ms gives 125 s, which is 2 min 5 s and shows "02:05".
				// Exactly 300 000 ms takes this branch and shows "05:00".
				if (twice == 0) {
					mGameTime.setText("0" + mtmp + ":00");
				} else {

					mGameTime.setText((mtmp < 10 ? ("0" + mtmp) : mtmp) + ":"
							+ (twice < 10 ? ("0" + twice) : twice));
				}

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_normal_grade);
		DisplayMetrics metric = new DisplayMetrics();

		// 用于取得屏幕的分辨率大小
		dis = getWindowManager().getDefaultDisplay();

		dis.getMetrics(metric);
		// The density is used for the hint offsets in showBox and passed to toRoundBitmap in init.
		densitys = metric.density;

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null; // 设置为空值
		}

		// 显示动画2.5秒后显示游戏
		Handler hand = new Handler();
		// The runnable reads the image path, starts a Timer that fires SCALE after 100 ms and then
		// every second, and then lets handMsg assign mHandler to consume those messages.
		hand.postDelayed(new Runnable() {

			@Override
			public void run() {
				// the player left before the game showed
				if (isFinishing())
					return;
				mImgResID = MyApp.getInstance().getUri();
				Timer mTimer = new Timer();
				mTimer.schedule(task, 100, 1000); // 延迟100ms后每1000ms发送一次刷新消息
				handMsg(mTimer);

				mProgressRL.setVisibility(View.GONE); // 隐藏进度条
				mGameViewRL.setVisibility(View.VISIBLE); // 显示游戏

			}
		}, 2500);

		// 成绩分数
		Intent intent = getIntent();
		// Only the play-again button below sets this extra. Without it, curScore stays 0.
		String Score = intent.getStringExtra("Score");
		if (Score != null) {
			curScore = Integer.parseInt(Score);
		}

		// 加载相关控件
		findAndSetLisen();

		// The default is the field's current value, which is 0 in a new activity, so the hints
		// used carry over only through the play-again extra.
		clickCounts = intent.getIntExtra("clickCounts", clickCounts);
		// 游戏提示按钮需要、点击1、2次前所展示的不同图片
		if (clickCounts == 1) {
			mGameRemindImg.setImageResource(R.drawable.game_tips1);
		}
		// With two hints used, the button is hidden and made unclickable, so the limit holds
		// across rounds.
		if (clickCounts == 2) {
			mGameRemindImg.setVisibility(View.GONE);
			mGameRemind.setClickable(false);
		}

		// 倒计时
		gameTimer();
		// 加载提示音、背景音乐
		// 背景音乐的播放
		mPlayerTime = MediaPlayer.create(this, R.raw.game_time);
		mPlayerTime.setLooping(true);
		mPlayerBg = MediaPlayer.create(this, R.raw.game_sound_bg);
		mPlayerBg.setLooping(true);
		mPlayerBg.start();
		// Up to 40 simultaneous streams play on the music stream.
		mPool = new SoundPool(40, AudioManager.STREAM_MUSIC, 5);
		GAME_SOUND_LOSE = mPool.load(this, R.raw.game_lose, 1);
		GAME_SOUND_RIGHT = mPool.load(this, R.raw.game_right, 1);
		GAME_SOUND_WIN = mPool.load(this, R.raw.game_win, 1);
		GAME_SOUND_WRONG = mPool.load(this, R.raw.game_wrong, 1);

	}



	int mGameBgImghei, mGameBgImgwid;

	// 等待背景图布局完成后加载图片并初始化游戏
	@SuppressLint("HandlerLeak")
	private void handMsg(final Timer mTimer) {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Until the ImageView is measured, the message is ignored and the next Timer tick
				// retries.
				if (mGameBgImg.getWidth() == 0 || mGameBgImg.getHeight() == 0) {
					// 布局尚未完成测量，宽高为0，等待下一次消息
				} else {
					mBitmap = ImageCache.getInstance()
							.getBitmapFromMemCache(mImgResID); // 取出缓存中的图片
					if (mBitmap == null) {
						// 生成位图
						mBitmap = BitmapFactory.decodeFile(mImgResID);

					}
					// These are view pixels per original pixel on each axis; for example, a 1080
					// px wide view over a 720 px wide bitmap gives 1.5.
					mScaleW = (double) (mGameBgImg.getWidth())
							/ (double) (mBitmap.getWidth()); // 控件相对于原图的缩放率
					mScaleH = (double) (mGameBgImg.getHeight())
							/ (double) (mBitmap.getHeight());
					// Cancelling the timer and removing queued SCALE messages keeps later messages
					// from running init again.
					mTimer.cancel(); // 取消计时器

					init();
					mGameBgImg.setImageBitmap(mBitmap);// 显示背景图像
					mHandler.removeMessages(SCALE); // 移除尚未处理的刷新消息

				}
				super.handleMessage(msg);
			}

		};

	}


	long CurentDownTime = 0; // 用以获取当前剩余的时间
	private void gameTimePenalty() {

		// Each miss restarts the countdown 10 s shorter, so 45 000 ms becomes 35 000. If mCount is
		// null, the last stored CurentDownTime is reused.
		if (mCount != null) {

			// 每次错误后，游戏时间缩短10s
			CurentDownTime = mCount.getCurDownTime() - 10000;
			if (mCount.getCurDownTime() < 10000) {
				mCount.cancel();
				mGameTime.setText("00:00");
			}
			mCount.cancel(); // 停止动画时间
		}
		mCount = new CountTime(CurentDownTime, Time);
		mCount.start(); // 开始游戏计时
	}

	/* 初始化底部缺失部位图片并开始计时 */
	private void init() {
		// Once mCutImg is set, the touch handler stops rejecting touches.
		mCutImg = new ToRoundImg();

		mImages.add(mBotImg1);
		mImages.add(mBotImg2);
		mImages.add(mBotImg3);
		mImages.add(mBotImg4);
		mImages.add(mBotImg5);

		AssetsXmlParser getXY = new AssetsXmlParser();

		try {
			// Each map value is an "x:y" string. If parsing throws, hashMap keeps its previous
			// value.
			hashMap = getXY.startXMLparser(getResources(), 5); // 得到对应标签的X,Y坐标，存储于HashMap
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 逐个读取部位坐标并切出对应图片
		int mCounts = 0;
		// Entries follow the HashMap's iteration order, one per bottom image. More than five
		// entries would run past mImages and throw.
		Iterator<Map.Entry<Integer, String>> iterator = hashMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, String> entry = iterator.next();
			String value = entry.getValue();
			// x is the text before the last colon and y the text after the first, so "120:340"
			// gives 120 and 340.
			String x = value.substring(0, value.lastIndexOf(":"));
			String y = value.substring(value.indexOf(":") + 1, value.length());

			mImages.get(mCounts).setImageBitmap(
					mCutImg.toRoundBitmap(mRects, mBitmap,
							Integer.parseInt(x), Integer.parseInt(y), mScaleW,
							mScaleH, densitys));
			mCounts++;

		}

		// 游戏计时的开始
		mCount.start();

		// 将五个缺失图片放到AArrayList里，方便后面监听是否消失（以控制游戏是否通过）
		mViews.add(mBotImg1);
		mViews.add(mBotImg2);
		mViews.add(mBotImg3);
		mViews.add(mBotImg4);
		mViews.add(mBotImg5);

	}

	/**
	 * 初始化加载到当前Actvity需要的各个控件信息。
	 */
	private void findAndSetLisen() {
		// These lookups need the layout set by setContentView in onCreate.
		mGameLayout = (RelativeLayout) findViewById(R.id.rl_game_normal_ContentView);
		mGameViewRL = (RelativeLayout) findViewById(R.id.rl_game_normal_view);
		mProgressRL = (RelativeLayout) findViewById(R.id.rl_game_normal_progress);
		mGameStars = (ImageView) findViewById(R.id.iv_game_normal_stars);
		mBotImg1 = (ImageView) findViewById(R.id.iv_game_normal_first_img);
		mBotImg2 = (ImageView) findViewById(R.id.iv_game_normal_second_img);
		mBotImg3 = (ImageView) findViewById(R.id.iv_game_normal_third_img);
		mBotImg4 = (ImageView) findViewById(R.id.iv_game_normal_four_img);
		mBotImg5 = (ImageView) findViewById(R.id.iv_game_normal_five_img);
		mGameRemindImg = (ImageView) findViewById(R.id.iv_game_normal_remind_img);
		mGameBgImg = (ImageView) findViewById(R.id.iv_game_normal_bgimg);
		mGameRemind = (LinearLayout) findViewById(R.id.ll_game_normal_remind_contain);
		mGameTime = (TextView) findViewById(R.id.tv_game_normal_time);
		mGameGrade = (TextView) findViewById(R.id.tv_game_normal_grade_word);

		// 提示按钮点击监听，背景图触摸监听
		mGameRemind.setOnClickListener(new MyViewListen());
		mGameBgImg.setOnTouchListener(new MyTouchListen());

	}

	// 背景图触摸监听，判断是否点中缺失部位
	@SuppressLint("NewApi")
	public class MyTouchListen implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				// Only ACTION_DOWN is handled, and its view-relative coordinates go into the x and
				// y fields.
				x = (int) event.getX();
				y = (int) event.getY();

				// 循环结束后imgNum为数组中最后一个图片ID
				for (int i = 0; i < imgNums.length; i++) {
					imgNum = imgNums[i];
				}
				// Before init has run, returning false leaves the touch unconsumed.
				if (mCutImg == null) {
					return false;
				}

				// 判断此次点击是否点中缺失部位
				if (mCutImg.isHit(x, y, imgNum, mRects, mViews, mScaleW,
						mScaleH)) {
					// 每次答对，分数增加
					comboScore += combo * 30;

					// 准确预测到缺失部位并放出正确音效
					mPool.play(GAME_SOUND_RIGHT, 1, 1, 0, 0, 1);

					// 在点击处显示星星动画
					mGameStars
							.setX(x
									+ getResources().getDimension(
											R.dimen.correct_location));
					mGameStars.setY(y);
					mGameStars.setBackgroundResource(R.drawable.anim_correct_location);
					mAnima = (AnimationDrawable) mGameStars.getBackground();
					// Stopping the animation before starting it makes the stars replay on every
					// hit.
					mAnima.stop();
					mAnima.start();

					if (mViews.isEmpty()) {
						showGamePassDialog(); // 展示游戏通过成绩
					}

				} else if (!mCutImg.isHit(x, y, imgNum, mRects, mViews, mScaleW,
						mScaleH)) {
					// 点击错误的地方音效，以及时间-10s提示
					mPool.play(GAME_SOUND_WRONG, 0.2f, 0.2f, 0, 0, 1);
					// mHandler cancels the toast after 500 ms. mHandler exists by now, because the
					// init that set mCutImg runs from it.
					final MyToast toast = new MyToast("-10 Sec",
							ActivityGameNormal.this);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							toast.cancelToast();
						}
					}, 500);
					gameTimePenalty(); // 游戏时间缩减-10s
				}
			}
			// Every event is consumed once mCutImg exists, so this listener also gets the rest of
			// each gesture.
			return true;
		}

	}

	// 提示框按钮设置
	public class MyViewListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A single listener serves the hint button and every dialog button, dispatched by view
			// id.
			switch (v.getId()) {
			case R.id.ll_game_normal_remind_contain: // 提示页面
				// The box appears before the count rises. The first click shows a box and swaps
				// the image, and the second shows a box and hides the image. Later clicks show
				// nothing, because showBox stops once the image is GONE.
				showBox();
				clickCounts++;
				if (clickCounts == 1) {
					mGameRemindImg.setImageResource(R.drawable.game_tips1);
				} else if (clickCounts == 2) {
					mGameRemindImg.setVisibility(View.GONE);
				}
				break;

			case R.id.btn_game_over_back: // 游戏失败后，返回按钮
				overDialog.dismiss();
				// 将提前准备好的Bitmap缓存清空
				recyle();
				finish();
				break;

			case R.id.btn_game_over_restart: // 失败后的重新开始游戏
				// Restarting after a loss passes no extras, so both the score and the hint count
				// start again from 0.
				overDialog.dismiss();
				finish();
				// 重新启动当前Activity
				startActivity(new Intent(
						ActivityGameNormal.this,
						ActivityGameNormal.class));
				// 将提前准备好的Bitmap缓存清空
				recyle();

				break;

			case R.id.btn_game_pass_again: // 游戏通过后的重新开始游戏
				// Here curScore already includes the hit score and the time bonus that
				// showGamePassDialog added.
				GetGameImgUrl gameImgUrl = new GetGameImgUrl();
				gameImgUrl.moveToNextImage();
				passDialog.dismiss();
				finish();
				// 重新启动当前Activity
				Intent intent = new Intent(ActivityGameNormal.this,
						ActivityGameNormal.class);
				// 游戏成绩
				intent.putExtra("Score", curScore + "");
				intent.putExtra("clickCounts", clickCounts);
				startActivity(intent);
				// 将提前准备好的Bitmap缓存清空
				recyle();
				break;

			case R.id.btn_game_pass_quit: // 通过后的退出，退出当前Actvity
				passDialog.dismiss();
				recyle();
				finish();

				break;

			case R.id.btn_game_back_ok: // 游戏返回上一界面，主页
				recyle();
				if (backDialog != null) {
					backDialog.dismiss();
				}
				finish();
				break;

			case R.id.btn_game_back_cancel: // 关闭对话框提示，并从记录的剩余时间继续计时
				backDialog.dismiss();
				// The countdown resumes from the time onBackPressed saved.
				mCount = new CountTime(curTime, Time);
				mCount.start();
				break;

			}

		}

	}

	@Override
	public void onBackPressed() {

		// Back does not call super. It shows a confirmation dialog and pauses the countdown,
		// saving the remaining time for the cancel button.
		backDialog = new AlertDialog.Builder(ActivityGameNormal.this)
				.create();
		backDialog.show();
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

	@Override
	protected void onStop() {
		// Audio is released and the remaining time saved so that onRestart can resume from it.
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
		// 背景音乐的播放
		mPlayerBg = MediaPlayer.create(this, R.raw.game_sound_bg);
		mPlayerBg.setLooping(true);
		mPlayerBg.start();

		mPlayerTime = MediaPlayer.create(this, R.raw.game_time);
		// With the back dialog open, its cancel button resumes the countdown.
		if (backDialog == null || !backDialog.isShowing()) {
			// If recyle nulled mCount before onStop, curTime keeps the value saved earlier.
			mCount = new CountTime(curTime, Time);
			mCount.start();
		}

		super.onRestart();
	}

	private void gameTimer() {
		// 5分钟为游戏时间
		mTime = 5 * 60 * 1000;
		mCount = new CountTime(mTime, Time);
		mCount.start();
	}

	/** * 释放与音频播放相关的资源 */
	private void relesePlayer() {
		// Each player is nulled after release, so repeated calls skip it.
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
			// The SoundPool is released only here; onStop and the dialogs leave it alive.
			mPool.release();
		}
		super.onDestroy();
	}

	private void recyle() {
		// Afterwards mViews, mRects and mCount are null; showBox, onStop and onBackPressed check
		// for that.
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

	/**
	 * @Description 游戏正常通过提示Diakog
	 */
	private void showGamePassDialog() {
		passDialog = new AlertDialog.Builder(ActivityGameNormal.this)
				.create();
		passDialog.setCanceledOnTouchOutside(false);
		passDialog.show();
		// cancel does not clear CurDownTime, so the next line reads the last tick's remaining
		// time.
		mCount.cancel(); // 游戏计时停止
		// 游戏时间若是有剩余，则按剩余毫秒数/100追加积分

		curScore = (int) (curScore + comboScore + mCount.getCurDownTime() / 100);

		mPool.play(GAME_SOUND_WIN, 1, 1, 0, 0, 1);
		relesePlayer();
		// 将提示的元素去掉
		mGameLayout.removeView(mGameBoxImg);
		// The layout is set on the dialog's window after show. Only the latest hint box, held in
		// mGameBoxImg, was removed above.
		Window window = passDialog.getWindow();
		window.setContentView(R.layout.game_pass_dialog);
		Button again = (Button) window
				.findViewById(R.id.btn_game_pass_again);
		Button quit = (Button) window.findViewById(R.id.btn_game_pass_quit);

		again.setOnClickListener(new MyViewListen());
		quit.setOnClickListener(new MyViewListen());

	}

	/**
	 * @Description 当用户需要缺失部位的提示时，调用此方法
	 */
	@SuppressLint("NewApi")
	private void showBox() {
		// 在第一个仍存在于mRects集合中的缺失部位处显示提示框
		if (mRects != null) {
			// Empty rects are skipped, and the break after the first non-empty one limits each
			// click to a single box.
			for (int i = 0; i < mRects.size()
					&& mGameRemindImg.getVisibility() != View.GONE; i++) {
				if (mRects.get(i).isEmpty()) {
					continue;
				}
				if (!mRects.get(i).isEmpty()) {
					float size = getResources().getDimension(R.dimen.show_box_size);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) size, (int) size);
					mGameBoxImg = new ImageView(ActivityGameNormal.this);
					int leftX = mRects.get(i).left;
					int rightX = mRects.get(i).right;
					// 此时判断缺失部位X的坐标，来决定矩形方框显示的位置
					if ((leftX + rightX) / 2 < (dis.getWidth() / 2)) {
						mGameBoxImg.setX(mRects.get(i).exactCenterX()
								+ 90 * densitys);
						mGameBoxImg.setY(mRects.get(i).exactCenterY());

					} else {
						mGameBoxImg.setX(mRects.get(i).exactCenterX()
								+ 60 * densitys);
						mGameBoxImg.setY(mRects.get(i).exactCenterY());
					}
					mGameBoxImg.setLayoutParams(params);
					mGameBoxImg.setBackgroundResource(R.drawable.anim_game_remind);
					mAnima = (AnimationDrawable) mGameBoxImg.getBackground();
					mAnima.stop();
					mAnima.start();
					mGameLayout.addView(mGameBoxImg);
					final ImageView box = mGameBoxImg;
					// After 2.2 s the box is hidden but stays in the layout.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							box.setVisibility(View.GONE);
						}
					}, 2200);

				}
				break;
			}
		}
	}

	String mImgResID;

	/**
	 * This runs on the Timer's thread and sends SCALE to mHandler, so the size check and init run
	 * on the main thread, where the handler was created.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = SCALE;
			mHandler.sendMessage(message);
		}

	};

	Bitmap mBitmap; // 获取从本地读取的图片
	int curScore; // 当前游戏成绩(初始0)
	int finalScore; // 最终分数
	Display dis;
	float densitys;
	int clickCounts;
	Handler mHandler;
	AnimationDrawable mAnima;
	/**
	 * Each hit adds combo * 30 to comboScore, for example 30 per hit while combo is 1.
	 */
	int combo = 1; // 连击
	int comboScore; // 连击的分数（初始为0）

}
