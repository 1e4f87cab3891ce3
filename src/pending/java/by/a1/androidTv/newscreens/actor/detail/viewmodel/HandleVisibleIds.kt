/*
 * Requests card updates only for visible ids not already requested, recording them first so
 * repeats are ignored.
 */
package by.a1.androidTv.newscreens.actor.detail.viewmodel

internal fun handleVisibleIds(model: ActorDetailsScreenViewModel, ids: Set<String>) {
    val newIds = ids.filter { it !in model.requestedCardIds }
    if (newIds.isNotEmpty()) {
        model.requestedCardIds.addAll(newIds)
        model.forwardCardUpdate(newIds)
    }
}
