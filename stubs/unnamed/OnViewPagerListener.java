// Stand-in for the page listener of com.dingmouren.layoutmanagergroup (not served by any registry),
// used with ViewPagerLayoutManager.setOnViewPagerListener.
package unnamed;

public interface OnViewPagerListener {
    /** 第一个页面已附加 */
    void onInitComplete();

    /** 滑动停在新的页面上 */
    void onPageSelected(int position, boolean isBottom);

    /** 离开的页面被移除 */
    void onPageRelease(boolean isNext, int position);
}
