// Replacement for the Curtain guide-overlay library (com.qw.curtain.lib), written from its callers here:
// HomeItemAdapter.showGuide builds a Curtain, highlights the first app icon with a rounded hole,
// sets the colour, non-cancelable, the guide layout and a HomeItemCurtainListener, then shows it.
package com.qw.curtain.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.qw.curtain.lib.shape.RoundShape;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A full-screen guide: paints a colour over the activity with a clear hole over each highlighted
 * view and shows a guide layout on top.
 */
public class Curtain {
    private final FragmentActivity activity;
    private final Map<View, RoundShape> highlights = new LinkedHashMap<>();
    private int color = 0x99000000;
    private boolean cancelable = true;
    private int layoutRes;
    private GuideCallback callback;

    public Curtain(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Highlights a view with a plain rectangular hole. */
    public Curtain highlight(View view) {
        if (!highlights.containsKey(view)) {
            highlights.put(view, null);
        }
        return this;
    }

    /** Highlights a view with the given hole shape. */
    public Curtain highlight(View view, RoundShape shape) {
        highlights.put(view, shape);
        return this;
    }

    /** Sets the background colour. */
    public Curtain setBackgroundColor(int color) {
        this.color = color;
        return this;
    }

    /** Sets whether back or a tap on the background dismisses the guide. */
    public Curtain setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Sets the guide layout shown on top. */
    public Curtain setGuideLayout(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** Sets the callback told when the guide is shown and dismissed. */
    public Curtain setCallback(GuideCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the guide, unless the activity is going away. */
    public void show() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        HoleView content = new HoleView(activity, color, highlights);
        if (layoutRes != 0) {
            content.addView(LayoutInflater.from(activity).inflate(layoutRes, content, false));
        }
        final Guide shown = new Guide(dialog, content, callback);
        if (cancelable) {
            content.setOnClickListener(v -> shown.dismiss());
        }
        dialog.setContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(d -> shown.onDismissed());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
        if (callback != null) {
            callback.onShow(shown);
        }
    }

    /** Paints the colour over the whole view except over the highlighted views. */
    private static class HoleView extends FrameLayout {
        private final Map<View, RoundShape> highlights;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final Path hole = new Path();
        private final RectF rect = new RectF();
        private final int[] selfLocation = new int[2];
        private final int[] location = new int[2];

        HoleView(Context context, int color, Map<View, RoundShape> highlights) {
            super(context);
            this.highlights = new LinkedHashMap<>(highlights);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            getLocationOnScreen(selfLocation);
            for (Map.Entry<View, RoundShape> entry : highlights.entrySet()) {
                View view = entry.getKey();
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    continue;
                }
                view.getLocationOnScreen(location);
                float left = location[0] - selfLocation[0];
                float top = location[1] - selfLocation[1];
                rect.set(left, top, left + view.getWidth(), top + view.getHeight());
                float radius = entry.getValue() == null ? 0 : entry.getValue().getRadius();
                hole.reset();
                hole.addRoundRect(rect, radius, radius, Path.Direction.CW);
                path.op(hole, Path.Op.DIFFERENCE);
            }
            canvas.drawPath(path, paint);
        }
    }
}
