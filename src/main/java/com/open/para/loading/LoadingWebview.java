/*
 * A WebView with only the code constructor and the XML-inflation constructor, adding no behavior
 * of its own.
 */
package com.open.para.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LoadingWebview extends WebView {

    public LoadingWebview(Context context) {
        super(context);
    }

    public LoadingWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
