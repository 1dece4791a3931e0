/*
 * Lists the comics of one category, ten per page, and adds further pages when the user pulls up at
 * the bottom of the list. onCreate reads the category id from the intent, wires the views, shows
 * an ad through Ad.loadInsertAds and requests page 1. The first response builds the adapter over
 * itemList and sets the title from the first entry's category. Later responses are appended to the
 * same itemList and the adapter is told to redraw. page and totalCount are shared between the
 * load-more listener and the HTTP callback.
 */
package com.evroza.pdfmj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ad.Ad;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.adapter.ComicMoreAdapter;
import com.evroza.pdfmj.bean.ComicListMoreBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import unnamed.AppConstants;
import unnamed.JsonParser;
import unnamed.ToastUtils;

/**
 * 展示全部漫画
 */
public class ComicListShowActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; pages are added to it in order and never removed.
     */
    private List<ComicListMoreBean.DataAllBean.DataBean.ListBean> itemList = new ArrayList<>();
    private ComicMoreAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    /**
     * Holds only the newest page's entries; they are copied into itemList, so clearing this list
     * leaves rows already shown in place.
     */
    private List<ComicListMoreBean.DataAllBean.DataBean.ListBean> dataList;

    /**
     * Last page requested; raised before a load-more request and lowered again if that request
     * fails.
     */
    private int page = 1;
    /**
     * Until page 1 has loaded this is 0, and 0 / 10 + 1 is 1, so a pull at that point ends with no
     * more data.
     */
    private int totalCount;
    private String bookCateId;

    private TextView titleView;
    private RelativeLayout backLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_list_show);
        bookCateId = getIntent().getStringExtra(AppConstants.KEY_BOOK_CATE_ID);
        initViews();
        showAd();
        // Page 1 takes the first-load branch of the callback, which is the only place the adapter
        // is created.
        getList(1);
    }

    private void showAd() {
        Ad.loadInsertAds(this, 1);
    }

    private void getList(final int loadPage) {
        // Page numbers start at 1, with ten items per page.
        String url = "http://api.comicapp.example/cgi/api2021126.ashx/detailbookList?page=" + loadPage + "&pagesize=10&bookcateid=" + bookCateId;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // A failed later page ends the pull and is asked for again by the next one.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(ComicListShowActivity.this, "加载失败，请检查网络");
                        if (loadPage > 1) {
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ComicListMoreBean moreBean = JsonParser.parse(response, ComicListMoreBean.class);
                        ComicListMoreBean.DataAllBean.DataBean dataBean = moreBean.getDataAll().getData();

                        if (dataList != null) {
                            dataList.clear();
                        }
                        dataList = dataBean.getList();
                        // Any page above 1 counts as load-more and relies on the adapter that page
                        // 1 built.
                        if (loadPage > 1) {
                            appendDataList();
                            refreshLayout.finishLoadMore();
                        } else {
                            for (ComicListMoreBean.DataAllBean.DataBean.ListBean listBean: dataList) {
                                itemList.add(listBean);
                            }
                            // Only page 1's total is kept; later pages do not update it.
                            totalCount = dataBean.getTotalCount();
                            titleView.setText(dataList.get(0).getBookcate());
                            setupRecyclerView();
                        }
                    }
                });
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_comic);
        refreshLayout = findViewById(R.id.refreshLayout);
        backLayout = findViewById(R.id.rl_back);
        titleView = findViewById(R.id.tv_top_title);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        // Only pull-up loading is used; pull-down refresh is switched off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // 每页 10 条
                if (page < totalCount / 10 + 1) {
                    page++;
                    getList(page);
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    private void setupRecyclerView() {
        adapter = new ComicMoreAdapter(this, itemList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void appendDataList() {
        for (ComicListMoreBean.DataAllBean.DataBean.ListBean listBean: dataList) {
            itemList.add(listBean);
        }
        // Full redraw rather than a range insert; rows keep their order because new items go at
        // the end.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_back) {
            finish();
        }
    }
}
