/*
 * Builds a Notification from a possibly null response. Text fields fall back to empty strings and
 * the button flag to false. Category and priority strings are matched against their enums, with
 * UNKNOWN when nothing matches. Both image URLs come from the injected ImageUrlResolver.
 */
package by.a1.common.cleanarchitecture.data.mapper.notification

import by.a1.common.cleanarchitecture.data.model.notification.NotificationResponse
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.notification.Notification
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationCategory
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDisplayType
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationPriority
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
class NotificationMapper(
    val imageUrlResolver: ImageUrlResolver
) : MapperWithNull<Notification, NotificationResponse> {

    /**
     * The card image and the dialog image are resolved from the same response image list, each
     * with its own ordered list of ImageType values. BANNER_SMALL appears in both lists. A null
     * response passes null images to the resolver.
     */
    override fun map(response: NotificationResponse?): Notification = Notification(
        id = response?.id ?: "",
        slug = response?.slug ?: "",
        title = response?.title ?: "",
        subtitle = response?.subtitle ?: "",
        body = response?.body ?: "",
        category = NotificationCategory.values().firstOrNull { it.category == (response?.category ?: "") }
            ?: NotificationCategory.UNKNOWN,
        priority = NotificationPriority.values().firstOrNull { it.priority == (response?.priority ?: "") }
            ?: NotificationPriority.UNKNOWN,
        // Unrecognised display formats are dropped
        displayFormats = response?.displayFormats.orEmpty().mapNotNull {
            // This lambda never returns null, because an unmatched string becomes UNKNOWN. The
            // filter below is what removes those entries, so a list that holds only unknown
            // strings maps to an empty list.
            NotificationDisplayType.values().find { type -> type.displayType == it }
                ?: NotificationDisplayType.UNKNOWN
        }.filter { it != NotificationDisplayType.UNKNOWN },
        acceptButtonEnabled = response?.acceptButtonEnabled ?: false,
        acceptButtonTitle = response?.acceptButtonTitle ?: "",
        acceptButtonUrl = response?.acceptButtonUrl ?: "",
        cardImageUrl = imageUrlResolver.resolveFromTypes(
            images = response?.images,
            types = arrayOf(
                ImageType.BANNER_WIDE,
                ImageType.CARD_16_9,
                ImageType.CARDS_16_9,
                ImageType.CARD_PREVIEW,
                ImageType.CARDS_PREVIEW,
                ImageType.CONTENT_BG_16_9,
                ImageType.BANNER_SMALL,
                ImageType.CARD_4_3,
                ImageType.CARDS_4_3,
                ImageType.PREVIEW,
            )
        ),
        dialogImageUrl = imageUrlResolver.resolveFromTypes(
            images = response?.images,
            types = arrayOf(
                ImageType.CARD_2_3,
                ImageType.CARDS_2_3,
                ImageType.POSTER,
                ImageType.BANNER_SMALL,
                ImageType.PROMO_POSTER,
            )
        ),
        readNotification = response?.readNotification,
    )
}
