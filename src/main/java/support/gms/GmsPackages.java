package support.gms;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The Google Play services packages, which a hosted app can only reach when they are installed in
 * the box too.
 */
public class GmsPackages {
    public static final Set<String> GMS_PACKAGES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.android.gsf.login",
            "com.android.vending",
            "com.google.android.play.games",
            "com.google.android.backuptransport",
            "com.google.android.partnersetup",
            "com.google.android.feedback",
            "com.google.android.syncadapters.contacts",
            "com.google.android.syncadapters.calendar"
    )));

    public static boolean isGmsPackage(String packageName) {
        return GMS_PACKAGES.contains(packageName);
    }
}
