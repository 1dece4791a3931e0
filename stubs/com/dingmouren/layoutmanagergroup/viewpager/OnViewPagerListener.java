// Stand-in for com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener (LayoutManagerGroup,
// not served by any registry), used with ViewPagerLayoutManager.setOnViewPagerListener.
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    /** 第一个页面已附加 */
    void onInitComplete();

    /** 滑动停在新的页面上 */
    void onPageSelected(int position, boolean isBottom);

    /** 离开的页面被移除 */
    void onPageRelease(boolean isNext, int position);
}
