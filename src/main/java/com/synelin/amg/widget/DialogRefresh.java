/*
 * Wraps a DialogCustom built from the same layout as DialogExaminBox. It keeps references to the
 * layout's progress bar and text view, and shows both buttons with dismiss-only behaviour.
 */
package com.synelin.amg.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synelin.amg.R;

public class DialogRefresh {

	private final String PREF_NAME = "user_pref_dialog";
	private final String KEY_SHOW_NEXT_TIME = "key_show_next_time";
	private final Context mContext;
    private TextView txtProgress;
	private ProgressBar dialog;

	private View.OnClickListener mPositiveButtonOnClickListener;

	private DialogCustom mDialog;

	public DialogRefresh(Context context) {
		mContext = context;
		initDialog();
	}

	private void initDialog() {
		View inView = View.inflate(mContext, R.layout.dialog_image_tool, null);

		dialog=(ProgressBar)inView.findViewById(R.id.img_progressbar);
		txtProgress=(TextView)inView.findViewById(R.id.txt_progress);

		mDialog = new DialogCustom(mContext);
		mDialog.setTitle(R.string.text_dialog_take_photo_title);
		mDialog.setContentView(inView);
		// A null listener still reveals each button, and each button then only dismisses the
		// dialog.
		mDialog.setPositiveClickListener( null);
		mDialog.setNegativeClickListener(null);
	}

	public void show() {
		// Dismissing first means repeated show calls do not stack up.
		dismiss();

		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public void setPositiveButtonOnClickListener(View.OnClickListener onClickLisnter) {
		mPositiveButtonOnClickListener = onClickLisnter;
	}


	public void destoryDialog() {
		dismiss();
		mDialog = null;
	}

}
