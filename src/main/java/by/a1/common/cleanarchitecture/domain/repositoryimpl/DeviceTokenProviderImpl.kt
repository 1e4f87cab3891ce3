/*
 * Exposes the device token held by DeviceTokenCacheRepository.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl

import by.a1.common.cleanarchitecture.data.repository.DeviceTokenCacheRepository
import by.a1.common.cleanarchitecture.data.repository.DeviceTokenProvider

import toothpick.InjectConstructor

@InjectConstructor
class DeviceTokenProviderImpl(
    private val deviceTokenCacheRepository: DeviceTokenCacheRepository
) : DeviceTokenProvider {
    /**
     * Reads the cache again on every access, so it is null whenever readToken returns no entry.
     */
    override val token: String?
        get() = deviceTokenCacheRepository.readToken()?.token
}
