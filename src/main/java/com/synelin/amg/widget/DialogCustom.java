/*
 * A Dialog whose window always holds one fixed layout with a title row, icon, message, custom-view
 * slot and two buttons. Every optional part starts hidden, and each setter shows the part it
 * fills. The setContentView overloads add views into the custom slot rather than replacing the
 * window content. Both buttons wrap the caller's listener so the dialog dismisses after it runs.
 * dismiss does nothing while the owning Activity is finishing or the dialog is not showing.
 */
package com.synelin.amg.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelin.amg.R;

public class DialogCustom extends Dialog{

	private ViewGroup mCustomViewContainer;

	private ViewGroup mTitleContainer;
	private ImageView mIcon;
	private TextView mTitle;

	private TextView mMessage;

	private ViewGroup mOperationButtonContainer;
	private Button mNegativeButton;
	private Button mPositiveButton;

	public DialogCustom(Context context) {
		this(context, R.style.custom_dialog_style);
	}

	public DialogCustom(Context context, int theme) {
		super(context, theme);
		// This runs before init puts content into the window, which is the order
		// requestWindowFeature needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
	}

	private void init() {
		View parent = View.inflate(getContext(), R.layout.dialog_my_custmdialog , null);
		// This calls super directly because this class's own setContentView overrides add into
		// mCustomViewContainer, which is still null at this point.
		super.setContentView(parent);

		mCustomViewContainer = (ViewGroup)parent.findViewById(R.id.dialog_custom_view_container);

		mTitleContainer = (ViewGroup)parent.findViewById(R.id.dialog_title_container);
		mIcon = (ImageView)parent.findViewById(R.id.dialog_icon);
		mTitle = (TextView)parent.findViewById(R.id.dialog_title);

		mMessage = (TextView)parent.findViewById(R.id.dialog_message);

		mOperationButtonContainer = (ViewGroup)parent.findViewById(R.id.dialog_operation_button_container);
		mNegativeButton = (Button)parent.findViewById(R.id.dialog_negative_button);
		mPositiveButton = (Button)parent.findViewById(R.id.dialog_positive_button);

		
		//默认全都隐藏掉
		mTitleContainer.setVisibility(View.GONE);
		mIcon.setVisibility(View.GONE);
		mMessage.setVisibility(View.GONE);
		mOperationButtonContainer.setVisibility(View.GONE);
		mNegativeButton.setVisibility(View.GONE);
		mPositiveButton.setVisibility(View.GONE);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each call adds another child to the container, so repeated calls stack views instead of
		// replacing them.
		View contentView = View.inflate(getContext(), layoutResID, null);
		mCustomViewContainer.addView(contentView);
	}

	@Override
	public void setContentView(View view) {
		mCustomViewContainer.addView(view);
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		mCustomViewContainer.addView(view, params);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleContainer.setVisibility(View.VISIBLE);
		mTitle.setText(title);
	}

	public void setIcon(int resId) {
		setIcon(getContext().getResources().getDrawable(resId));
	}

	public void setIcon(Drawable drawable) {
		// The title is left-aligned so that it sits beside the icon.
		mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		mTitleContainer.setVisibility(View.VISIBLE);

		mIcon.setVisibility(View.VISIBLE);
		mIcon.setImageDrawable(drawable);
	}

    public void setMessage(int strId) {
		setMessage(getContext().getString(strId));
    }

    public void setMessage(CharSequence message) {
    		mMessage.setVisibility(View.VISIBLE);
    		mMessage.setText(message);
    }

	public void setNegativeName(CharSequence content) {
		mOperationButtonContainer.setVisibility(View.VISIBLE);
		mNegativeButton.setVisibility(View.VISIBLE);

		// Null or empty content falls back to the cancel string.
		mNegativeButton.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.text_dialog_cancle) : content);
	}

	public void setNegativeName(int resId) {
		// A resId of 0 becomes null, which setNegativeName(CharSequence) turns into the default
		// text.
		setNegativeName(resId == 0 ? null : getContext().getString(resId));
	}
	
	public void setNegativeClickListener(View.OnClickListener l) {
		mOperationButtonContainer.setVisibility(View.VISIBLE);
		mNegativeButton.setVisibility(View.VISIBLE);

		// A null listener still shows the button, and clicking it then only dismisses the dialog.
		mNegativeButton.setOnClickListener(new OperationButtonClickListener(l));
	}

	public void setPositiveName(CharSequence content) {

		mOperationButtonContainer.setVisibility(View.VISIBLE);
		mPositiveButton.setVisibility(View.VISIBLE);

		// Falls back to the OK text when content is empty.
		mPositiveButton.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.alert_ok_button) : content);
	}

	public void setPositiveName(int strId) {
		setPositiveName(strId == 0 ? null : getContext().getString(strId));
	}

	public void setPositiveClickListener(android.view.View.OnClickListener l) {
		mOperationButtonContainer.setVisibility(View.VISIBLE);
		mPositiveButton.setVisibility(View.VISIBLE);

		mPositiveButton.setOnClickListener(new OperationButtonClickListener(l));
	}


	@Override
	public void dismiss() {
		// Dismissing while the Activity is finishing is skipped entirely. The isShowing check also
		// makes repeated calls harmless.
		if ((getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()) {
			return;
		}
		
		if (isShowing()) {
			super.dismiss();
		}
	}

	class OperationButtonClickListener implements android.view.View.OnClickListener {

		private android.view.View.OnClickListener listener;

		public OperationButtonClickListener(android.view.View.OnClickListener l) {
			listener = l;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onClick(v);
			}
			// The caller's listener runs first, while the dialog is still showing, and the dismiss
			// comes after.
			dismiss();
		}

	}
}
