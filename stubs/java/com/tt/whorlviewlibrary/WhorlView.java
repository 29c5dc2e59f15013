// Stand-in for com.tt.whorlviewlibrary.WhorlView (spinning arcs loading indicator).
package com.tt.whorlviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class WhorlView extends View {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean circling;
    private long startTime;

    public WhorlView(Context context) {
        this(context, null);
    }

    public WhorlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void start() {
        if (circling) return;
        circling = true;
        startTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void stop() {
        circling = false;
        invalidate();
    }

    public boolean isCircling() {
        return circling;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circling) return;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 20f;
        paint.setStrokeWidth(stroke);
        for (int i = 0; i < COLORS.length; i++) {
            float inset = stroke * (1 + 2.5f * i);
            oval.set(inset, inset, size - inset, size - inset);
            paint.setColor(COLORS[i]);
            canvas.drawArc(oval, (elapsed * (i + 1) * 0.36f) % 360, 90, false, paint);
        }
        postInvalidateOnAnimation();
    }
}
