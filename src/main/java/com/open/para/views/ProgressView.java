/*
 * Draws a translucent white pie sector for a progress value between 0 and 1. The pie is centred in
 * the padded content area with a diameter of 60% of the smaller side. setProgress clamps the value
 * and invalidates only on a change, and onDraw draws nothing at zero.
 */
package com.open.para.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the progress as a pie over the icon, growing clockwise from the top.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99FFFFFF);
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped: 1.3 becomes 1, a full circle, and -0.2 becomes 0, so
        // nothing is drawn.
        if (progress < 0f) {
            progress = 0f;
        } else if (progress > 1f) {
            progress = 1f;
        }
        // This is an exact float comparison, so setting the same value again skips the redraw.
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0f) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For a 100x80 content area the pie is 48 px across, centred at (50, 40) plus the left and
        // top padding.
        float size = Math.min(width, height) * 0.6f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        // useCenter set to true closes the arc to the centre, so a progress of 0.25 draws a
        // 90-degree wedge.
        canvas.drawArc(oval, -90f, 360f * progress, true, paint);
    }
}
