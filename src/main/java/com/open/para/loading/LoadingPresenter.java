/*
 * Presenter for the loading screen that forwards finishLoading to its view. The view field is
 * inherited from BasePresenter.
 */
package com.open.para.loading;

import android.app.Activity;

import com.open.para.my.test.BasePresenter;

public class LoadingPresenter extends BasePresenter<LoadingContract> implements LoadingView {
    public LoadingPresenter(Activity host, LoadingContract contract) {
        super(host, contract);
    }

    @Override
    public void finishLoading() {
        view.finishLoading();
    }
}
