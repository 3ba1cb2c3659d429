/*
 * View contract for showing a loaded MakeModel or a notice with a title and message.
 */
package com.open.para.home;

import com.open.para.home.beans.MakeModel;
import com.open.para.my.test.MvpView;

interface MakeModelView extends MvpView {
    void showModel(MakeModel makeModel);

    void showNotice(String title, String msg);
}
