/*
 * Shows a comic's detail page for the book id passed in the launching intent. onCreate wires the
 * views, starts an insert ad and a banner, then fetches the detail JSON and fills the header, a
 * two-column chapter grid and a comment list from one response. initViews must run first, because
 * loadAd and the response setters write into the views it finds. Tapping the ad label opens the
 * base class's ad dialog. Tapping a chapter opens the preview activity, with chapters from the
 * third onward gated behind alternating ads, and collapsing the app bar fades the header.
 */
package com.evroza.pdfmj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ad.Ad;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.adapter.ComicDetailAdapter;
import com.evroza.pdfmj.adapter.ComicDetailTalkAdapter;
import com.evroza.pdfmj.bean.ComicDetailBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

import unnamed.AppConstants;
import unnamed.CalcUtils;
import unnamed.JsonParser;
import unnamed.SpHelper;
import unnamed.ToastUtils;

public class ComicDetailActivity extends BaseActivity implements View.OnClickListener {
    public ImageView bgImage;
    public ImageView coverImage;
    public TextView adTextView;
    public TextView titleView;
    public TextView authorView;
    public TextView tagsView;
    public TextView descView;
    public RecyclerView listView;
    public RecyclerView commentListView;
    public Toolbar toolbar;
    public AppBarLayout appBar;
    public ConstraintLayout rootLayout;
    /**
     * Read from the intent in onCreate; if the extra is absent it stays null and string
     * concatenation puts the text "null" into the request URL.
     */
    public String bookId;
    public Activity activity;
    public FrameLayout adContainer;
    /**
     * Per-instance toggle read and flipped on each chapter tap from position 2 on; its value at ad
     * close is passed on to the preview activity.
     */
    public boolean previewAdShown = false;


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_title_gg) {
            // Goes through the base class, which also removes any pending timed dialog message, so
            // the dialog is not shown twice.
            showDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comic_detail);
        activity = this;

        // The returned value is discarded, as is the same read in onResume.
        SpHelper.getInstance().getBoolean(AppConstants.AD_ENABLED, true);

        bookId = getIntent().getStringExtra(AppConstants.BOOK_ID);

        initViews();
        loadAd();
        loadComicDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
        SpHelper.getInstance().getBoolean(AppConstants.AD_ENABLED, true);
    }

    public final void loadAd() {
        Ad.loadInsertAds(this, 1);
        // Needs adContainer from initViews, which is why onCreate calls initViews before loadAd.
        Ad.showBanner(adContainer);
    }

    public final void loadComicDetail() {
        String url = "http://api.example/cgi/api2021126.ashx/detail_static" +
                "?bookid=" + bookId;

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // On failure the views keep their layout defaults, and the user is told.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(ComicDetailActivity.this, "加载失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // One response feeds all three sections: the comic header, the chapter
                        // grid and the comment list, each set from a different part of the same
                        // parsed data.
                        ComicDetailBean.DataAllBean dataAll = JsonParser.parse(response, ComicDetailBean.class).getDataAll();

                        ComicDetailBean.DataAllBean.ComicBean comic = dataAll.getComic();
                        setComicInfo(comic);

                        // This list is handed both to the adapter and, by reference, to the tap
                        // listener, so a clicked position indexes the same data the grid shows.
                        List<ComicDetailBean.DataAllBean.DataBean.ListBean> chapters = dataAll.getData().getList();
                        setChapterList(chapters);

                        List<ComicDetailBean.DataAllBean.CommentBean> comments = dataAll.getComment();
                        setCommentList(comments);
                    }
                });
    }

    public final void initViews() {
        bgImage = findViewById(R.id.iv_bg);
        coverImage = findViewById(R.id.iv_cover);

        titleView = findViewById(R.id.tv_title);
        authorView = findViewById(R.id.tv_author);
        tagsView = findViewById(R.id.tv_tag_list);
        descView = findViewById(R.id.tv_des_content);

        adTextView = findViewById(R.id.tv_title_gg);
        listView = findViewById(R.id.rv_list);
        commentListView = findViewById(R.id.rv_list_tc);
        toolbar = findViewById(R.id.ac_toolbar);
        appBar = findViewById(R.id.ac_appBar);

        rootLayout = findViewById(R.id.cl_layout);

        adContainer = findViewById(R.id.express_container);

        adTextView.setOnClickListener(this);

        // The navigation listener is set only on API 21 and above; below that the toolbar's
        // navigation button has no handler here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The absolute offset and the total scroll range go to CalcUtils.divide, and one
                // minus its result becomes the root layout's alpha; verticalOffset is 0 when the
                // bar is fully expanded and grows more negative as it collapses.
                int range = appBarLayout.getTotalScrollRange();
                float alpha = 1 - CalcUtils.divide(Math.abs(verticalOffset), range);
                rootLayout.setAlpha(alpha);
            }
        });
    }

    public final void setChapterList(List<ComicDetailBean.DataAllBean.DataBean.ListBean> chapters) {
        ComicDetailAdapter comicDetailAdapter = new ComicDetailAdapter(activity, chapters);
        // Two columns, so chapters fill the grid left to right in pairs.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        listView.setLayoutManager(manager);
        listView.setAdapter(comicDetailAdapter);
        comicDetailAdapter.setOnItemClickListener(new ComicDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ComicDetailBean.DataAllBean.DataBean.ListBean chapter = chapters.get(position);
                // The result is discarded, so whether a chapter is marked vip does not affect
                // which path is taken.
                chapter.getIsvip();
                // Chapters at positions 0 and 1 open straight away. From position 2 on, taps
                // alternate between the showRewardAd path and the showFullScreenAd path, using
                // previewAdShown. That flag starts false in every new instance.
                if (position <= 1) {
                    // The cast to Serializable succeeds only if the parser's list type implements
                    // Serializable; otherwise the tap throws ClassCastException.
                    activity.startActivity(new Intent(activity, NewComicPreviewShowActivity.class)
                            .putExtra(AppConstants.CHAPTER_LIST, (Serializable) chapters)
                            .putExtra(AppConstants.CHAPTER_POSITION, position)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    if (previewAdShown) {
                        // The flag is flipped before the ad starts, and onAdClosed reads it at
                        // close time: a reward-ad tap passes true to the preview, a full-screen-ad
                        // tap passes false.
                        previewAdShown = false;
                        Ad.showFullScreenAd(activity, new Ad.AdEventCallback() {
                            @Override
                            public void onAdClosed() {
                                // The preview opens only from the close callback, so the chapter
                                // does not open unless the ad reports that it closed.
                                activity
                                        .startActivity(new Intent(activity, NewComicPreviewShowActivity.class)
                                                .putExtra(AppConstants.CHAPTER_LIST, (Serializable) chapters)
                                                .putExtra(AppConstants.CHAPTER_POSITION, position)
                                                .putExtra(AppConstants.PREVIEW_AD_SHOWN, previewAdShown)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                    } else {
                        previewAdShown = true;
                        Ad.showRewardAd(activity, new Ad.AdEventCallback() {
                            @Override
                            public void onAdClosed() {
                                activity
                                        .startActivity(new Intent(activity, NewComicPreviewShowActivity.class)
                                                .putExtra(AppConstants.CHAPTER_LIST, (Serializable) chapters)
                                                .putExtra(AppConstants.CHAPTER_POSITION, position)
                                                .putExtra(AppConstants.PREVIEW_AD_SHOWN, previewAdShown)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            }
                        });
                    }
                }
            }
        });
    }

    public final void setCommentList(List<ComicDetailBean.DataAllBean.CommentBean> comments) {
        ComicDetailTalkAdapter commentAdapter = new ComicDetailTalkAdapter(activity, comments);
        // A vertical list with one comment per row, built fresh from each response.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        commentListView.setLayoutManager(manager);
        commentListView.setAdapter(commentAdapter);
    }

    public final void setComicInfo(ComicDetailBean.DataAllBean.ComicBean comic) {
        // The background and cover images load from two different fields of the comic bean; Glide
        // loads them asynchronously and ties each request to the activity's lifecycle.
        Glide.with(activity).load(comic.getCoverl()).into(bgImage);
        Glide.with(activity).load(comic.getCover()).into(coverImage);
        titleView.setText(comic.getTitle());
        descView.setText(comic.getIntro());
    }
}
