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

import unnamed.AppContextHolder;
import unnamed.AppUtils;
import unnamed.StaticHolder;

@InjectConstructor
public final class DeviceTokenCacheRepository {

    public final File cacheFile;

    public DeviceTokenCacheRepository() {
        int holderValue = StaticHolder.value;
        ApplicationBase application = ApplicationBase.instance;
        final Context context = AppContextHolder.getApplication().getApplicationContext();
        // A different fingerprint or app identity usually gives a different folder; for example, a
        // hash of 255 names the folder "ff".
        final int hashCode = (Build.FINGERPRINT + AppUtils.getAppIdentity(context)).hashCode();
        this.cacheFile = new File(new File(context.getCacheDir(), Integer.toHexString(hashCode)), "DeviceWithToken");
    }
}
