package by.a1.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Scopes of the app's lifetimes: the application scope lives as long as the process, the session
 * scope until logout and the profile scope until a profile switch ([SessionScopeManager] recreates
 * them). Readers take [sessionScope] at the moment they launch, so they attach to the current one.
 */
interface AppCoroutineScopes {
    val applicationScope: CoroutineScope
    val appScope: CoroutineScope
    val sessionScope: CoroutineScope
    fun recreateSessionScope()
    fun recreateProfileScope()
}

class AppCoroutineScopesImpl(private val dispatchers: AppDispatchers) : AppCoroutineScopes {
    override val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatchers.default)
    override val appScope: CoroutineScope get() = applicationScope

    @Volatile
    override var sessionScope: CoroutineScope = childScope()
        private set

    @Volatile
    private var profileScope: CoroutineScope = childScope()

    override fun recreateSessionScope() {
        sessionScope.cancel()
        sessionScope = childScope()
        recreateProfileScope()
    }

    override fun recreateProfileScope() {
        profileScope.cancel()
        profileScope = childScope()
    }

    private fun childScope() =
        CoroutineScope(SupervisorJob(applicationScope.coroutineContext[Job]) + dispatchers.default)
}
