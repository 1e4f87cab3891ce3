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
)
