/*
 * Contract for the more-apps presenter: the two base interfaces plus loadApps.
 */
package com.open.para.more_apps;

import com.open.para.my.test.BaseView;
import com.open.para.my.test.BaseView2;

interface MoreAppContract extends BaseView, BaseView2 {
    void loadApps();
}
