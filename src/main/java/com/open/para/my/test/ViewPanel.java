/*
 * Node in a panel tree that passes each lifecycle call on to its child PanelGroup.
 */
package com.open.para.my.test;

import android.os.Bundle;
import android.view.View;

import java.util.List;

public class ViewPanel {
    protected List<View> views;

    protected PanelGroup panelGroup;

    public ViewPanel() {
    }


    public void onCreate(Bundle savedInstanceState) {
        // prepare runs before the children are created, so children can rely on its setup.
        prepare();
        panelGroup.dispatchCreate(savedInstanceState);
    }


    public void onDestroy() {
        // Children are destroyed first; then the views list is emptied and the group dropped.
        panelGroup.dispatchDestroy();
        views.clear();
        panelGroup = null;
    }


    public void onPause() {
        panelGroup.dispatchPause();
    }


    public void onResume() {
        panelGroup.dispatchResume();
    }


    public void onStart() {
        panelGroup.dispatchStart();
    }


    public void onStop() {
        panelGroup.dispatchStop();
    }


    public void onRestart() {
        panelGroup.dispatchRestart();
    }

    protected void prepare() {

    }
}
