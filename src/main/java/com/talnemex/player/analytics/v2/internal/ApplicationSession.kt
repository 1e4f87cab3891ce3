package com.talnemex.player.analytics.v2.internal

import java.util.UUID

/**
 * Initialized on first access; the id then stays fixed until the process exits.
 */
internal object ApplicationSession {

    val sessionId = UUID.randomUUID().toString()
    // generated once per application process
}
