/*
 * Wraps ViewPagerLayoutManager with a lock on scrolling: while scrollEnabled is false, both
 * canScroll methods answer false, so RecyclerView ignores scrolling in either direction; while it
 * is true, the parent's answer is returned unchanged.
 */
package com.evroza.pdfmj.utils;

import android.content.Context;

import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;

public class ScrollLayoutManager extends ViewPagerLayoutManager {

    public boolean scrollEnabled = true;

    public ScrollLayoutManager(Context context, int orientation) {
        super(context, orientation);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        //重写此方法
        if (scrollEnabled) {
            return super.canScrollHorizontally();
        }
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        //重写此方法
        if (scrollEnabled) {
            return super.canScrollVertically();
        }
        return false;
    }
}
