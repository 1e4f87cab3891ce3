/*
 * Notification priority levels with string codes; UNKNOWN has an empty code.
 */
package by.a1.common.cleanarchitecture.domain.model.notification

import java.io.Serializable

enum class NotificationPriority(val priority: String) : Serializable {
    HIGH("high"),
    NORMAL("normal"),
    UNKNOWN("");
}
