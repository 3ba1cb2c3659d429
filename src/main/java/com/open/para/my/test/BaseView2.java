package com.open.para.my.test;

/**
 * The view side of a screen, implemented by the activity.
 */
public interface BaseView2 {
}
