package by.a1.coroutines

/**
 * Кэш данных, который обязан участвовать в жизненном цикле сессии или профиля.
 *
 * Реализуется любым in-app кэшем, который держит данные, привязанные к входу или
 * выходу пользователя/профиля и не должен пережить переключение.
 *
 * Реализации регистрируются в [SessionCacheRegistry], после чего обрабатываются
 * в [SessionScopeManager] при событиях `onLogin`, `onLogout`, `onProfileSwitch`.
 */
interface SessionScopedCache {
    /** Очистить кэш, привязанный к сессии. */
    suspend fun clearSessionData()

    /**
     * Короткий идентификатор — нужен только для логов
     * `invalidateAll: ... упал/не уложился`. По умолчанию берётся `simpleName`
     * класса, а если он пуст (например у анонимного класса) — полное имя класса.
     */
    val cacheName: String
        get() = javaClass.simpleName.ifEmpty { javaClass.name }
}
