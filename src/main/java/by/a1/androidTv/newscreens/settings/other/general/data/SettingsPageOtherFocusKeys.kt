/*
 * Each function returns a fixed string key for one focusable item on the other-settings page; only
 * the UI scale key varies with its arguments.
 */
package by.a1.androidTv.newscreens.settings.other.general.data

internal fun getMenuTvItemFocusKey() = "settings_page_other_menu_tv_item"

internal fun getMenuLastSelectedPageItemFocusKey() = "settings_page_other_menu_last_selected_page_item"

internal fun getClockFocusKey() = "settings_page_other_clock"

/**
 * Joining coefficient and index keeps each scale option's key distinct: coefficient "1.0" with
 * index 2 gives settings_page_other_ui_scale_1.0_2.
 */
internal fun getUiScaleFocusKey(coefficient: String, itemIndex: Int) = "settings_page_other_ui_scale_${coefficient}_$itemIndex"

internal fun getScreenSharingDeviceNameItemFocusKey() = "settings_page_other_screen_sharing_device_name_item"

internal fun getScreenSharingClearDeviceItemFocusKey() = "settings_page_other_screen_sharing_clear_device_item"
