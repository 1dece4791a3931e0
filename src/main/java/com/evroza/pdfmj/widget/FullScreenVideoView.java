/*
 * Measures the video view to take the full width the parent offers and keeps its height in
 * proportion to its current size.
 */
package com.evroza.pdfmj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重写onMeasure方法，设置视频全屏幕显示
        int width = getDefaultSize(0, widthMeasureSpec);
        int height;
        // Before the first layout the width is 0, so the height comes from the spec; afterwards, a
        // current size of 540×300 measured at width 1080 gives 1080 × 300 / 540 = 600, with
        // integer division dropping any remainder.
        if (getWidth() == 0) {
            height = getDefaultSize(0, heightMeasureSpec);
        } else {
            height = width * getHeight() / getWidth();
        }
        setMeasuredDimension(width, height);
    }
}
