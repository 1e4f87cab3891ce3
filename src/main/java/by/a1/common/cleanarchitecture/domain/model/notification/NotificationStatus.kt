/*
 * Notification statuses (read, unread, clicked) with string codes; UNKNOWN has an empty code.
 */
package by.a1.common.cleanarchitecture.domain.model.notification

import java.io.Serializable

enum class NotificationStatus(val status: String) : Serializable {
    READ("read"),
    UNREAD("unread"),
    CLICKED("clicked"),
    UNKNOWN("");
}
