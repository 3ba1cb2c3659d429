package com.open.para.more_apps;

import android.app.Activity;

import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.storage.DelayedRunner;
import com.lorrodex.sdk.storage.ThreadUtils;
import com.open.para.home.beans.MakeModel;
import com.open.para.my.test.BasePresenter;
import com.lorrodex.sdk.storage.AppUtils;

import java.util.ArrayList;

public class MoreAppPresenter extends BasePresenter<MoreAppView> implements MoreAppContract {
    public MoreAppPresenter(Activity a, MoreAppView v) {
        super(a, v);
    }

    @Override
    public void loadApps() {
        // read here, as the activity may be destroyed before the task runs
        final MakeModel.Apps data = activity.getIntent().getParcelableExtra("key_data");
        ThreadUtils.execute(() -> {
            if (data == null) {
                return;
            }
            ArrayList<AppBean> installApps = AppUtils.getVisibleInstallApps();
            // reuse the logo of apps that are already installed
            for (AppBean app : data.getApps()) {
                if (installApps.contains(app))
                    app.setLogo(installApps.get(installApps.indexOf(app)).getLogo());
            }
            DelayedRunner.post(() -> {
                // none once the screen is destroyed
                if (view != null) view.showApps(data);
            });
        });
    }
}
