package com.talnemex.v3.items;

import android.content.Context;

import com.talnemex.lib.R;
import com.talnemex.libapplication.common.ApplicationInfoHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AppInfoItem {
    public String getAppName(final Context context) {
        return context.getString(R.string.app_name);
    }

    public String getAppVersionLabel(final Context context) {
        final String version = ApplicationInfoHelper.getVersionName(context);
        // The version_only string must hold one format specifier for the version name.
        return String.format(context.getString(R.string.version_only), version);
    }

    public String getAppBuildLabel(final Context context) {
        // The label is the build string, a space, then the numeric version code.
        return context.getString(R.string.only_build) + " " + ApplicationInfoHelper.getVersionCode(context);
    }

    public String getCopyrightLabel(final Context context) {
        // Year comes from the device clock and default time zone at each call, so the label is
        // never cached.
        final String currentYear = Integer.toString(new GregorianCalendar().get(Calendar.YEAR));
        return context.getString(R.string.copyright, currentYear, context.getString(R.string.copyright_vendor));
    }
}
