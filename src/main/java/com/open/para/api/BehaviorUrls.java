/*
 * Builds the URL for behavior reports. ParamsBuilder turns the context, a path and a key into
 * parameters and then into a query string, which is appended to a fixed endpoint.
 */
package com.open.para.api;

import android.content.Context;

import com.lorrodex.sdk.net.ParamsBuilder;

import java.io.UnsupportedEncodingException;

public abstract class BehaviorUrls {
    public static String getBehaviorUrl(Context context) {
        try {

            String path = "/behavior";
            String key = "";
            String query = ParamsBuilder.toQueryString(ParamsBuilder.buildParams(context, path, key));
            return "https://events.example/behavior" + "?" + query;
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is printed and turned into an empty result, so the caller gets
            // no exception.
            e.printStackTrace();
            return "";
        }

    }

    public static String getFallbackUrl() {
        return "";
    }
}
