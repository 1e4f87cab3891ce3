/*
 * Reads the device token from a file cache owned by the injected DeviceTokenCacheRepository.
 * readToken deserialises the repository's cacheFile as a DeviceWithToken through FileCacheUtils.
 * When that read yields nothing but the file exists, readToken deletes the file, then returns the
 * token or null.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.device;

import by.a1.common.cleanarchitecture.data.model.user.device.DeviceWithToken;
import by.a1.common.cleanarchitecture.data.repository.user.device.DeviceTokenCacheRepository;
import by.a1.common.configs.FileCacheUtils;

import java.io.File;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DeviceTokenProvider;
import unnamed.FailureUtils;

@InjectConstructor
public final class DeviceTokenProviderImpl implements DeviceTokenProvider {
    public final DeviceTokenCacheRepository tokenCacheRepository;

    public DeviceTokenProviderImpl(DeviceTokenCacheRepository deviceTokenCacheRepository) {
        Intrinsics.checkNotNullParameter(deviceTokenCacheRepository, "deviceTokenCacheRepository");
        this.tokenCacheRepository = deviceTokenCacheRepository;
    }

    /**
     * Returns null both when no cache file exists and when the file could not be read. In the
     * second case, later calls return null without attempting the read again.
     */
    public final String readToken() {
        DeviceTokenCacheRepository deviceTokenCacheRepository = this.tokenCacheRepository;
        deviceTokenCacheRepository.getClass();
        FileCacheUtils fileCacheUtils = FileCacheUtils.INSTANCE;
        Class<DeviceWithToken> cls = DeviceWithToken.class;
        File file = deviceTokenCacheRepository.cacheFile;
        // readOrNull yields null instead of throwing, so the rest of the method branches on null.
        DeviceWithToken deviceWithToken = fileCacheUtils.readOrNull(cls, file);
        // An unreadable cache file is removed
        if (deviceWithToken == null && file.exists()) {
            try {
                file.delete();
            } catch (Throwable th) {
                FailureUtils.captureFailure(th);
            }
        }
        if (deviceWithToken != null) {
            // The token itself is returned as stored.
            return deviceWithToken.getToken();
        }
        return null;
    }
}
