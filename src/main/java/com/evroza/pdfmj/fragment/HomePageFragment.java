/*
 * Loads a featured comic list from the server and shows it in a three-column grid. requestData
 * fetches the JSON. bindData flattens the comics of every featured group into one list, in group
 * order. It passes that list to the adapter with the category list and with title and ad positions
 * worked out from the number of categories.
 */
package com.evroza.pdfmj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.pdfmj.MyApplication;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.adapter.HomepageRevAdapter;
import com.evroza.pdfmj.bean.NewRecommendResponseLb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import unnamed.JsonParser;
import unnamed.ToastUtils;

public class HomePageFragment extends Fragment {
    public RecyclerView recyclerView;
    public List<NewRecommendResponseLb.DataAllBean.DataBean.DataComicsBean> comicList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
        initViews(rootView);
        requestData();
        return rootView;
    }

    public final void requestData() {
        //------------------------网络请求当前页漫画列表
        OkHttpUtils.get()
                .url("http://api.vendor.example/cgi/api2021126.ashx/boutiqueList")
                .build()
                .execute(new StringCallback() {
                    // On failure the grid stays empty, and the user is told.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(MyApplication.getInstance(), "加载失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parsing and binding run straight from the response.
                        bindData(response);
                    }
                });
    }

    public final void bindData(String json) {
        NewRecommendResponseLb mRecommendResponse = JsonParser.parse(json, NewRecommendResponseLb.class);
        // 获取精选
        List<NewRecommendResponseLb.DataAllBean.DataBean> jinxuan = mRecommendResponse.getDataAll().getData();

        List<NewRecommendResponseLb.DataAllBean.BookcateListBean> bookcateListBeans = mRecommendResponse.getDataAll().getBookcateList();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // The layout manager, list and adapter are rebuilt on each bind, so a second response
        // replaces the first instead of adding to it.
        recyclerView.setLayoutManager(gridLayoutManager);
        comicList = new ArrayList<>();
        // Example: groups with 3 and 2 comics give a list of 5, with the first group's comics
        // first.
        for (int i = 0; i < jinxuan.size(); i++) {
            List<NewRecommendResponseLb.DataAllBean.DataBean.DataComicsBean> data_comics = jinxuan.get(i).getData_comics();
            for (int j = 0; j < data_comics.size(); j++) {
                NewRecommendResponseLb.DataAllBean.DataBean.DataComicsBean dataComicsBean = data_comics.get(j);
                comicList.add(dataComicsBean);
            }
        }

        HomepageRevAdapter mCateRevAdapter = new HomepageRevAdapter(getActivity(), comicList, bookcateListBeans);
        for (int i = 0; i < bookcateListBeans.size(); i++) {
            // Each category i gets a title at i*8+1 and an ad at (i+1)*8. With 2 categories,
            // titles go at 1 and 9 and ads at 8 and 16.
            mCateRevAdapter.addTitle((i * 8) + 1, bookcateListBeans.get(i).getCate());
        }
        for (int i = 0; i < bookcateListBeans.size(); i++) {
            mCateRevAdapter.addAdPosition((i + 1) * 8);
        }
        recyclerView.setAdapter(mCateRevAdapter);
    }

    public final void initViews(View rootView) {
        // Must run before bindData, which uses recyclerView.
        recyclerView = rootView.findViewById(R.id.rl_home);
    }
}
