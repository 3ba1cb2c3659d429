/*
 * Receives the app list after MoreAppPresenter merges in installed logos.
 */
package com.open.para.more_apps;

import com.open.para.home.beans.MakeModel;
import com.open.para.my.test.BaseView2;

interface MoreAppView extends BaseView2 {
    void showApps(MakeModel.Apps apps);
}
