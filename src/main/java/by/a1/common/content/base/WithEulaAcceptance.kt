/*
 * Turns EULA events into emissions on shared flows. Acceptance also persists a flag in
 * EulaAcceptedPreference.
 */
package by.a1.common.content.base

import by.a1.common.api.auth.config.license.EulaAcceptedPreference
import by.a1.common.api.auth.config.license.SentenceWithLinks
import kotlinx.coroutines.flow.MutableSharedFlow

interface WithEulaAcceptance {
    val eventEulaAccepted: MutableSharedFlow<Unit>
    val eventEulaAcceptanceRequired: MutableSharedFlow<SentenceWithLinks>

    fun onEulaAcceptanceRequired(sentenceWithLinks: SentenceWithLinks) {
        // tryEmit never suspends; if the flow cannot take the value without suspending, the event
        // is dropped.
        eventEulaAcceptanceRequired.tryEmit(sentenceWithLinks)
    }

    fun onEulaAccepted() {
        eventEulaAccepted.tryEmit(Unit)
        EulaAcceptedPreference.value = true // doesn't suspend
    }
}
