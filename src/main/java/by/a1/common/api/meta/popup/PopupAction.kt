/*
 * A sealed set of popup button kinds; every kind is parcelable and carries a title.
 */
package by.a1.common.api.meta.popup

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

sealed class PopupAction : Parcelable {

    abstract val title: String

    @Parcelize
    data class Confirm(override val title: String, val id: String) : PopupAction()

    @Parcelize
    data class Deeplink(override val title: String, val url: String) : PopupAction()

    /**
     * Survey keeps its answer choices, and the default empty list means it has none.
     */
    @Parcelize
    data class Survey(
        override val title: String,
        val id: String,
        val options: List<PopUpActionOptions> = emptyList()
    ) : PopupAction()

}
