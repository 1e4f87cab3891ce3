/*
 * Dialog events the main screen can show: a subscription needed for some content, sign-in needed,
 * or a radio station error.
 */
package by.a1.common.features.main

import by.a1.common.content.purchasableContent.Purchasable

sealed class DialogState {
    data class SubscribeRequired(val content: Purchasable.Content) : DialogState()
    data object AuthRequired : DialogState()
    data object RadioStationError : DialogState()
}
