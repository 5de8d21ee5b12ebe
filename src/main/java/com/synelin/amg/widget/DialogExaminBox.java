/*
 * Shows a DialogCustom that contains a checkbox, with OK and cancel buttons. Pressing OK saves the
 * checkbox state to preferences and then calls the caller's listener. isShouldShow reads that
 * saved flag back, together with the Activity's state.
 */
package com.synelin.amg.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.synelin.amg.R;
import com.synelin.amg.util.MyPreferenceUtils;

/**
 * 带“下次不再显示”选项的提示对话框
 */
public class DialogExaminBox {

	private final String PREF_NAME = "user_pref_dialog";
	private final String KEY_SHOW_NEXT_TIME = "key_show_next_time";

	private CheckBox mCheckBox;

	private View.OnClickListener mPositiveButtonOnClickListener;

	private DialogCustom mDialog;

	private Context mContext;

	public DialogExaminBox(Context context) {
		mContext = context;
		initDialog();
	}

	private void initDialog() {
		View inView = View.inflate(mContext, R.layout.dialog_image_tool, null);

		mCheckBox = (CheckBox)inView.findViewById(R.id.checkbox);

		mDialog = new DialogCustom(mContext);
		mDialog.setTitle(R.string.text_dialog_take_photo_title);
		mDialog.setContentView(inView);
		mDialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPositiveButtonClick();
			}
		});
		mDialog.setNegativeClickListener(null);
	}

	public void show() {
		// Any dialog already showing is dismissed before it is shown again.
		dismiss();

		mDialog.show();
	}

	public boolean isShouldShow() {
		//用户设置下次不再显示
		boolean showNextTime = !MyPreferenceUtils.getBoolean(mContext, PREF_NAME, KEY_SHOW_NEXT_TIME);
		
		//Activity是否失效了
		boolean shouldShow = showNextTime && !((Activity)mContext).isFinishing();
		
		return shouldShow;
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public void setPositiveButtonOnClickListener(View.OnClickListener onClickLisnter) {
		mPositiveButtonOnClickListener = onClickLisnter;
	}

	private void onPositiveButtonClick() {
		MyPreferenceUtils.putBoolean(mContext, PREF_NAME, KEY_SHOW_NEXT_TIME, mCheckBox.isChecked());
		if (mPositiveButtonOnClickListener != null) {
			// The listener receives a null view.
			mPositiveButtonOnClickListener.onClick(null);
		}
	}

	public void destoryDialog() {
		dismiss();
		// After this, show() would dereference a null mDialog, so it must not be called.
		mDialog = null;
	}

}
