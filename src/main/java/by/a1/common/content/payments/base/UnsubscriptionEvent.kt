/*
 * Events that unsubscribing can send to the UI.
 */
package by.a1.common.content.payments.base

import android.net.Uri

sealed class UnsubscriptionEvent {
    data class Deeplink(val uri: Uri) : UnsubscriptionEvent()
}
