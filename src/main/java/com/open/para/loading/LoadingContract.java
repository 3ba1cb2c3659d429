/*
 * View contract whose single action is to finish loading.
 */
package com.open.para.loading;

import com.open.para.my.test.MvpView;

public interface LoadingContract extends MvpView {
    void finishLoading();
}
