/*
 * Android TV subscriptions view model that takes a sub-scope of the Toothpick root scope, resolves
 * its subscribe handler from that scope by default, and passes both to the shared
 * SubscriptionsViewModel.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.subscriptionsPayments.SubscribeHandlerAndroidTv
import by.a1.common.content.subscriptions.SubscriptionsViewModel
import com.talnemex.kotlin.extensions.coroutine.launchIO
import toothpick.Scope
import toothpick.ktp.KTP

class SubscriptionsAndroidTvViewModel(
    val scope: Scope = KTP.openRootScope().openSubScope(SubscriptionsAndroidTvViewModel::class),
    subscribeHandler: SubscribeHandlerAndroidTv = scope.getInstance(SubscribeHandlerAndroidTv::class.java)
) : SubscriptionsViewModel(scope = scope, subscribeHandler = subscribeHandler) {

    init {
        // Running in viewModelScope cancels this collection when the view model is cleared, and
        // starting it in init begins collection once the view model is created.
        viewModelScope.launchIO {
            stateHandler.collectStateIfNeeded()
        }
    }
}
