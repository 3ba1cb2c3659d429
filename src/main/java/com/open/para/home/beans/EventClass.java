/*
 * Groups small event types passed between components. These are an init flag, two empty marker
 * events, and a download state change that carries an app and an int type.
 */
package com.open.para.home.beans;

import com.lorrodex.sdk.beans.AppBean;

public class EventClass {
    public static class BoxInit {
        public boolean init;

        public BoxInit(boolean init) {
            this.init = init;
        }
    }

    public static class HomeDestroy {
    }

    public static class RecentData {
    }

    public static class DownLoadStatesEvent {
        /**
         * Values for DownLoadStatesEvent.type; these two are the only ones defined.
         */
        public static final int WAITING = 1;
        public static final int PAUSE = 2;

        public int type;
        public AppBean appBean;
        public DownLoadStatesEvent(int type, AppBean appBean) {
            this.type = type;
            this.appBean = appBean;
        }
    }
}
