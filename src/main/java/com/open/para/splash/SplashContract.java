/*
 * Presenter contract for the splash screen, adding nothing to BaseView.
 */
package com.open.para.splash;

import com.open.para.my.test.BaseView;

interface SplashContract extends BaseView {
}
