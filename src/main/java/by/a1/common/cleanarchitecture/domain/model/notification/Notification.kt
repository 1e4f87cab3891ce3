/*
 * Notification record holding its texts, category, priority, display formats, accept-button
 * settings and optional card and dialog image urls; readNotification may be null.
 */
package by.a1.common.cleanarchitecture.domain.model.notification

data class Notification(
    val id: String,
    val slug:String,
    val title: String,
    val subtitle: String,
    val body: String,
    val category: NotificationCategory,
    val priority: NotificationPriority,
    val displayFormats: List<NotificationDisplayType>,
    val acceptButtonEnabled: Boolean,
    val acceptButtonTitle: String,
    val acceptButtonUrl:String,
    val cardImageUrl: String?,
    val dialogImageUrl: String?,
    val readNotification: Boolean?,
)
