/*
 * Computes where a cache file named "DeviceWithToken" lives: a subfolder of the app cache
 * directory whose name depends on the device build fingerprint and the app identity.
 */
package by.a1.common.cleanarchitecture.data.repository.user.device;

import android.content.Context;
import android.os.Build;

import com.talnemex.libapplication.ApplicationBase;

import java.io.File;

import toothpick.InjectConstructor;

import com.talnemex.libapplication.common.ApplicationInfoHelper;

@InjectConstructor
public final class DeviceTokenCacheRepository {

    public final File cacheFile;

    public DeviceTokenCacheRepository() {
        ApplicationBase application = ApplicationBase.instance;
        final Context context = application.getApplicationContext();
        // A different fingerprint or app identity usually gives a different folder; for example, a
        // hash of 255 names the folder "ff".
        final int hashCode = (Build.FINGERPRINT + ApplicationInfoHelper.getVersionName(context)).hashCode();
        this.cacheFile = new File(new File(context.getCacheDir(), Integer.toHexString(hashCode)), "DeviceWithToken");
    }
}
