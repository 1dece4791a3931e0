/*
 * Shows the page images of a comic's chapters in one vertical list. It starts at the chapter
 * picked on the previous screen and adds each following chapter when the user pulls up at the end.
 * The chapter list and start index arrive in the intent, and each chapter's pages are fetched by
 * chapter id. The first response builds the adapter over pageList, while later ones append to it.
 * loadedChapter is shared by the load-more listener and the callback and holds the index of the
 * last chapter requested. A tap on the list slides the toolbar in or out.
 */
package com.evroza.pdfmj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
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

/**
 * 漫画章节阅读
 */
@SuppressWarnings("all")
public class ComicPreviewShowActivity extends BaseActivity {
    private TouchRecyclerView chapterRecyclerView;
    /**
     * Pages of the chapter just received only; they are copied into pageList before the next
     * response replaces this list.
     */
    private List<ComicPreviewBean.DataAllBean.DataBean> pageDataList;
    /**
     * Adapter's list; it grows by whole chapters in reading order and never shrinks.
     */
    private List<ComicPreviewBean.DataAllBean.DataBean> pageList = new ArrayList<>();
    /**
     * Set once from the chapter list size and used as the upper bound for load-more.
     */
    private int chapterCount;
    /**
     * Starts at startChapter, so chapters before the chosen one are never loaded on this screen.
     */
    private int loadedChapter = 0;
    private ComicPreviewShowAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView positionView;
    private TextView totalView;
    private TextView chapterTitleView;
    private List<ComicDetailBean.DataAllBean.DataBean.ListBean> chapters;
    private int startChapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_preview_show);

        // Must run before initViews, since setupToolbar reads chapters at startChapter for the
        // title. It must also run before the first fetch, which reads the chapter id.
        readIntentExtras();
        initViews();
        fetchChapterPages(startChapter);
    }

    private void fetchChapterPages(final int chapterIndex) {
        // chapterIndex must be within chapters; the load-more listener only passes indexes up to
        // chapterCount - 1.
        String url = "http://api.comicapp.example/cgi/newapi.ashx/chapterNew?chapterid=" + chapters.get(chapterIndex).getId();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // A failed later chapter ends the pull and is asked for again by the next one.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(ComicPreviewShowActivity.this, "加载失败，请检查网络");
                        // A failure on the start chapter only shows the toast; loadedChapter and
                        // the load-more state stay as they are.
                        if (chapterIndex > startChapter) {
                            loadedChapter--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ComicPreviewBean previewBean = JsonParser.parse(response, ComicPreviewBean.class);
                        ComicPreviewBean.DataAllBean dataAllBean = previewBean.getDataAll();
                        final List<ComicPreviewBean.DataAllBean.DataBean> infoList = dataAllBean.getData();

                        if (pageDataList != null) {
                            pageDataList.clear();
                        }
                        pageDataList = infoList;

                        // 显示当前章节序号
                        positionView.setText((chapterIndex + 1) + "");

                        // The title follows the newest loaded chapter, not the one currently on
                        // screen.
                        if (chapterTitleView != null) {
                            chapterTitleView.setText(chapters.get(chapterIndex).getChaptername());
                        }

                        // Any chapter after startChapter is appended to the existing adapter; only
                        // the start chapter creates the adapter.
                        if (chapterIndex > startChapter) {
                            // 加入新章节的页面
                            addPagesToList();
                            refreshLayout.finishLoadMore();
                        } else {
                            // 首次加载选中章节
                            for (ComicPreviewBean.DataAllBean.DataBean data: pageDataList) {
                                pageList.add(data);
                            }
                            // The total is the chapter count, not the page count, matching the
                            // chapter number shown beside it.
                            totalView.setText(chapters.size() + "");
                            setupRecyclerView();
                        }
                    }
                });
    }

    private void readIntentExtras() {
        // The intent must carry a non-empty chapter list, because size() and get(startChapter) are
        // read without a null check.
        chapters = (List<ComicDetailBean.DataAllBean.DataBean.ListBean>) getIntent().getSerializableExtra(AppConstants.CHAPTER_LIST);
        // Defaults to the first chapter when the extra is absent.
        startChapter = getIntent().getIntExtra(AppConstants.CHAPTER_POSITION, 0);
        loadedChapter = startChapter;// 初始化为选中章节
        chapterCount = chapters.size();
    }

    private void initViews() {
        chapterRecyclerView = findViewById(R.id.rv_comic);
        refreshLayout = findViewById(R.id.refreshLayout);
        positionView = findViewById(R.id.tv_pos);
        totalView = findViewById(R.id.tv_total);
        toolbar = findViewById(R.id.ac_toolbar);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Stops at the last chapter index. With 5 chapters, loadedChapter 3 loads index 4,
                // and the next pull finishes with no more.
                if (loadedChapter < chapterCount -1) {
                    loadedChapter++;
                    fetchChapterPages(loadedChapter);
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        // Each tap reported by TouchRecyclerView toggles the toolbar.
        chapterRecyclerView.setTouchCallBack(new TouchRecyclerView.TouchCallBack() {
            @Override
            public void onTap() {
                animateToolbarVisibility();
            }
        });
        setupToolbar(toolbar,true);
        // Runs after setSupportActionBar, so the toolbar starts shifted up by the status bar
        // height.
        offsetToolbarByStatusBar();
    }

    public void offsetToolbarByStatusBar() {
        // Shifts the toolbar up by the status bar height, a nonzero offset that
        // animateToolbarVisibility treats as hidden.
        toolbar.setTranslationY( - StatusBarUtils.getStatusBarHeight(toolbar));
    }

    private void setupRecyclerView() {
        adapter = new ComicPreviewShowAdapter(this, pageList);
        chapterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chapterRecyclerView.setAdapter(adapter);
    }

    private void addPagesToList() {
        for (ComicPreviewBean.DataAllBean.DataBean data: pageDataList) {
            pageList.add(data);
        }
        // Full redraw; the new chapter's pages follow the earlier ones.
        adapter.notifyDataSetChanged();
    }

    /**
     * Setup {@link Toolbar}.
     */
    public void setupToolbar(Toolbar toolbar, boolean hasHomeButton) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(hasHomeButton);
            actionBar.setDisplayShowHomeEnabled(hasHomeButton);
            // Empty action bar title, so only the custom title view shows text.
            actionBar.setTitle("");
        }
        // Looked up inside the toolbar; it stays null if the layout lacks it, and the response
        // callback checks for that.
        chapterTitleView = toolbar.findViewById(R.id.ac_title);
        if (chapterTitleView != null) {
            chapterTitleView.setText(chapters.get(startChapter).getChaptername());
        }
        if (hasHomeButton) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void animateToolbarVisibility() {
        // Any nonzero offset, including the initial status bar shift, counts as hidden and slides
        // back to 0. At 0 the toolbar slides up by its full height. Each animation runs for 300
        // ms.
        if (toolbar.getTranslationY() != 0) {
            ViewCompat.animate(toolbar).translationY(0).setDuration(300L);
        } else {
            ViewCompat.animate(toolbar).translationY(-toolbar.getHeight()).setDuration(300L);
        }
    }
}
