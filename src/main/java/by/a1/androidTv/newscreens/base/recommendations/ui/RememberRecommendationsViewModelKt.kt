/*
 * Gives a composable a RecommendationViewModel tied to a string key. The key names a Toothpick
 * subscope under the root scope, which supplies the factory. The same name is the ViewModel store
 * key, so different keys in one owner get separate ViewModels. Creation extras come from the
 * owner's defaults when it offers them, and are empty otherwise.
 */
package by.a1.androidTv.newscreens.base.recommendations.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.newscreens.base.recommendations.factory.RecommendationVmFactory
import by.a1.androidTv.newscreens.base.recommendations.viewmodel.RecommendationViewModel

import toothpick.ktp.KTP

@Composable
fun rememberRecommendationViewModel(key : String): RecommendationViewModel {
    // Example: key "home" yields scope and store key "RecommendationViewModelScope_home".
    val scopeName = remember(key) { "RecommendationViewModelScope_$key" }
    val currentScope = remember(scopeName) { KTP.openRootScope().openSubScope(scopeName) }
    val factory = remember(currentScope) {
        currentScope.getInstance(RecommendationVmFactory::class.java, null)
    }
    val vsOwner = LocalViewModelStoreOwner.current
    // Throws IllegalStateException when composition provides no owner.
    checkNotNull(vsOwner) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val extras = (vsOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
    // An existing ViewModel stored under scopeName is returned, and the factory is not called.
    val viewModel = viewModel(
        modelClass = RecommendationViewModel::class,
        viewModelStoreOwner = vsOwner,
        key = scopeName,
        factory = factory,
        extras = extras
    )
    // Keyed on the scope name, so it closes each scope when the key changes or this call leaves composition.
    DisposableEffect(scopeName) {
        onDispose { KTP.closeScope(scopeName) }
    }
    return viewModel
}
