package com.talnemex.app

/**
 * The older TV screens' page names and keys. A name that [Page] also holds has its value, so that
 * both open the same page.
 */
object AppConstants {
    const val ABOUT = Page.ABOUT
    const val BLOCKS_PAGE = Page.BLOCKS_PAGE
    const val BLOCK_BY_ID = "block_by_id"
    const val CARDS = Page.CARDS
    const val CHANGE_PASSWORD = Page.CHANGE_PASSWORD
    const val CHANNELS = "channels"
    const val CHANNEL_VIEW_PARAMS = "channel_view_params"
    const val CHECK_INTERNET = "check_internet"
    const val FAQ = Page.FAQ
    const val FEEDBACK = Page.FEEDBACK
    const val FTU = "ftu"
    const val GEO_RESTRICT = Page.GEO_RESTRICT
    const val HOME = Page.HOME
    const val HUD = "hud"
    const val LANGUAGE = Page.LANGUAGE
    const val LANGUAGE_PAGE_FLAG = "language_page_flag"
    const val LAST_SCREEN = "last_screen"
    const val LOADING = "loading"
    const val LOAD_AND_SHOW_MAIN = Page.LOAD_AND_SHOW_MAIN
    const val MANAGE_ACCOUNT = Page.MANAGE_ACCOUNT
    const val NEW_FEATURES = "new_features"
    const val NOTIFICATION = "notification"
    const val NO_INTERNET_STUB = Page.NO_INTERNET_STUB
    const val ONBOARDING = "onboarding"
    const val PAGE_BY_ID = "page_by_id"
    const val PHONE_SIGN_IN = Page.PHONE_SIGN_IN
    const val PRIMARY_API_PAGE = "primary_api_page"
    const val PROMO_CODE = Page.PROMO_CODE
    const val SECONDARY_API_PAGE = "secondary_api_page"
    const val SECURITY = Page.SECURITY
    const val SIGN_IN = Page.SIGN_IN
    const val SIGN_OUT = "sign_out"
    const val START_PAGE = "start_page"
    const val SUBSCRIPTIONS = Page.SUBSCRIPTIONS
    const val USER_PURCHASES = Page.USER_PURCHASES
    const val VIEW_SUMMARY = "view_summary"
}
