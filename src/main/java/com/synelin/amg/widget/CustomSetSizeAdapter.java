/*
 * A SimpleAdapter that forces every item view it returns to the fixed width and height given to
 * its constructor.
 */
package com.synelin.amg.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 可指定条目尺寸的适配器
 */
public class CustomSetSizeAdapter extends SimpleAdapter {

    /**
     * 图片的高度
     */
    private int mItemHeight;

    /**
     * 图片的宽度
     */
    private int mItemWidth;

    public CustomSetSizeAdapter(Context context,
	    List<? extends Map<String, ?>> data, int resource, String[] from,
	    int[] to, int itemWidth, int itemHeight) {
	super(context, data, resource, from, to);
	mItemWidth = itemWidth;
	mItemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View itemContainer = super.getView(position, convertView, parent);
	// The size is set on every call, including recycled convertViews, so all cells in the
	// AbsListView come out the same size whatever the item layout declares.
	itemContainer.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemHeight));
	return itemContainer;
    }
}
