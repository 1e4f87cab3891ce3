/*
 * Holds the texts, button states and optional drawable shown in one content id's
 * watch-availability prompt; the secondary constructor builds them from title lines and a single
 * action text.
 */
package by.a1.common.content.accessability

import androidx.annotation.DrawableRes

data class WatchAvailabilityData(
    val description: String?,
    val acceptButtonText: String?,
    val closeButtonText: String?,
    val vodButtonText: String?,
    val vodButtonEnabled: Boolean?,
    val eventAccessButton: EventAccessButtonAvailabilityState,
    val needShowDialog: Boolean,
    val contentId: String,
    @DrawableRes
    val imgResId: Int?,
) {
    /**
     * Non-null title lines are joined with newlines, or give null if none remain: title "A",
     * subtitle null and spacing "B" give "A\nB". actionText fills the accept button when
     * withButton is true and the close button otherwise, and it is always used as the VOD button
     * text.
     */
    constructor(
        title: String? = null,
        subtitle: String? = null,
        withExtraTextSpacing: String? = null,
        actionText: String?,
        canShowModal: Boolean,
        buttonState: EventAccessButtonAvailabilityState,
        withButton: Boolean,
        contentId: String,
        @DrawableRes imageRes: Int? = null,
    ) : this(
        description = listOfNotNull(title, subtitle, withExtraTextSpacing).joinToString("\n").ifEmpty { null },
        acceptButtonText = actionText.takeIf { withButton },
        closeButtonText = actionText.takeUnless { withButton },
        vodButtonText = actionText,
        vodButtonEnabled = withButton,
        eventAccessButton = buttonState,
        needShowDialog = canShowModal,
        contentId = contentId,
        imgResId = imageRes,
    )
}
