/*
 * Base view interface with one call that ends the loading state.
 */
package com.open.para.loading;

import com.open.para.my.test.BaseView;

public interface LoadingView extends BaseView {
    void finishLoading();
}
