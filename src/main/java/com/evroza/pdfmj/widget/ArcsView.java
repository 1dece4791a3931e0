/*
 * Fills a curved shape hanging from the top edge of the view in one fixed color, rebuilding the
 * path from the current width and height on every draw.
 */
package com.evroza.pdfmj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evroza.pdfmj.R;

public class ArcsView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();

    public ArcsView(Context context) {
        super(context);
        initPaint(context);
    }

    public ArcsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ArcsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color._0f9ad9));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw starts the path over at the view's current size.
        path.reset();
        path.moveTo(0, 0);
        // The curve runs from the top-left to the top-right corner; its control point is at twice
        // the height, so its lowest point lands on the bottom edge, e.g. height 100 gives control
        // y 200 and a bottom at y = 0.5 × 200 = 100. Filling closes the path back along the top
        // edge.
        path.quadTo(getWidth() / 2f, getHeight() * 2, getWidth(), 0);
        canvas.drawPath(path, paint);
    }
}
