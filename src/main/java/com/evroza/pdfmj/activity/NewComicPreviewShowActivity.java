/*
 * Shows a comic chapter's pages in a vertical scrolling list, and moves to the following chapter
 * when the end item is tapped. onCreate reads the chapter list, start position and ad flag from
 * the intent, sets up the toolbar, schedules an interstitial ad and fetches the start chapter.
 * loadData fetches one chapter's pages over HTTP. The first response builds the adapter, and later
 * ones append to the shared list and refresh it. currentIndex holds the chapter last requested and
 * is advanced before each request, so the next-chapter handlers and the error path must keep it in
 * step.
 */
package com.evroza.pdfmj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ad.Ad;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.adapter.ComicPreviewShowAdapter;
import com.evroza.pdfmj.bean.ComicDetailBean;
import com.evroza.pdfmj.bean.ComicPreviewBean;
import com.evroza.pdfmj.widget.TouchRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import unnamed.AppConstants;
import unnamed.JsonParser;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;

public class NewComicPreviewShowActivity extends BaseActivity {

    /**
     * Chapters passed in by the caller, indexed by startIndex and currentIndex. It must be
     * non-null, because initIntent reads its size straight away.
     */
    public List<ComicDetailBean.DataAllBean.DataBean.ListBean> mChapterList;

    /**
     * Chapter opened first. A response for this index builds the adapter, and any higher index
     * appends to it.
     */
    public int startIndex;

    /**
     * Chapter last requested. It moves one past the previous chapter before each next request, and
     * steps back when a later chapter fails to load.
     */
    public int currentIndex = 0;

    public TouchRecyclerView recyclerView;

    /**
     * Pages from the most recent response only. Their items are copied into list, which keeps the
     * pages of every loaded chapter in reading order.
     */
    public List<ComicPreviewBean.DataAllBean.DataBean> fetchedPages;

    public List<ComicPreviewBean.DataAllBean.DataBean> list = new ArrayList<>();

    public ComicPreviewShowAdapter adapter;

    public Toolbar toolbar;

    public TextView tv_title;

    /**
     * Fixed at initIntent, so next-chapter moves stop at chapterCount - 1.
     */
    public int chapterCount;

    /**
     * Chooses which ad the next chapter tap shows. It is flipped on each tap once currentIndex is
     * at least 1.
     */
    public boolean rewardAdNext = false;

    /**
     * The activity itself, used as the context for toasts inside callbacks.
     */
    public Activity activity;

    public final void initIntent() {
        // Unchecked cast of the serialized extra. A missing extra gives null, and the size call
        // below then throws.
        mChapterList = (List<ComicDetailBean.DataAllBean.DataBean.ListBean>) getIntent().getSerializableExtra(AppConstants.CHAPTER_LIST);
        startIndex = getIntent().getIntExtra(AppConstants.CHAPTER_POSITION, 0);
        rewardAdNext = getIntent().getBooleanExtra(AppConstants.PREVIEW_AD_SHOWN, false);
        currentIndex = startIndex;
        chapterCount = mChapterList.size();
    }

    public final void initView() {
        recyclerView = findViewById(R.id.rv_comic);
        toolbar = findViewById(R.id.ac_toolbar);
        recyclerView.setTouchCallBack(new TouchRecyclerView.TouchCallBack() {
            @Override
            public void onTap() {
                toggleToolBar();
            }
        });
        setupToolbar(toolbar, true);
        // The toolbar starts shifted up by the status bar height, so the first tap handled by
        // toggleToolBar brings it fully into view.
        adjustToolbarOffset();
    }

    public void adjustToolbarOffset() {
        toolbar.setTranslationY(-StatusBarUtils.getStatusBarHeight(toolbar));
    }

    public final void showInsertAd() {
        // The ad is asked to appear after a 3000 ms delay, while the start chapter loads.
        Ad.showInsertAdDelayed(this, 3000 );
    }

