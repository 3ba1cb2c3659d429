/*
 * Passes each activity lifecycle callback on to a PanelGroup, always after the framework's own
 * handling, so the panels see create, start, restart, resume, pause, stop and destroy in the
 * activity's order. Subclasses supply the content view and the enter and exit hooks. initialize
 * builds the content before the panels are created and calls onEnter only after that. finish runs
 * onExit before the framework starts finishing.
 */
package com.open.para.my.test;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * An activity whose lifecycle is passed on to a group of panels.
 */
public abstract class PanelActivity extends FragmentActivity {
    protected PanelGroup panelGroup = new PanelGroup();

    protected abstract void setupContentView();

    protected abstract void onEnter();

    protected abstract void onExit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(savedInstanceState);
    }

    /**
     * setupContentView runs before dispatchCreate, so the layout already exists when the panels
     * are created. onEnter comes last, once the panels have received the create call with the
     * saved state.
     */
    protected void initialize(Bundle savedInstanceState) {
        setupContentView();
        panelGroup.dispatchCreate(savedInstanceState);
        onEnter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        panelGroup.dispatchStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        panelGroup.dispatchRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        panelGroup.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        panelGroup.dispatchPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        panelGroup.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        panelGroup.dispatchDestroy();
    }

    @Override
    public void finish() {
        // onExit is tied to finish rather than onDestroy, so it runs only when finish is called,
        // and before super.finish.
        onExit();
        super.finish();
    }
}
