/*
 * Joins BaseView and BaseView2 into one type without adding any methods.
 */
package com.open.para.ext;

import com.open.para.my.test.BaseView;
import com.open.para.my.test.BaseView2;

public interface ExtContract extends BaseView, BaseView2 {
}
