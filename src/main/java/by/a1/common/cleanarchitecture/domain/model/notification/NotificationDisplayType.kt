/*
 * Notification display types with their string codes; UNKNOWN carries an empty code.
 */
package by.a1.common.cleanarchitecture.domain.model.notification

import java.io.Serializable

enum class NotificationDisplayType(val displayType: String) : Serializable {
    ACCOUNT("account"),
    BOTTOM_SHEET("bottom_sheet"),
    POPUP("popup"),
    UNKNOWN("");
}
