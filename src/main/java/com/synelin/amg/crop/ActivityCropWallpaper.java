/*
 * The screen loads the picture once, capped in size, and hands it to CropView, which owns the
 * frame rectangle. OK reads that frame back through getFrame and draws just that region into a new
 * bitmap of the requested output size. Frame coordinates are pixels of the loaded bitmap
 * throughout; the view converts to screen units only when drawing or turning a finger move into a
 * shift. If the picture cannot be loaded, the screen ends at once with RESULT_CANCELED.
 */
package com.synelin.amg.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synelin.amg.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture of the extra "data" (a file path or a content Uri) with a frame of the aspect
 * aspectX:aspectY that a finger moves. OK writes the framed part, scaled to outputX x outputY, to
 * the file Uri "output" in "outputFormat" and returns RESULT_OK; cancel returns RESULT_CANCELED.
 */
public class ActivityCropWallpaper extends Activity implements View.OnClickListener {

	public enum CROP_MODE {
		SCROLL, SINGLE
	}

	private Bitmap mBitmap;
	private CropView mCropView;
	private Button mOkButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// A missing "data" makes decode throw on the null string; loadBitmap catches that and
		// returns null, so the screen cancels.
		mBitmap = loadBitmap(extras.getString("data"));
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The aspect is 1:1 when the caller gives none.
		mCropView = new CropView(this, mBitmap, extras.getInt("aspectX", 1), extras.getInt("aspectY", 1));

		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText(R.string.btn_cancel);
		cancel.setOnClickListener(this);
		mOkButton = new Button(this);
		mOkButton.setText(R.string.alert_ok_button);
		mOkButton.setOnClickListener(this);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mOkButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		// The crop view fills the screen and the button row overlays its bottom edge.
		FrameLayout root = new FrameLayout(this);
		root.addView(mCropView);
		root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
	}

	/** A picture no larger than 2048 px a side, from a file path or a content Uri. */
	private Bitmap loadBitmap(String data) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The first pass reads only the size; decode closes its stream, so the second pass
			// opens the source again.
			decode(data, opts);
			opts.inSampleSize = 1;
			// Doubles the sample until the longer side fits 2048, e.g. 5000x3000 gives 2500 at 2
			// and 1250 at 4, so 4 is used.
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 2048) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			return decode(data, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(String data, BitmapFactory.Options opts) throws Exception {
		// Strings containing a scheme separator go through the content resolver; others are opened
		// as file paths.
		InputStream in = data.contains("://") ? getContentResolver().openInputStream(Uri.parse(data))
				: new FileInputStream(data);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel or a failed save both return RESULT_CANCELED; the screen closes either way.
		if (v == mOkButton && saveCrop()) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private boolean saveCrop() {
		Bundle extras = getIntent().getExtras();
		Rect frame = mCropView.getFrame();
		// Without outputX and outputY the crop keeps the frame's size in loaded-bitmap pixels.
		int outX = extras.getInt("outputX", frame.width());
		int outY = extras.getInt("outputY", frame.height());
		Bitmap out = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
		// Scales the frame region of the loaded, possibly sampled, bitmap to the output size with
		// filtering.
		new Canvas(out).drawBitmap(mBitmap, frame, new Rect(0, 0, outX, outY), new Paint(Paint.FILTER_BITMAP_FLAG));
		// Any format other than PNG, including none, writes JPEG; PNG ignores the quality of 90.
		Bitmap.CompressFormat format = "PNG".equalsIgnoreCase(extras.getString("outputFormat"))
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			Uri output = (Uri) extras.getParcelable("output");
			// Only the path of the output Uri is used, so it has to be a file Uri.
			OutputStream os = new FileOutputStream(output.getPath());
			try {
				return out.compress(format, 90, os);
			} finally {
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The output bitmap is recycled after writing, whether or not the write succeeded;
			// mBitmap stays with the view.
			out.recycle();
		}
	}

	/**
	 * The picture fitted into the view, dimmed outside the frame. The frame, in picture pixels, is
	 * the largest of the aspect that fits, centred at first; dragging moves it within the picture.
	 */
	static class CropView extends View {
		private final Bitmap mBitmap;
		/**
		 * Moved in place by drags and read directly by saveCrop.
		 */
		private final Rect mFrame;
		private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint mDim = new Paint();
		private final Paint mBorder = new Paint();
		/**
		 * Where the whole picture lands on screen; recomputed on each draw.
		 */
		private final RectF mShown = new RectF();
		private float mLastX, mLastY;

		CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
			super(context);
			mBitmap = bitmap;
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Compares the ratios by cross-multiplying in long, which avoids int overflow; a
			// picture wider than the aspect keeps its full height. E.g. 1000x600 at 1:1 gives w =
			// 600, so the frame is 600x600 at left 200, top 0.
			if ((long) w * aspectY > (long) h * aspectX) {
				w = (int) ((long) h * aspectX / aspectY);
			} else {
				h = (int) ((long) w * aspectY / aspectX);
			}
			int left = (bitmap.getWidth() - w) / 2;
			int top = (bitmap.getHeight() - h) / 2;
			mFrame = new Rect(left, top, left + w, top + h);
			mDim.setColor(0x99000000);
			mBorder.setColor(Color.WHITE);
			mBorder.setStyle(Paint.Style.STROKE);
			mBorder.setStrokeWidth(3);
		}

		Rect getFrame() {
			return mFrame;
		}

		/**
		 * Fit factor from picture to view; it is 1 before layout, so a touch before measuring
		 * never divides by zero.
		 */
		private float scale() {
			if (getWidth() == 0 || getHeight() == 0) {
				return 1f;
			}
			return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float s = scale();
			// Centring offsets of the fitted picture, also used to place the frame on screen.
			float dx = (getWidth() - mBitmap.getWidth() * s) / 2;
			float dy = (getHeight() - mBitmap.getHeight() * s) / 2;
			mShown.set(dx, dy, dx + mBitmap.getWidth() * s, dy + mBitmap.getHeight() * s);
			canvas.drawBitmap(mBitmap, null, mShown, mPaint);
			RectF frame = new RectF(dx + mFrame.left * s, dy + mFrame.top * s, dx + mFrame.right * s, dy + mFrame.bottom * s);
			// Four bands (above, below, left, right) dim every part of the picture outside the
			// frame.
			canvas.drawRect(mShown.left, mShown.top, mShown.right, frame.top, mDim);
			canvas.drawRect(mShown.left, frame.bottom, mShown.right, mShown.bottom, mDim);
			canvas.drawRect(mShown.left, frame.top, frame.left, frame.bottom, mDim);
			canvas.drawRect(frame.right, frame.top, mShown.right, frame.bottom, mDim);
			canvas.drawRect(frame, mBorder);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float s = scale();
				// Converts the finger movement to picture pixels, e.g. at s = 0.5 a 10 px move
				// shifts the frame 20 px.
				int dx = Math.round((event.getX() - mLastX) / s);
				int dy = Math.round((event.getY() - mLastY) / s);
				// Clamps the shift so the frame stays inside the picture: with left 200 and right
				// 800 in a 1000-wide picture, dx ranges from -200 to 200.
				dx = Math.max(-mFrame.left, Math.min(mBitmap.getWidth() - mFrame.right, dx));
				dy = Math.max(-mFrame.top, Math.min(mBitmap.getHeight() - mFrame.bottom, dy));
				mFrame.offset(dx, dy);
				invalidate();
			}
			// Recorded on every event, including DOWN, so the first MOVE measures from the touch
			// point.
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		}
	}
}
