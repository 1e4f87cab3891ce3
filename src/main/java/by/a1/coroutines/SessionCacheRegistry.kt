package by.a1.coroutines

import com.talnemex.utils.Log
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Реестр всех in-app каш, привязанных к жизненному циклу сессии/профиля.
 *
 * При [invalidateAll] каждый зарегистрированный [SessionScopedCache] вызывает
 * свой [SessionScopedCache.clearSessionData] с таймаутом 2000 мс, чтобы зависший
 * источник данных не превратил вход/выход в бесконечное ожидание.
 *
 * Ошибки изолированы: при падении `clearSessionData` одной каши остальные всё равно
 * отработают. Любое исключение логируется через [Log.warnTagged] и не прерывает
 * методы жизненного цикла.
 */
class SessionCacheRegistry {

    /**
     * A cache registered while invalidateAll runs does not disturb the loop, which walks the
     * snapshot taken when iteration began.
     */
    private val caches = CopyOnWriteArrayList<SessionScopedCache>()

    /**
     * Регистрация каши в реестре invalidate-lifecycle.
     *
     * Идемпотентно — повторный вызов с тем же владельцем не приведёт к двойному
     * вызову `clearSessionData()`.
     */
    fun register(cache: SessionScopedCache) {
        // Duplicates are detected by equals, so the same instance is cleared once per
        // invalidateAll.
        caches.addIfAbsent(cache)
    }

    /**
     * Вызвать `clearSessionData()` у всех зарегистрированных каш. Параллельности
     * в clear нет — порядок определяется порядком регистрации.
     */
    suspend fun invalidateAll(reason: String) {
        for (cache in  caches) {
            try {
                // clearSessionData returns Unit, so a null result can only mean the 2000 ms limit
                // expired, never a missing value.
                val result = withTimeoutOrNull(SESSION_CACHE_CLEAR_TIMEOUT_MS) {
                    cache.clearSessionData()
                }
                if (result == null) {
                    Log.warnTagged(TAG, null) {
                        timeoutMessage(reason, cache)
                    }
                }
            } catch (e: Throwable) {
                currentCoroutineContext().ensureActive()
                Log.warnTagged(TAG, e) {
                    clearFailedMessage(reason, cache)
                }
            }
        }
    }

    private companion object {
        const val TAG = "SessionCacheRegistry"

        const val SESSION_CACHE_CLEAR_TIMEOUT_MS = 2000L

        fun clearFailedMessage(reason: String, cache: SessionScopedCache): String =
            "invalidateAll($reason): ${cache.cacheName} упал при очистке"

        fun timeoutMessage(reason: String, cache: SessionScopedCache): String =
            "invalidateAll($reason): ${cache.cacheName} не уложился в " +
                "$SESSION_CACHE_CLEAR_TIMEOUT_MS мс — данные сессии могли остаться"
    }
}
