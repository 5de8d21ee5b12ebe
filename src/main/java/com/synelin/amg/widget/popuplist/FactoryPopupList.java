/*
 * Picks which popup list to build: true yields the fixed menu list and false the wallpaper
 * category list, each bound to the same root view.
 */
package com.synelin.amg.widget.popuplist;

import android.content.Context;
import android.view.View;

public class FactoryPopupList {

    /**
     * 创建弹出菜单
     * 
     * @param context
     * @param root
     * @param isMenu
     * @return
     */
    public static MyPopupList getPopupList(Context context, View root, boolean isMenu) {
        MyPopupList mPopupList;
        if (isMenu) {
            mPopupList = new MyMenuPopupList(context, root);
        } else {
            mPopupList = new MyCatsPopupList(context, root);
        }
        return mPopupList;
    }

}
