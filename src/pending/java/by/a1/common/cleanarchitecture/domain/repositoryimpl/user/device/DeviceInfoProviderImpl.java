/*
 * Answers device and app questions from an injected Android Context. getAppVersion joins the
 * package's versionName and versionCode. getDeviceId delegates to DeviceIdProvider, and isYandex
 * reads a boolean resource.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.talnemex.velcom.R;

import toothpick.InjectConstructor;
import toothpick.Scope;

import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import unnamed.DeviceIdProvider;
import unnamed.DeviceInfoProvider;

@InjectConstructor
public final class DeviceInfoProviderImpl implements DeviceInfoProvider {
    public final Context context;

    public DeviceInfoProviderImpl(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final String getAppVersion() {
        Context context = this.context;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two parts are joined with a dot, for example versionName "2.5" and versionCode
            // 120 give "2.5.120".
            return packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (Exception unused) {
            // Any failure in the package lookup, not only a missing package, returns the fallback
            // from AppUtils instead of throwing.
            return AppUtils.getFallbackVersion(context);
        }
    }

    public final String getDeviceId() {
        Scope scope = DeviceIdProvider.scope;
        return DeviceIdProvider.getDeviceId(this.context);
    }

    public final boolean isYandex() {
        // The value comes from the R.bool.yandex resource, so it can differ between resource
        // configurations.
        return this.context.getResources().getBoolean(R.bool.yandex);
    }
}
