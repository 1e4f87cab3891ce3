package by.a1.common.content.accessability

import androidx.annotation.DrawableRes

/**
 * Every text field and vodButtonEnabled may be null, while contentId, eventAccessButton and
 * needShowDialog are always present.
 */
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
)
