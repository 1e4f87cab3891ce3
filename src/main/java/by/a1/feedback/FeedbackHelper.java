/*
 * Fills placeholder tokens in a feedback URL template with the app's language, store front,
 * version, a caller-supplied hash and platform, all read through the application singleton. Every
 * occurrence of each token is replaced; a null storeFront becomes empty text, while hash must not
 * be null.
 */
package by.a1.feedback;

import android.content.pm.PackageInfo;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libapplication.common.ApplicationInfoHelper;

public class FeedbackHelper {
    public static String getFeedbackURL(String urlFormatString, String hash, String storeFront){
        ApplicationBase applicationContext = ApplicationBase.getInstance();
        String versionName = "";
        try {
            PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            // The version reads as name(code); if the package lookup fails, the token is replaced
            // with empty text.
            versionName = ApplicationInfoHelper.getVersionName(applicationContext) + "(" + pInfo.versionCode + ")";
        }catch (Throwable e){}
        String feedbackUrl = urlFormatString;
        feedbackUrl = feedbackUrl.replace("$LANGUAGE$", ApplicationInfoHelper.getLanguage(applicationContext));
        feedbackUrl = feedbackUrl.replace("$STOREFRONT$", storeFront != null ? storeFront : "");
        feedbackUrl = feedbackUrl.replace("$APPVERSION$", versionName);
        feedbackUrl = feedbackUrl.replace("$HASH$", hash);
        feedbackUrl = feedbackUrl.replace("$PLATFORM$", ApplicationInfoHelper.getPlatform(applicationContext));
        return feedbackUrl;
    }
}
