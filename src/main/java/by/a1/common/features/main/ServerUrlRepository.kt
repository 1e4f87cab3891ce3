/*
 * Provides the server base URL from a stored preference, falling back to a string resource when
 * the stored value is blank; urlFlow publishes changes and saveUrl writes new values.
 */
package by.a1.common.features.main

import android.content.Context
import by.a1.common.R
import by.a1.datastore.repository.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import toothpick.InjectConstructor

@InjectConstructor
class ServerUrlRepository(
    private val appPreferences: AppPreferences,
    private val context: Context,
    private val scope: CoroutineScope
) {
    private val defaultUrlLazy = lazy(LazyThreadSafetyMode.NONE) {
        context.getString(R.string.B3)
    }
    private val preferenceLazy = lazy(LazyThreadSafetyMode.NONE) {
        appPreferences.otherPreferences.baseUrl
    }
    val defaultUrl by defaultUrlLazy
    val preference by preferenceLazy

    /**
     * Built at construction: takes the current preference as the initial value and starts
     * collecting eagerly in scope, so saveUrl("") makes urlFlow emit defaultUrl instead of an
     * empty string.
     */
    val urlFlow: StateFlow<String> = run {
        val initial = preference.value.let {
            it.ifBlank { defaultUrl }
        }

        preference.flow
            .map { it.ifBlank { defaultUrl } }
            .stateIn(scope, SharingStarted.Eagerly, initial)
    }

    val currentUrl: String
        get() = preference.value.let {
            it.ifBlank { defaultUrl }
        }

    suspend fun saveUrl(url: String) {
        preference.set(url)
    }
}
