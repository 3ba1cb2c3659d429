/*
 * View contract for the splash screen, adding nothing to BaseView2.
 */
package com.open.para.splash;

import com.open.para.my.test.BaseView2;

interface SplashView extends BaseView2 {
}
