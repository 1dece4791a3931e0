package com.evroza.pdfmj.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局类型 RecyclerView 间距设置    第一个参数：每行有多少个item  第二个参数：item 之间的间距  第三个参数 ： item 是否包含边缘
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // The column comes straight from the adapter position, so every row is assumed to hold
        // exactly spanCount single-span items.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // The outer edges get full spacing and each pair of neighbours shares it. With
            // spanCount 3 and spacing 30, left/right are 30/10, 20/20 and 10/30, so each gap is 10
            // + 20 = 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing. Every item gets bottom spacing, so rows are
            // also separated by spacing.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With no edges, the outer sides get 0. With spanCount 3 and spacing 30, left/right
            // are 0/20, 10/10 and 20/0, so each gap is 20 + 10 = 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Rows after the first get top spacing and the first row sits flush.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
