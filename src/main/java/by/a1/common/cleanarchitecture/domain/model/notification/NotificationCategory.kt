/*
 * Notification categories, each carrying its string code; UNKNOWN uses an empty code.
 */
package by.a1.common.cleanarchitecture.domain.model.notification

import java.io.Serializable

enum class NotificationCategory(val category: String) : Serializable {
    ADVERTISING("advertising"),
    SYSTEM("system"),
    UNKNOWN("");
}
