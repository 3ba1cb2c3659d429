/*
 * Passes an activity and an ExtCallback up to BasePresenter; it implements ExtContract and adds no
 * members.
 */
package com.open.para.ext;

import android.app.Activity;

import com.open.para.my.test.BasePresenter;

public class ExtPresenter extends BasePresenter<ExtCallback> implements ExtContract {


    public ExtPresenter(Activity activity, ExtCallback callback) {
        super(activity, callback);
    }
}
