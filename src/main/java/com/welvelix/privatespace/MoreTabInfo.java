/*
 * Supplies the resource ids for the More tab: a normal icon, a selected icon and a title string,
 * each a fixed value.
 */
package com.welvelix.privatespace;

import com.welvelix.common.tabactivity.TabInfo;

import fbk.tel.antispy.R;

final class MoreTabInfo implements TabInfo {
    
    @Override
    public final int getIconResId() {
        return R.drawable.ic_tab_more;
    }

    
    @Override
    public final int getSelectedIconResId() {
        return R.drawable.ic_tab_more_h;
    }

    
    @Override
    public final int getTitleResId() {
        return R.string.tab_name_more;
    }

}
