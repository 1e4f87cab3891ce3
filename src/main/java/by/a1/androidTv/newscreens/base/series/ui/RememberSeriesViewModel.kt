/*
 * Returns a SeriesViewModel tied to a key, backed by a Toothpick sub-scope named after that key
 * under the root scope. The scope supplies the factory, the current ViewModelStoreOwner holds the
 * model, and the scope is closed when the key leaves the composition.
 */
package by.a1.androidTv.newscreens.base.series.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.newscreens.base.series.factory.SeriesVmFactory
import by.a1.androidTv.newscreens.base.series.viewmodel.SeriesViewModel

import toothpick.ktp.KTP

@Composable
fun rememberSeriesViewModel(key: String): SeriesViewModel {
    val scopeName = remember(key) { "SeriesViewModel_" + key }
    // Opening one sub-scope per scopeName gives each key its own SeriesVmFactory; for key "42" the
    // name is "SeriesViewModel_42".
    val scope = remember(scopeName) { KTP.openRootScope().openSubScope(scopeName) }
    val factory = remember(scope) { scope.getInstance(SeriesVmFactory::class.java, null) }
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Owners that supply default creation extras pass them on, and any other owner gets empty
    // extras.
    val extras: CreationExtras = when (viewModelStoreOwner) {
        is HasDefaultViewModelProviderFactory -> viewModelStoreOwner.defaultViewModelCreationExtras
        else -> CreationExtras.Empty
    }
    // Using scopeName as the store key keeps one model per series key in the same owner, so a
    // later composition with that key gets the stored model back instead of a new one.
    val viewModel: SeriesViewModel = viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        key = scopeName,
        factory = factory,
        extras = extras,
    )
    // Each sub-scope lives only as long as its key stays in this composition.
    DisposableEffect(scopeName) {
        onDispose {
            KTP.closeScope(scopeName)
        }
    }
    return viewModel
}
