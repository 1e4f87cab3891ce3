package com.talnemex.v3.contract

/**
 * Which account sections the account page shows.
 */
data class AccountOptions(
    val showAuthorizedContent: Boolean,
    val showSubscriptions: Boolean,
    val showSubscribe: Boolean,
    val showMyCards: Boolean,
    val showManage: Boolean,
    val showLanguages: Boolean,
    val showDownloadQuality: Boolean,
    val showAuthorization: Boolean,
    val showTunableChannelsHeader: Boolean
) {
    // The names the TV settings page reads these under.
    val authorized get() = showAuthorizedContent
    val manageAccountAvailable get() = showManage
    val subscriptionsAvailable get() = showSubscriptions
    val purchasesAvailable get() = showSubscribe
    val myCardsAvailable get() = showMyCards
    val promocodeAvailable get() = showSubscribe
    val securityAvailable get() = showAuthorization
    val changePasswordAvailable get() = showAuthorization
    val signOutAvailable get() = showAuthorization
}
