/*
 * Popup buttons: each has a title plus a deeplink URL or confirm id.
 */
package com.talnemex.data.meta.popup

sealed class PopupAction {
    abstract val title: String

    data class Deeplink(override val title: String, val url: String) : PopupAction()
    data class Confirm(override val title: String, val id: String) : PopupAction()
}
