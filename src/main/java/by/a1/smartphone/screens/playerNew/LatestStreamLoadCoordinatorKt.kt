/*
 * Starts a cast load through the coordinator and passes the request's runIfCurrent as canCommit,
 * so the load commits only while it is still the latest.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.PlayableContent

internal fun startConnectedCastLoad(
    coordinator: LatestStreamLoadCoordinator,
    content: PlayableContent,
    currentPosition: Long,
    loadToCast: suspend (
        content: PlayableContent,
        currentPosition: Long,
        canCommit: (commit: () -> Unit) -> Boolean,
    ) -> Unit,
) {
    coordinator.launch(
        content.identity,
        load = { request -> loadToCast(content, currentPosition, request::runIfCurrent) },
        onSuccess = { _, _ -> },
        onFailure = { _, _ -> },
    )
}
