/*
 * Feeds related content from the model's related source back into the model.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.collectLatest

class RelatedContentRelay(private val model: FullScreenPlayerViewModel) {
    suspend fun run() {
        model
            .relatedOf()
            .relatedContentFlow()
            .collectLatest { it -> model.relayRelated(it) }
    }
}
