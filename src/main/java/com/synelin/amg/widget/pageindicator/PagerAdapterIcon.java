/*
 * Supplies an icon resource id per page index and a real count.
 */
package com.synelin.amg.widget.pageindicator;

public interface PagerAdapterIcon {
    
    public int getIconResId(int index);

    public int getRealCount();

}
