/*
 * Cuts a rounded tile from a bitmap around a point and records where that point lands on screen,
 * then lets touch points hit and remove those tiles. toRoundBitmap appends a rectangle to the
 * shared list, and isHit removes the rectangle and the ImageView at the same index, so callers
 * must keep both lists in the same order.
 */
package com.synelin.amg.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class ToRoundImg {
	public Bitmap toRoundBitmap(ArrayList<Rect> mrect_lists, Bitmap bitmap,
			int flag_x, int flag_y, double scale_w, double scale_h,
			float density) {
		Bitmap output = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		// A 120-pixel square centred on the point is scaled into the 110-pixel dst, leaving a
		// 20-pixel margin in the 150-pixel output.
		Rect src = new Rect(flag_x - 60, flag_y - 60,
				flag_x + 60, flag_y + 60);
		Rect dst = new Rect(20, 20, 130, 130);
		RectF rectF = new RectF(dst);

		paint.setAntiAlias(true); 

		canvas.drawRoundRect(rectF, 75, 75, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
	
		// For point (100,200) with scales 1.5 and 2, the hit rect is (90,340)-(210,460).
		int left = (int) (flag_x * scale_w - 60);
		int top = (int) (flag_y * scale_h - 60);
		int right = (int) (flag_x * scale_w + 60);
		int bottom = (int) (flag_y * scale_h + 60);
		Rect myrect = new Rect(left, top, right, bottom);
		mrect_lists.add(myrect);

		return output;
	}

	public boolean isHit(int img_x, int img_y, int image_size,
			ArrayList<Rect> mrect_lists, ArrayList<ImageView> imageview_lists,
			double scale_w, double scale_h) {
		if (mrect_lists != null) {
			for(int i=0;i<mrect_lists.size();i++){
				Rect getrect=mrect_lists.get(i);
				if (getrect.contains(img_x, img_y)) {
					if (!imageview_lists.isEmpty() && !mrect_lists.isEmpty()) {
						imageview_lists.get(i).setVisibility(View.GONE);
						imageview_lists.remove(i);
						mrect_lists.remove(i);
						return true;
					} else {
						return false;
					}
				}

			}

			
		}
		return false;
	}
}
