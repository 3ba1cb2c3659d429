/*
 * Builds the parameter map sent with SDK requests and turns it into a query string. commonParams
 * gathers device and app values once into a static cache. buildParams copies that cache, adds
 * per-call values such as the timestamp, IDs and network type, and signs a subset of them into
 * "vc" with computeSign. It then adds further values after the signature. toQueryString serialises
 * the map, and UrlSigner joins it onto a URL.
 */
package com.lorrodex.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.lorrodex.sdk.internal.BoxInstaller;
import com.lorrodex.sdk.storage.PrefsStore;
import com.lorrodex.sdk.storage.crypto.StringCipher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {

    /**
     * Set after the first fill of cachedParams and never reset, so every later call returns the
     * same map.
     */
    private static boolean commonParamsReady = false;
    private static HashMap<String, String> cachedParams = new HashMap<>();
    /**
     * Read only on the first commonParams call, so it must be set before the first request is
     * built for "chan" to carry it.
     */
    public static String channel = "";

    private static HashMap<String, String> commonParams(Context context) {
        if (commonParamsReady) {
            return cachedParams;
        }
        cachedParams.put("app", ChannelProvider.getAppId(context));
        cachedParams.put("sdkna", "1.3.8");
        cachedParams.put("plat", "a");
        cachedParams.put("model", ChannelProvider.getModel());
        cachedParams.put("manu", ChannelProvider.getManufacturer());
        cachedParams.put("sysv", String.valueOf(ChannelProvider.getSystemVersion()));
        cachedParams.put("h", String.valueOf(ChannelProvider.getScreenHeight(context)));
        cachedParams.put("w", String.valueOf(ChannelProvider.getScreenWidth(context)));
        cachedParams.put("appv", String.valueOf(ChannelProvider.getVersionCode(context)));
        cachedParams.put("appvn", ChannelProvider.getVersionName(context));
        cachedParams.put("ct", ChannelProvider.isCt() ? "1": "0");
        cachedParams.put("chan", channel);

        // The stored phone ID is encoded with StringCipher when present; if encoding throws, the
        // raw value is kept.
        String phoneId = PrefsStore.getPhoneId();
        try {
            if (!TextUtils.isEmpty(phoneId)) {
                phoneId = StringCipher.encode(phoneId);
            }
        }catch (Exception ignore) {

        }
        cachedParams.put("im", phoneId);
        commonParamsReady = true;
        return cachedParams;
    }

    public static HashMap<String, String> buildParams(Context context, String endpoint, String refer) {
        HashMap<String, String> common = commonParams(context);
        // A fresh map per call keeps the per-request values out of the shared cache.
        HashMap<String, String> ret = new HashMap<>();
        if (common != null) {
            ret.putAll(common);
        }
        ret.put("ts", String.valueOf(System.currentTimeMillis()));
        String gaId = InstallIdProvider.getGaid(context);
        if (!TextUtils.isEmpty(gaId)) {
            try {
                gaId = StringCipher.encode(gaId);
            }catch (Exception ignore) {

            }
            ret.put("gaid", gaId);
        }
        String opCode = ChannelProvider.getOperatorCode(context);
        if (!TextUtils.isEmpty(opCode)) {
            ret.put("opcode", opCode);
        }

        // A non-empty refer takes the place of the Android ID under "anid"; UrlSigner passes "",
        // so its URLs use the Android ID.
        if (!TextUtils.isEmpty(refer)) {
            ret.put("anid", refer);
        } else {
            String androidId = ChannelProvider.getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                ret.put("anid", androidId);
            }
        }

        ret.put("locale", ChannelProvider.getLocale());
        String net = ChannelProvider.getNetworkType(context);
        if (!TextUtils.isEmpty(net)) {
            ret.put("net", net);
        }

        // Must run after "ts", "app", "appvn" and "locale" are in the map, because computeSign
        // reads them; keys added below do not affect the signature.
        ret.put("vc", computeSign(ret, endpoint));


        String ingaId = "";
        try {
            // If anything here throws, "ingaid" keeps the empty string or the unencoded value,
            // depending on which step failed.
            ingaId = BoxInstaller.getCoreVersion();
            if (!TextUtils.isEmpty(ingaId)) {
                ingaId = StringCipher.encode(ingaId);
            }
        } catch (Exception ignored) {

        }

        ret.put("ingaid", ingaId);
        String uid = PrefsStore.getUid();
        if (!TextUtils.isEmpty(uid)) {
            ret.put("uid", uid);
        }
        ret.put("pk", PrefsStore.getPackageKey());
        return ret;
    }


    /**
     * Concatenates ts, app, appvn, locale, the endpoint and a fixed suffix in that order, then
     * digests the string with StringCipher; a missing key is appended as the text "null" by
     * StringBuilder.
     */
    public static String computeSign(HashMap<String, String> params, String endpoint) {
        StringBuilder builder = new StringBuilder();

        builder.append(params.get("ts"));
        builder.append(params.get("app"));
        builder.append(params.get("appvn"));
        builder.append(params.get("locale"));
        builder.append(endpoint);
        builder.append("YOUR_SIGN_SECRET");
        return StringCipher.digest(builder.toString());
    }

   /**
    * Joins URL-encoded key=value pairs with "&" and drops the trailing "&". Entry order follows
    * the map's iteration order, which HashMap leaves unspecified. For {a: "x y"} the result is
    * "a=x+y".
    */
   public static String toQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        String encoding = "UTF-8";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String encodedValue = URLEncoder.encode(entry.getValue(), encoding);
            result.append(URLEncoder.encode(entry.getKey(), encoding))
                    .append("=")
                    .append(encodedValue)
                    .append("&");
        }
        return result.substring(0, result.length() - 1);
    }
}
