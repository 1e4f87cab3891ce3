/*
 * Persists one DeviceWithToken in a file under the build cache directory, and reads and writes it
 * through FileCacheUtils.
 */
package by.a1.common.cleanarchitecture.data.repository

import by.a1.common.cleanarchitecture.data.model.DeviceWithToken
import by.a1.common.configs.FileCacheUtils
import com.talnemex.libokhttp.CacheHelper
import java.io.File
import toothpick.InjectConstructor

@InjectConstructor
class DeviceTokenCacheRepository {

    /**
     * The path is fixed and named after the class's simple name, so clear, readToken and saveToken
     * all act on the same file.
     */
    private val cacheFile = File(CacheHelper.getBuildCacheDir(), DeviceWithToken::class.java.simpleName)

    fun clear() {
        // runCatching swallows any exception from delete, and delete's Boolean result is ignored
        // as well.
        runCatching {
            cacheFile.delete()
        }
    }

    fun readToken(): DeviceWithToken? = FileCacheUtils.readOrNull(DeviceWithToken::class.java, cacheFile)

    fun saveToken(data: DeviceWithToken) {
        FileCacheUtils.save(data, cacheFile)
    }
}
