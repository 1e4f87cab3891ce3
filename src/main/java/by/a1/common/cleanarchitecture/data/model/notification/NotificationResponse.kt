/*
 * Gson model of one notification: ids, text, category and priority strings, display formats, an
 * optional accept button with title and URL, images, a read flag and a user status string. The
 * image URLs come from the ImageResponse helpers. Every parameter has a default, so absent keys
 * take those defaults. The non-null displayFormats can still be set to null by an explicit JSON
 * null.
 */
package by.a1.common.cleanarchitecture.data.model.notification

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse

import com.google.gson.annotations.SerializedName

data class NotificationResponse(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subtitle")
    val subtitle: String? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("priority")
    val priority: String? = null,
    @SerializedName("display_formats")
    val displayFormats: List<String> = emptyList(),
    @SerializedName("accept_button_enabled")
    val acceptButtonEnabled: Boolean? = null,
    @SerializedName("accept_button_title")
    val acceptButtonTitle: String? = null,
    @SerializedName("accept_button_url")
    val acceptButtonUrl: String? = null,
    @SerializedName("images")
    val images: List<ImageResponse>? = null,
    @SerializedName("read_notification")
    val readNotification: Boolean? = null,
    @SerializedName("user_status")
    val userStatus: String? = null,
)
