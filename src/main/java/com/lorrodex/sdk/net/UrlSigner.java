/*
 * Produces request URLs of the form base + endpoint + "?" + query, with the query built and signed
 * by ParamsBuilder for that endpoint.
 */
package com.lorrodex.sdk.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public abstract class UrlSigner {

    @NotNull
    private static String buildSignedUrl(Context context, String url, String endpoint) {
        try {
            HashMap<String, String> params = ParamsBuilder.buildParams(context, endpoint, "");
            // For baseUrl "a/" and endpoint "b" this gives "a/b?ts=...&vc=..."; an encoding
            // failure returns "" instead.
            return url + endpoint + "?" + ParamsBuilder.toQueryString(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String signUrl(Context context, String baseUrl, String endpoint) {
        return buildSignedUrl(context, baseUrl, endpoint);
    }
}
