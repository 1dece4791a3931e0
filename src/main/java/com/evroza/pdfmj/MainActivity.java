/*
 * Hosts a four-page ViewPager with a matching bottom tab bar and keeps the highlighted tab in step
 * with the visible page, whether the user taps a tab or swipes. onCreate calls initViews before
 * setupViewPager, because the adapter is built from the fragments list that initViews fills, and
 * updateSelectedTab needs the tab layouts that initViews looks up. Each non-home page triggers
 * Ad.loadInsertAds once per activity instance, the first time it is reached. A pending flag shared
 * by the tap path and the swipe path guards that load. One more insert-ad load runs during setup,
 * whatever page is shown.
 */
package com.evroza.pdfmj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ad.Ad;
import com.evroza.pdfmj.activity.BaseActivity;
import com.evroza.pdfmj.adapter.FragAdapter;
import com.evroza.pdfmj.fragment.BookWebFragment;
import com.evroza.pdfmj.fragment.DynamicWallpaperFragment;
import com.evroza.pdfmj.fragment.HomePageFragment;
import com.evroza.pdfmj.fragment.MineFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.SpHelper;

/**
 * Tab bar and pager share indices 0 to 3 in this order: home, wallpaper, book, mine. The switches
 * in onClick and onPageSelected must follow the order fragments are added in initViews.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    /**
     * The order of this list fixes the page indices used by both switches, so reordering the adds
     * in initViews means updating onClick and onPageSelected too.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public RelativeLayout homePageLayout,
            wallpaperLayout,
            bookLayout,
            mineLayout;

    public FrameLayout splashLayout;
    public Activity activity;

    /**
     * Each flag starts true and is cleared by whichever of onClick or onPageSelected reaches its
     * page first, so each of the three pages loads an insert ad at most once per instance; home
     * has no flag and never loads one on selection.
     */
    public boolean wallpaperAdPending = true;
    public boolean bookAdPending = true;
    public boolean mineAdPending = true;


    @Override
    public void onClick(View v) {
        // A tap moves the pager and also highlights the tab itself; if the page changes, the
        // pager's listener sees the same page too, and whichever of the two pending checks runs
        // first loads the ad and clears the flag, so the other skips it.
        switch (v.getId()) {
            case R.id.rl_homepage:
                viewPager.setCurrentItem(0);
                updateSelectedTab(homePageLayout);
                break;
            case R.id.rl_btn1:
                viewPager.setCurrentItem(1);
                updateSelectedTab(wallpaperLayout);
                if (wallpaperAdPending) {
                    Ad.loadInsertAds(this, 1);
                    wallpaperAdPending = false;
                }
                break;
            case R.id.rl_btn2:
                viewPager.setCurrentItem(2);
                updateSelectedTab(bookLayout);
                if (bookAdPending) {
                    Ad.loadInsertAds(this, 1);
                    bookAdPending = false;
                }
                break;
            case R.id.rl_mine:
                viewPager.setCurrentItem(3);
                updateSelectedTab(mineLayout);
                if (mineAdPending) {
                    Ad.loadInsertAds(this, 1);
                    mineAdPending = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // The returned value is discarded, so this read leaves the activity's state unchanged.
        SpHelper.getInstance().getBoolean(AppConstants.MAIN_PAGE_FLAG, true);
        // Must precede setupViewPager: the adapter takes the fragments list and the tab highlight
        // uses layouts that are both filled here.
        initViews();
        setupViewPager();
    }

    /**
     * Clears all four tabs before selecting one, so after a call with one of the four tab fields
     * exactly one tab is highlighted.
     */
    public final void updateSelectedTab(RelativeLayout selectedLayout) {
        homePageLayout.setSelected(false);
        wallpaperLayout.setSelected(false);
        bookLayout.setSelected(false);
        mineLayout.setSelected(false);
        selectedLayout.setSelected(true);
    }

    public final void setupViewPager() {
        // The adapter receives this same list instance, so its pages follow the order set in
        // initViews.
        FragAdapter fragAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragAdapter);
        viewPager.setCurrentItem(0);
        // Highlights home directly rather than relying on the page-change listener, since page 0
        // is already current after the adapter is set.
        updateSelectedTab(homePageLayout);
    }

    public final void initViews() {
        fragments.add(new HomePageFragment());
        fragments.add(new DynamicWallpaperFragment());
        fragments.add(new BookWebFragment());
        fragments.add(new MineFragment());

        viewPager = findViewById(R.id.viewpager);

        homePageLayout = findViewById(R.id.rl_homepage);
        wallpaperLayout = findViewById(R.id.rl_btn1);
        bookLayout = findViewById(R.id.rl_btn2);
        mineLayout = findViewById(R.id.rl_mine);
        splashLayout = findViewById(R.id.fl_splash);

        homePageLayout.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);

        // A limit of 3 with four pages means every page stays within range of any selected page,
        // so fragments are kept once created rather than rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        // Runs on every startup, before any tab is chosen, separate from the per-page loads gated
        // by the pending flags.
        Ad.loadInsertAds(this, 1);

        // The swipe path: positions 0 to 3 map to the same tabs and pending flags as the tap path
        // in onClick.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        updateSelectedTab(homePageLayout);
                        break;
                    case 1:
                        updateSelectedTab(wallpaperLayout);
                        if (wallpaperAdPending) {
                            Ad.loadInsertAds(MainActivity.this, 1);
                            wallpaperAdPending = false;
                        }
                        break;
                    case 2:
                        updateSelectedTab(bookLayout);
                        if (bookAdPending) {
                            Ad.loadInsertAds(MainActivity.this, 1);
                            bookAdPending = false;
                        }
                        break;
                    case 3:
                        updateSelectedTab(mineLayout);
                        if (mineAdPending) {
                            Ad.loadInsertAds(MainActivity.this, 1);
                            mineAdPending = false;
                        }
                        break;
                    default:
                        // Positions outside 0 to 3 cannot occur with four fragments and are
                        // ignored.
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


}
