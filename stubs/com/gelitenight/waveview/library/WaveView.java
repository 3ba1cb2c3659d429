// Replacement for the WaveView library (com.gelitenight.waveview.library), written from its callers
// here: item_home_my_apps.xml inflates it, MyAppsAdapter.ViewHolder calls setBorder(borderWidth,
// borderColor) and setWaveColor(behindWaveColor, frontWaveColor), and WaveAnimator animates its
// waveShiftRatio.
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws two sine waves filling the view up to a water level, and an optional border. The waves
 * move with {@link #setWaveShiftRatio(float)}, which an ObjectAnimator can drive as
 * "waveShiftRatio" from 0 to 1 (one wave length).
 */
public class WaveView extends View {
    private static final float AMPLITUDE_RATIO = 0.05f;
    private static final int STEP_PX = 4;

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private float waveShiftRatio;
    /** Height of the water, as a fraction of the view height. */
    private static final float WATER_LEVEL_RATIO = 0.5f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindPaint.setStyle(Paint.Style.FILL);
        behindPaint.setColor(0x28FFFFFF);
        frontPaint.setStyle(Paint.Style.FILL);
        frontPaint.setColor(0x3CFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    /** Sets the border width in pixels (0 for none) and its colour. */
    public void setBorder(int borderWidth, int borderColor) {
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /** Sets the colours of the wave behind and the wave in front. */
    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    /** Horizontal shift of the waves, as a fraction of the wave length (0..1). */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The wave behind is a quarter wave length ahead of the one in front.
        drawWave(canvas, width, height, waveShiftRatio + 0.25f, behindPaint);
        drawWave(canvas, width, height, waveShiftRatio, frontPaint);
        float border = borderPaint.getStrokeWidth();
        if (border > 0) {
            float half = border / 2f;
            canvas.drawRect(half, half, width - half, height - half, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, Paint paint) {
        float level = height * (1f - WATER_LEVEL_RATIO);
        float amplitude = height * AMPLITUDE_RATIO;
        double omega = 2 * Math.PI / width;
        double phase = 2 * Math.PI * shift;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += STEP_PX) {
            path.lineTo(x, level + amplitude * (float) Math.sin(omega * x + phase));
        }
        path.lineTo(width, level + amplitude * (float) Math.sin(omega * width + phase));
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
