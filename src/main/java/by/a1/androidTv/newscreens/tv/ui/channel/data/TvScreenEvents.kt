package by.a1.androidTv.newscreens.tv.ui.channel.data

import by.a1.common.content.purchasableContent.Purchasable

/** One-off events of the TV channels screen that its UI answers with a dialog, a route or a player mode. */
sealed class TvScreenEvents {
    data object ShowPin : TvScreenEvents()
    data object ShowAuthenticate : TvScreenEvents()
    data object OpenYourSubscription : TvScreenEvents()
    data class OpenSelectSubscription(val products: List<Purchasable.Product>) : TvScreenEvents()
    data object PinSetupRequired : TvScreenEvents()
    data object CollapsePlayerToMini : TvScreenEvents()
}
