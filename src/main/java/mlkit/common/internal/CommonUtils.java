/*
 * Static helpers that read the app's version code as a string and format a Locale as a
 * hyphen-separated tag.
 */
package mlkit.common.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.util.PlatformVersion;

import java.util.Locale;

@KeepForSdk
public class CommonUtils {
    private static final GmsLogger logger = new GmsLogger("CommonUtils", "");

    @KeepForSdk
    public static String getAppVersion(Context context) {
        String version;

        // If the package lookup fails, the failure is logged at debug level and an empty string is
        // returned instead.
        try {
            version = String.valueOf(
                    context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            logger.d("CommonUtils",
                    "Exception thrown when trying to get app version ".concat(e.toString()));
            version = "";
        }

        return version;
    }

    @KeepForSdk
    public static String getLocaleTag(Locale locale) {
        // From Lollipop on, the platform builds the tag; older versions assemble one by hand
        // below.
        if (PlatformVersion.isAtLeastLollipop())
            return locale.toLanguageTag();

        // Empty country or variant parts are skipped. For example, language en with country US
        // gives en-US, and language en alone gives en.
        StringBuilder builder = new StringBuilder(locale.getLanguage());
        if (!TextUtils.isEmpty(locale.getCountry()))
            builder.append("-").append(locale.getCountry());
        if(!TextUtils.isEmpty(locale.getVariant()))
            builder.append("-").append(locale.getVariant());
        return builder.toString();
    }
}
