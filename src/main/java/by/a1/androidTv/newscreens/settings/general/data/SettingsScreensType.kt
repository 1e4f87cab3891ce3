package by.a1.androidTv.newscreens.settings.general.data

/**
 * Pages of the settings two-pane screen: [id] of the menu item and [title], the page key that
 * [route] gives as the route of its destination.
 */
enum class SettingsScreensType(val id: Int, val title: String) {
    FEEDBACK(0, "feedback"),
    DOCUMENTS(1, "documents"),
    OTHER(2, "other"),
    ABOUT_APP(3, "about_app"),
    DEV_MODE(4, "dev_mode");

    fun route(): String = title
}
