/*
 * A package-private callback type for ExtPresenter that only extends BaseView2.
 */
package com.open.para.ext;

import com.open.para.my.test.BaseView2;

interface ExtCallback extends BaseView2 {
}
