/*
 * Detects taps on a RecyclerView: the press position is saved on down, and on release onTap fires
 * if the finger moved no more than the system touch slop on either axis. Every event is still
 * passed on to RecyclerView, so scrolling works as usual.
 */
package com.evroza.pdfmj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TouchRecyclerView extends RecyclerView {

    public float downX = -1;
    public float downY = -1;

    public int touchSlop;

    public TouchCallBack touchCallBack;

    public TouchRecyclerView(Context context) {
        this(context, null);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slop is the system's scaled distance below which a movement still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // downX set to -1 is the only "not a tap" flag, so movement on either axis clears
                // it; e.g. with slop 16, moving 5 in x and 20 in y clears it and no tap is
                // reported.
                if (Math.abs(e.getX() - downX) > touchSlop) {
                    downX = -1;
                }
                if (Math.abs(e.getY() - downY) > touchSlop) {
                    downX = -1;
                }

                // With no callback set, a tap is detected but nothing is called.
                if (downX!=-1 && touchCallBack!=null){
                    touchCallBack.onTap();
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(e);
    }


    public void setTouchCallBack(TouchCallBack touchCallBack){
        this.touchCallBack= touchCallBack;
    }

    public interface TouchCallBack{
        void onTap();
    }


}
