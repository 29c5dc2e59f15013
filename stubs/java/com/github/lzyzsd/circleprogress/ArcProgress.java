// Stand-in for com.github.lzyzsd.circleprogress.ArcProgress (arc-shaped progress view, max 100).
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    /**
     * Max is fixed at 100 here; the library's view lets it be set with setMax.
     */
    private static final int MAX = 100;
    private static final float SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /**
     * Draws only the two arcs; the library's view also draws text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float start = 270 - SWEEP / 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, start, SWEEP, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(oval, start, SWEEP * progress / MAX, false, paint);
    }
}
