/*
 * Popup list of wallpaper categories drawn from the shared DataListOfWallpaper object. getListData
 * builds one row per category holding its name and image count. The view binder loads each row's
 * icon from a remote image named after the category, with a copy in the download directory. A row
 * click records the chosen category in the shared object and closes the popup. The base class
 * calls getListData when the popup is first built, so mData is the list the click handler indexes
 * by position.
 */
package com.synelin.amg.widget.popuplist;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.synelin.amg.DataListOfWallpaper;
import com.synelin.amg.R;
import com.synelin.amg.cache.UrlImageView;
import com.synelin.amg.util.MyFileUtils;
import com.synelin.amg.widget.CustomSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCatsPopupList extends MyPopupList {

    private List<ContentValues> mData;

    private final int currentTitleNum = R.string.text_cate_local_title;

    public MyCatsPopupList(Context context, View root) {
        super(context, root);
    }

    @Override
    int getTitle() {
        return R.string.text_cate_local_title;
    }

    @Override
    List<ContentValues> getListData() {

        // Drops any earlier list so rows and click positions come from one fresh build.
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mData = new ArrayList<ContentValues>();

        DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
        int size = dataList.getDataCount();

        // Row i takes its name from the shared dataList at index i, and getDataCount bounds the
        // loop.
        for (int i = 0; i < size; i++) {
            ContentValues item = new ContentValues();
            String catName = dataList.dataList.get(i);
            int cout = dataList.getWallpaperData(catName).getImageCount();
            
            item.put(KEY_ITEM_TITLE, catName);
            item.put(KEY_ITEM_PIC_COUNT, cout);
            mData.add(item);
        }

        return mData;
    }

    @Override
    protected CustomSimpleAdapter.ViewBinder getViewBinder() {

        return new CustomSimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {

                boolean flag = false;
                // Only the icon view is handled here and reported with true; every other view
                // returns false.
                if (view.getId() == R.id.cate_item_icon) {

                    UrlImageView imgView = (UrlImageView) view;
                    
                    String catName = (String) data;
                    
                    // The icon is named after the category: a category named sea gives sea.jpg
                    // both on the server and under the download directory.
                    String catImgUrl = "http://www.wallpapers.example/wallpaper_lib/" + catName+".jpg";
                    String catImgPath = MyFileUtils.mDownloadDir+catName+".jpg";
                    
                    imgView.setImageUrl(catImgUrl,catImgPath);
                    flag = true;
                }

                return flag;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                ContentValues item = mData.get(pos);
                if (item != null) {
                    DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();

                    // Marks the last choice as a network category, and raises popStatus only when
                    // the name differs from the previous one, ignoring case.
                    dataList.lastDataType = true;
                    String name = item.get(KEY_ITEM_TITLE).toString();

                    if (!dataList.lastNetworkClassName.equalsIgnoreCase(name)) {
                        dataList.popStatus = true;
                        dataList.lastNetworkClassName = name;
                    }

                }
                dismiss();
            }
        };
    }

}
