/*
 * Serializable, id-bearing details of one notification for display. Every field except id has a
 * default, so an instance can be built from the id alone.
 */
package by.a1.common.cleanarchitecture.domain.model.notification

import com.talnemex.difflist.WithId
import java.io.Serializable

data class NotificationDetailsData(
    override val id: String,
    val image: String? = null,
    val title: String = "",
    val description: String = "",
    val buttonText: String = "",
    val deeplink: String = "",
    val enabledButton: Boolean = false,
    val category: NotificationCategory = NotificationCategory.UNKNOWN,
    val readNotification: Boolean = false,
) : Serializable, WithId
