package by.a1.androidTv.newscreens.personalaccount.personalData.data

/** Section of the personal data screen that holds focus. */
enum class AccountProfileFocusedSection {
    PROFILES_SECTION,
    IPTV_NON_MERGES_ACCOUNT_SECTION,
    EXIT_BUTTON_SECTION,
    DELETE_BUTTON_SECTION,
}
