package com.synelin.amg.widget;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * SimpleAdapter's work on rows of ContentValues: the value under from[i] goes to the view with id
 * to[i] through the view binder, or, when there is none or it returns false, as text, or as an
 * image resource for an ImageView given an int.
 */
public class CustomSimpleAdapter extends BaseAdapter {

	public interface ViewBinder {
		boolean setViewValue(View view, Object data, String textRepresentation);
	}

	private final List<ContentValues> mData;
	private final int mResource;
	private final String[] mFrom;
	private final int[] mTo;
	private final LayoutInflater mInflater;
	private ViewBinder mViewBinder;

	public CustomSimpleAdapter(Context context, List<ContentValues> data, int resource,
			String[] from, int[] to) {
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = LayoutInflater.from(context);
	}

	public void setViewBinder(ViewBinder viewBinder) {
		mViewBinder = viewBinder;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, so every row must come from the same mResource layout.
		View view = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
		ContentValues row = mData.get(position);
		// from and to are read in pairs up to the length of to, so from must be at least as long.
		for (int i = 0; i < mTo.length; i++) {
			View v = view.findViewById(mTo[i]);
			Object data = row.get(mFrom[i]);
			// A missing or null value shows as empty text; the binder still gets the null.
			String text = data == null ? "" : data.toString();
			// A binder that returns true has taken the view, and the default text or image binding
			// is skipped.
			if (mViewBinder != null && mViewBinder.setViewValue(v, data, text)) {
				continue;
			}
			// Any other view, or an ImageView given a non-Integer, is left untouched and keeps
			// what a recycled row last set.
			if (v instanceof TextView) {
				((TextView) v).setText(text);
			} else if (v instanceof ImageView && data instanceof Integer) {
				((ImageView) v).setImageResource((Integer) data);
			}
		}
		return view;
	}
}
