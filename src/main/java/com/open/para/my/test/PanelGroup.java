/*
 * Fans each lifecycle event out to every ViewPanel in its list, in list order; since each
 * ViewPanel forwards to its own PanelGroup, events walk a tree of panels depth first.
 */
package com.open.para.my.test;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PanelGroup {
    private List<ViewPanel> panels = new ArrayList<>();

    public PanelGroup() {
    }

    public void dispatchCreate(Bundle savedInstanceState) {
        // An empty list makes every dispatch a no-op.
        if (panels == null || panels.size() == 0)
            return;
        for (ViewPanel panel : panels) {
            // Each child runs its own prepare step before its own children get onCreate.
            panel.onCreate(savedInstanceState);
        }
    }


    public void dispatchPause() {
        if (panels == null || panels.size() == 0)
            return;
        for (ViewPanel panel : panels) {
            panel.onPause();
        }
    }


    public void dispatchResume() {
        if (panels == null || panels.size() == 0)
            return;
        for (ViewPanel panel : panels) {
            panel.onResume();
        }
    }


    public void dispatchStart() {
        if (panels == null || panels.size() == 0)
            return;
        for (ViewPanel panel : panels) {
            panel.onStart();
        }
    }


    public void dispatchStop() {
        if (panels == null || panels.size() == 0)
            return;
        for (ViewPanel panel : panels) {
            panel.onStop();
        }
    }


    public void dispatchRestart() {
        if (panels == null || panels.size() == 0)
            return;
        for (ViewPanel panel : panels) {
            panel.onRestart();
        }
    }


    public void dispatchDestroy() {
        if (panels == null || panels.size() == 0)
            return;
        for (ViewPanel panel : panels) {
            panel.onDestroy();
        }
        // Clearing after destroy leaves the group empty, so a second dispatchDestroy, or any later
        // dispatch, does nothing.
        panels.clear();
    }
}
