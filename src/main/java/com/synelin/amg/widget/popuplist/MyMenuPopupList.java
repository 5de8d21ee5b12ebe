/*
 * Popup list of fixed menu entries read from the menu_items_title string array, each row with a
 * title and an empty picture count. A row click stores the chosen index and title as the last
 * local class in the shared DataListOfWallpaper object, then closes the popup. popStatus records
 * whether that choice changed.
 */
package com.synelin.amg.widget.popuplist;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.synelin.amg.DataListOfWallpaper;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;

import java.util.ArrayList;
import java.util.List;

public class MyMenuPopupList extends MyPopupList {

   
    private List<ContentValues> mData;

    private int currentTitleNum  = R.string.text_cate_local_title;

    public MyMenuPopupList(Context context, View root) {
        super(context, root);
    }

    @Override
    int getTitle() {

        return currentTitleNum;
    }

    @Override
    List<ContentValues> getListData() {
        // Each call builds a new list, and rows keep array order, so a click position equals the
        // array index.
        mData = new ArrayList<ContentValues>();

        String[] menuItemsTitle = mContext.getResources().getStringArray(R.array.menu_items_title);

        int size = menuItemsTitle.length;
        
        for (int i = 0; i < size; i++) {
            ContentValues item = new ContentValues();
            item.put(KEY_ITEM_TITLE, menuItemsTitle[i]);
            item.put(KEY_ITEM_PIC_COUNT, "");

            mData.add(item);
        }
        return mData;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {

        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                
               
                 currentTitleNum = pos;

               
                
                ContentValues item = mData.get(pos);
                if (item != null) {
                    DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();

                    MyApp.showLog("dataList.lastLocalClassIndex =" +dataList.lastLocalClassIndex + " position = "+ pos);
                    // popStatus is true only when the index differs from the previous one; picking
                    // row 2 twice leaves it false the second time.
                    if (dataList.lastLocalClassIndex != pos) {
                        MyApp.showLog("dataList.popStatus = true;");
                        dataList.popStatus = true;
                    }else {
                        MyApp.showLog("dataList.popStatus = false;");
                        dataList.popStatus = false;
                    }
                    
                    // Stored after the comparison, so the next click is compared against this one.
                    dataList.lastLocalClassIndex = pos;
                    dataList.lastLocalClassName = item.get(KEY_ITEM_TITLE).toString();
                    

                }
                dismiss();
            }
        };
    }

}
