/*
 * Drives a WaveView's waveShiftRatio from 0 to 1 once a second with linear timing, repeating
 * without end. It uses one ObjectAnimator, which startWave creates and stopWave cancels and
 * discards.
 */
package com.open.para.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

/**
 * Moves a WaveView's wave sideways without end while started.
 */
public class WaveAnimator {

    private final WaveView waveView;
    private ObjectAnimator animator;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
    }

    public void startWave() {
        // A second startWave while the animation runs is ignored, so animators never stack. After
        // stopWave, a fresh animator is built.
        if (animator != null && animator.isStarted()) {
            return;
        }
        // ObjectAnimator reaches the property by name, so WaveView needs a matching
        // setWaveShiftRatio setter.
        animator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART jumps from 1 back to 0 on each cycle, and with the linear interpolator the shift
        // moves at a constant rate.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void stopWave() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