    public final void loadData(int index) {
        String url = "http://api.comics.example/cgi/api2021126.ashx/chapterNew?chapterid=" + mChapterList.get(index).getId();
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // On failure no pages are added, the title stays the same and the user is told.
                    // A failed later chapter is asked for again by the next tap.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(activity, "加载失败，请检查网络");
                        // Only a later chapter rolls back. A failed start chapter leaves
                        // currentIndex at startIndex and never creates the adapter, so the list
                        // stays empty.
                        if (index > startIndex) {
                            currentIndex--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        List<ComicPreviewBean.DataAllBean.DataBean> data = JsonParser.parse(response, ComicPreviewBean.class).getDataAll().getData();
                        // The previous response's list is cleared only after its items were copied
                        // into list, so pages already shown stay.
                        if (fetchedPages != null) {
                            fetchedPages.clear();
                        }
                        fetchedPages = data;
                        if (tv_title != null) {
                            tv_title.setText(mChapterList.get(index).getChaptername());
                        }
                        // With startIndex 2, for example, the response for chapter 2 creates the
                        // adapter and the response for chapter 3 goes to mergeFetchedPages. Index
                        // never drops below startIndex, so setupAdapter runs once.
                        if (index > startIndex) {
                            mergeFetchedPages();
                        } else {
                            for (ComicPreviewBean.DataAllBean.DataBean b : fetchedPages) {
                                list.add(b);
                            }
                            setupAdapter();
                        }
                    }
                });
    }

    public final void setupAdapter() {
        adapter = new ComicPreviewShowAdapter(this, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Tapping the end item moves to the next chapter. From the first chapter (currentIndex 0)
        // it loads the next one with no ad. After that, each tap switches rewardAdNext and
        // alternates ad types. For example, if rewardAdNext starts false, the taps show a
        // full-screen ad, then a reward ad, then a full-screen ad again. Each ad loads the next
        // chapter once it is closed.
        adapter.setOnPageClickListener(new ComicPreviewShowAdapter.OnPageClickListener() {
            @Override
            public void onNextClick(View view) {
                // When startIndex is above 0, currentIndex is already at least 1, so every tap
                // goes through an ad.
                if (currentIndex >= 1) {
                    if (rewardAdNext) {
                        rewardAdNext = false;
                        showRewardAdThenNext();
                    } else {
                        rewardAdNext = true;
                        showAdThenNext();
                    }
                } else {
                    // With chapterCount 5, a tap at currentIndex 4 only shows the no-next-chapter
                    // toast.
                    if (currentIndex < chapterCount - 1) {
                        currentIndex++;
                        loadData(currentIndex);
                    } else {
                        ToastUtils.show(activity, "没有下一章了！");
                    }
                }
            }
        });
    }

    /**
     * Appends the newest chapter after the pages already shown and redraws the whole list. It
     * needs setupAdapter to have run first, or adapter is null.
     */
    public final void mergeFetchedPages() {
        for (ComicPreviewBean.DataAllBean.DataBean b : fetchedPages) {
            list.add(b);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Installs the toolbar as the action bar and blanks its built-in title, so the custom title
     * view shows the chapter name. With homeAsUp, the navigation button closes the activity.
     */
    public void setupToolbar(Toolbar toolbar, boolean homeAsUp) {
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(homeAsUp);
            actionbar.setDisplayShowHomeEnabled(homeAsUp);
            actionbar.setTitle("");
        }
        tv_title = toolbar.findViewById(R.id.ac_title);
        if (tv_title != null)
            tv_title.setText(mChapterList.get(startIndex).getChaptername());
        if (homeAsUp) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The next chapter loads only from onAdClosed, so nothing advances until the full-screen ad is
     * closed.
     */
    public final void showAdThenNext() {
        Ad.showFullScreenAd(this, new Ad.AdEventCallback() {
            @Override
            public void onAdClosed() {
                if (currentIndex < chapterCount - 1) {
                    currentIndex++;
                    loadData(currentIndex);
                } else {
                    ToastUtils.show(activity, "没有下一章了！");
                }
            }
        });
    }

    public final void showRewardAdThenNext() {
        Ad.showRewardAd(this, new Ad.AdEventCallback() {
            @Override
            public void onAdClosed() {
                if (currentIndex < chapterCount - 1) {
                    currentIndex++;
                    loadData(currentIndex);
                } else {
                    ToastUtils.show(activity, "没有下一章了！");
                }
            }
        });
    }

    /**
     * Example: status bar 60 px and toolbar 168 px. Translation starts at -60, a tap takes it to
     * 0, the next to -168 (hidden), then back to 0. Each move animates over 300 ms.
     */
    public final void toggleToolBar() {
        if (toolbar.getTranslationY() != 0) {
            ViewCompat.animate(toolbar).translationY(0).setDuration(300);
        } else {
            ViewCompat.animate(toolbar).translationY(-toolbar.getHeight()).setDuration(300);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comic_preview_show);
        // Set before loadData, because the error callback uses it for its toast.
        activity = this;
        // initIntent must come before initView, since setupToolbar reads mChapterList at
        // startIndex for the title.
        initIntent();
        initView();
        showInsertAd();
        loadData(startIndex);
    }
}
