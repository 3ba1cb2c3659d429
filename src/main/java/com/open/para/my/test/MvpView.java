/*
 * Declares an empty view-side interface that only extends BaseView2 and adds no methods.
 */
package com.open.para.my.test;

public interface MvpView extends BaseView2 {
}
