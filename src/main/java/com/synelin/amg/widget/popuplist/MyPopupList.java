/*
 * Base popup that shows a titled list below an anchor view. Subclasses supply the title, the row
 * data, an optional view binder and a click handler. The window, its views and the adapter are
 * built on the first showPopup and reused afterwards. The constructor attaches this object as
 * touch listener to the views under the root, so touching the screen outside the popup dismisses
 * it.
 */
package com.synelin.amg.widget.popuplist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synelin.amg.R;
import com.synelin.amg.widget.CustomSimpleAdapter;

import java.util.List;

public abstract class MyPopupList implements View.OnTouchListener {

    protected Context mContext;

    private PopupWindow mPopWindow;

    private TextView mTitle;

    private ListView mListView;

    private CustomSimpleAdapter mAdapter;

    public static final String KEY_ITEM_TITLE = "item_name";

    public static final String KEY_ITEM_TYPE = "KEY_ITEM_TYPE";

    public static final String KEY_ITEM_ICON = "KEY_ITEM_ICON";
    public static final String KEY_ITEM_ICON_URL = "item_icon_url";
    public static final String KEY_ITEM_ICON_PATH = "item_icon_path";

    public static final String KEY_ITEM_PIC_COUNT = "item_pic_count";

    private PopListAdapter   popAdapter;
    List<ContentValues>      popDataList;

    /**
     * Binding happens here, so only views already under root when the popup is constructed get the
     * dismissing touch listener.
     */
    public MyPopupList(Context context, View root) {
        mContext = context;
        bindPopupWindowDismissListener(root);
    }

    /**
     * 显示弹出菜单
     * 
     * @param anchor
     */
    public void showPopup(View anchor) {

        // Built once; later calls only refresh the title and show again, so the rows stay those
        // from the first getListData call.
        if (mPopWindow == null) {
            View contentView = View.inflate(mContext, R.layout.popup_list, null);
            mTitle = (TextView) contentView.findViewById(R.id.popup_window_title);
            mListView = (ListView) contentView.findViewById(R.id.pop_cate_list); // 加载ListView控件
           
            mPopWindow = new PopupWindow(contentView);
            mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.popup_menu_bg));
            mPopWindow.setFocusable(true);

            initList();
        }

        // The context must be an Activity; nothing is shown while that activity is finishing.
        if (!((Activity) mContext).isFinishing()) {

            mTitle.setText(getTitle());

            mPopWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.showAsDropDown(anchor);

        }
    }

    abstract List<ContentValues> getListData();

    abstract int getTitle();

    public void setOnDissmissListener(PopupWindow.OnDismissListener l) {
        if (mPopWindow != null && l != null) {
            mPopWindow.setOnDismissListener(l);
        }
    }

    public void dismiss() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Recurses through view groups, attaching the listener to each group and each leaf. Only a
     * leaf with id menu_category_btn is left out, so touching that button does not dismiss the
     * popup through this listener.
     */
    public void bindPopupWindowDismissListener(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                bindPopupWindowDismissListener(child);
            }

        } else {

            if (view.getId() == R.id.menu_category_btn)
                return;
        }

        view.setOnTouchListener(this);
    }

    private void initList() {

        List<ContentValues> mData = getListData();
        // Keys map to views in order: the title goes to cate_item_title, the count to
        // cate_item_pic_count, and the title again to cate_item_icon for the view binder.
        mAdapter = new CustomSimpleAdapter(mContext, mData, R.layout.popup_list_item, new String[] {
                KEY_ITEM_TITLE, KEY_ITEM_PIC_COUNT, KEY_ITEM_TITLE }, new int[] { R.id.cate_item_title,
                R.id.cate_item_pic_count, R.id.cate_item_icon });
        mAdapter.setViewBinder(getViewBinder());
     
        mListView.setAdapter(mAdapter);
       
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    /**
     * Returning null means no click handler; subclasses override this.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    protected CustomSimpleAdapter.ViewBinder getViewBinder() {
        return null;
    }

    /**
     * Takes the text between the last slash and the last dot and turns underscores into spaces:
     * /x/sea_view.jpg gives sea view.
     */
    protected String getNameByPath(String path) {

        return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")).replaceAll("_", " ");
    }

    /**
     * Returning false leaves the event unconsumed, so the touched view still handles it after the
     * popup closes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        dismiss();

        return false;
    }

}
