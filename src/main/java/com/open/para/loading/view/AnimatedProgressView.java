/*
 * Base for custom views that draw progress from a float animator running from 0 to 1. Subclasses
 * supply setup, repeat count and mode, a style, and callbacks for each value update and each
 * repeat. startAnimation cancels any current animator, then builds, configures and starts a new
 * one. init runs from the base constructor, before the subclass's own field initializers have run.
 */
package com.open.para.loading.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public abstract class AnimatedProgressView extends View {

    /**
     * Replaced on each startAnimation and null until the first start; cancelAnimation does nothing
     * while it is null.
     */
    public ValueAnimator animator;


    public AnimatedProgressView(Context context) {
        this(context, null);
    }

    protected abstract void init();

    protected abstract int getRepeatMode();

    protected abstract int getRepeatCount();

    protected abstract void onValueUpdate(ValueAnimator animator);

    protected abstract void onRepeat(Animator animator);

    protected abstract int getStyle();

    protected abstract void prepareAnimation();


    public void startAnimation(int duration) {
        // Stopping the previous animator first keeps two animators from driving onValueUpdate at
        // the same time.
        cancelAnimation();
        createAnimator(0f, 1f, duration);
    }

    public void cancelAnimation() {
        if (animator != null) {

            clearAnimation();
            // The repeat count is zeroed before cancel and end, so a repeating animator is not
            // left looping.
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();

            // For style 0, the same stop sequence runs a second time.
            if (getStyle() == 0) {
                animator.setRepeatCount(0);
                animator.cancel();
                animator.end();
            }

        }
    }


    public AnimatedProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init is abstract and is called here, before subclass fields are initialized, so init
        // must not rely on values set by those initializers.
        init();
    }

    private ValueAnimator createAnimator(float start, float end, long duration) {
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // Repeat count and mode come from the subclass. A mode other than RESTART or REVERSE
        // leaves the animator's default mode in place.
        animator.setRepeatCount(getRepeatCount());
        if (ValueAnimator.RESTART == getRepeatMode())
            animator.setRepeatMode(ValueAnimator.RESTART);
        else if (ValueAnimator.REVERSE == getRepeatMode())
            animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame's value, from 0 to 1 on a linear timeline, is passed to the subclass.
                AnimatedProgressView.this.onValueUpdate(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Of the listener callbacks, only repeat is forwarded to the subclass; the start
                // and end callbacks just call the superclass.
                AnimatedProgressView.this.onRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        // A freshly created animator is not running, so prepareAnimation runs right before each
        // start.
        if (!animator.isRunning()) {
            prepareAnimation();
            animator.start();
        }
        // startAnimation ignores this return value; the animator is also kept in the field.
        return animator;
    }


}
