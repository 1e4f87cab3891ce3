package by.a1.androidTv.newscreens.personalaccount.general.data

/**
 * Pages of the personal account two-pane screen: [id] of the menu item, [key] of the page and
 * [route] of its destination in the pane's navigation graph.
 */
enum class PersonalAccountScreensType(val id: Int, val route: String) {
    PERSONAL_DATA(0, "personal_data"),
    SUBSCRIPTIONS(1, "subscriptions"),
    SECURITY(2, "security"),
    PROMO_CODE(3, "promo_code"),
    STATISTICS(4, "statistics"),
    NOTIFICATIONS(5, "notifications"),
    TECHNICAL_INFORMATION(6, "technical_information");

    val key: String
        get() = route
}
