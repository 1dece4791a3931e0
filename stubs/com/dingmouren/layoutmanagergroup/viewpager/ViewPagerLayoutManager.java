// Stand-in for com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager (LayoutManagerGroup,
// not served by any registry): a LinearLayoutManager that snaps one page at a time and reports
// init, selected and released pages to an OnViewPagerListener.
package com.dingmouren.layoutmanagergroup.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public OnViewPagerListener listener;
    /** 最近一次滑动的距离, >= 0 为向下一页 */
    public int drift;
    public boolean initDone;
    public int selectedPosition = RecyclerView.NO_POSITION;

    public final RecyclerView.OnChildAttachStateChangeListener childListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (!initDone && getChildCount() == 1) {
                initDone = true;
                selectedPosition = getPosition(view);
                if (listener != null) {
                    listener.onInitComplete();
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                listener.onPageRelease(drift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.removeOnChildAttachStateChangeListener(childListener);
        view.addOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        // Unlike the library's ViewPagerLayoutManager, which calls onPageSelected each time
        // scrolling goes idle while one page is shown, this stub calls it only when the snapped
        // position differs from the last one reported.
        if (position != selectedPosition) {
            selectedPosition = position;
            if (listener != null) {
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
