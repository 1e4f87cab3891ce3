/*
 * Lets Toothpick inject a CronetEngine: each get() call hands the injected Context to
 * CronetEngineProvider.getOrCreateEngine and returns whatever engine that call gives back.
 */
package by.a1.common.cleanarchitecture.network.retrofit.provider

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import by.a1.mediaplayer.player.CronetEngineProvider
import javax.inject.Provider
import org.chromium.net.CronetEngine
import toothpick.InjectConstructor

@StabilityInferred(parameters = 0)
@InjectConstructor
class AppCronetEngineProvider(private val context: Context) : Provider<CronetEngine> {

    override fun get(): CronetEngine {
        return CronetEngineProvider.getOrCreateEngine(context)
    }
}
