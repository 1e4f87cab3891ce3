package by.a1.common

import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import toothpick.Scope
import toothpick.ktp.KTP

/** Test helper: loads the remote configs and signs the stand-in backend's account in, as the sign-in screen does. */
fun signIn(scope: Scope = KTP.openRootScope()) = signIn("viewer@example.org", "secret1", scope)

/** Test helper: signs the stand-in backend's account [login] in, as [signIn] does. */
fun signIn(login: String, password: String, scope: Scope = KTP.openRootScope()) {
    val configs = scope.getInstance(ConfigUseCase::class.java)
    runBlocking {
        assertTrue(configs.refreshAllConfigs())
        scope.getInstance(SignInUseCase::class.java)
            .signInByPassword(null, login, password, configs.authConfig, UserAvailabilityItem.Type.EMAIL)
    }
    awaitMain { KTP.isScopeOpen("USER_SESSION_SCOPE") }
}

/** Test helper: runs the main looper, its clock going with real time, until [done] holds, at most [timeoutMs]. */
fun awaitMain(timeoutMs: Long = 60_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}
