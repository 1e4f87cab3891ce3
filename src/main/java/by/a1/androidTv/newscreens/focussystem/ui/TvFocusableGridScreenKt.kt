/*
 * Runs a Compose lazy vertical grid for TV that handles D-pad keys itself instead of relying on
 * default focus search, using a registry of sections and a focus controller to pick each target.
 * The composable creates the shared flags, counters and held positions, and passes them as state
 * holders into the top-level functions so that all of them read and write the same values. A key
 * press goes through requestMove, which updates the controller's focused position. settle then
 * scrolls the section into view, requests focus and calls onDirectionRequest, which clears the
 * transition flags and replays a held vertical repeat. Focus is saved as a JSON snapshot string on
 * click and on dispose, and it is decoded and applied again when restoreFocus is set.
 */
@file:JvmName("TvFocusableGridScreenKt")

package by.a1.androidTv.newscreens.focussystem.ui

import android.util.Log
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.focussystem.data.TvFocusReason
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionSpec
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionState
import by.a1.androidTv.newscreens.focussystem.data.TvFocusableGridBehavior
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusController
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusRegistry
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.TvScrollCoordinator
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSnapshot
import org.json.JSONArray
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import by.a1.androidTv.newscreens.focussystem.data.TvFocusGridItemSpec
import by.a1.androidTv.newscreens.focussystem.helper.toSectionSpecs
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The get/set pairs below only read or write the holder's value, with no checks; a write is seen
 * by any composition or snapshotFlow that reads the same holder.
 */
fun getSections(state: MutableState<List<TvFocusSectionSpec>>): List<TvFocusSectionSpec> {
    return state.value
}

/**
 * Returns the item index together with the scroll offset that centres the item
 * vertically in the grid viewport.
 */
fun centeredScrollTarget(gridState: LazyGridState, index: Int): Pair<Int, Int> {
    val layoutInfo = gridState.layoutInfo
    // Uses the target item's own measured height when it is laid out.
    val itemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    val itemHeight = if (itemInfo != null) {
        itemInfo.size.height
    } else {
        // If the item is not visible, the height of the first visible item is used as an estimate;
        // with nothing visible the height is 0 and the offset becomes half the viewport.
        layoutInfo.visibleItemsInfo.firstOrNull()?.size?.height ?: 0
    }
    val viewportHeight = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
    // Example: a viewport of 1000 px and an item of 300 px give -((1000 - 300) / 2) = -350. A
    // viewport that is not yet measured (0) gives offset 0.
    val offset = if (viewportHeight > 0) -((viewportHeight - itemHeight) / 2) else 0
    return index to offset
}

fun setSections(state: MutableState<List<TvFocusSectionSpec>>, specs: List<TvFocusSectionSpec>) {
    state.value = specs
}

fun getFocusedPosition(state: MutableState<TvFocusPosition?>): TvFocusPosition? {
    return state.value
}

fun setFocusedPosition(state: MutableState<TvFocusPosition?>, position: TvFocusPosition?) {
    state.value = position
}

fun getRestoredPosition(state: MutableState<TvFocusPosition?>): TvFocusPosition? {
    return state.value
}

fun setRestoredPosition(state: MutableState<TvFocusPosition?>, position: TvFocusPosition?) {
    state.value = position
}

fun getPendingPosition(state: MutableState<TvFocusPosition?>): TvFocusPosition? {
    return state.value
}

fun setPendingPosition(state: MutableState<TvFocusPosition?>, position: TvFocusPosition?) {
    state.value = position
}

fun getRequestedPosition(state: MutableState<TvFocusPosition?>): TvFocusPosition? {
    return state.value
}

fun setRequestedPosition(state: MutableState<TvFocusPosition?>, position: TvFocusPosition?) {
    state.value = position
}

fun getSavedPosition(state: MutableState<TvFocusPosition?>): TvFocusPosition? {
    return state.value
}

fun setSavedPosition(state: MutableState<TvFocusPosition?>, position: TvFocusPosition?) {
    state.value = position
}

fun getScrollAnchor(state: MutableState<GridViewportAnchor?>): GridViewportAnchor? {
    return state.value
}

fun setScrollAnchor(state: MutableState<GridViewportAnchor?>, anchor: GridViewportAnchor?) {
    state.value = anchor
}

fun getPendingAnchor(state: MutableState<GridViewportAnchor?>): GridViewportAnchor? {
    return state.value
}

fun setPendingAnchor(state: MutableState<GridViewportAnchor?>, anchor: GridViewportAnchor?) {
    state.value = anchor
}

fun isFocusLocked(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun setFocusLocked(state: MutableState<Boolean>, locked: Boolean) {
    state.value = locked
}

/**
 * Read by the key handler; while true, every key-down is swallowed.
 */
fun isMoveInProgress(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Set true by requestMove after a handled exit when the behaviour asks for it; reset by the
 * restore effect or when trapFocus turns off.
 */
fun setMoveInProgress(state: MutableState<Boolean>, inProgress: Boolean) {
    state.value = inProgress
}

/**
 * Clears the transition flags and, when [replayPending] is set, replays a vertical
 * move that was held back while the previous transition was running.
 */
fun onDirectionRequest(
    scrollSettlingState: MutableState<Boolean>,
    sectionPendingState: MutableState<Boolean>,
    pendingDirectionState: MutableState<TvFocusDirection?>,
    controller: TvFocusController,
    screenName: String,
    gridState: LazyGridState,
    registry: TvFocusRegistry,
    behavior: TvFocusableGridBehavior,
    shouldAnimateMove: (TvFocusPosition) -> Boolean,
    shouldScrollToTop: (TvFocusPosition) -> Boolean,
    isScrollAllowed: (TvFocusPosition) -> Boolean,
    coordinator: TvScrollCoordinator,
    scope: CoroutineScope,
    focusIndexState: MutableIntState,
    scrollIndexState: MutableIntState,
    onBeforeMove: (TvFocusDirection, TvFocusPosition, Boolean) -> Boolean,
    onNoTarget: (TvFocusDirection, TvFocusPosition) -> Boolean,
    moveInProgressState: MutableState<Boolean>,
    restoreRequiredState: MutableState<Boolean>,
    requestedPositionState: MutableState<TvFocusPosition?>,
    pendingPositionState: MutableState<TvFocusPosition?>,
    replayPending: Boolean = true,
) {
    // Both flags are cleared before the replay, so the replayed move is not blocked by the
    // settling check in requestMove.
    setScrollSettling(scrollSettlingState, false)
    setSectionPending(sectionPendingState, false)
    // Discards any held direction, so a repeat stored during the transition is dropped rather than
    // run later.
    if (!replayPending) {
        setPendingDirection(pendingDirectionState, null)
        return
    }
    val pendingDirection = getPendingDirection(pendingDirectionState)
    if (pendingDirection != null) {
        setPendingDirection(pendingDirectionState, null)
        // Replayed as a repeat: if it lands in another transition it is held again, and at an edge
        // it does not fire onNoTarget.
        requestMove(
            controller, screenName, gridState, registry, behavior, shouldAnimateMove, shouldScrollToTop,
            isScrollAllowed, coordinator, scope, scrollSettlingState, focusIndexState, scrollIndexState,
            pendingDirectionState, onBeforeMove, onNoTarget, moveInProgressState, restoreRequiredState,
            sectionPendingState, requestedPositionState, pendingPositionState, pendingDirection, true
        )
    }
}

fun requestMove(
    controller: TvFocusController,
    screenName: String,
    gridState: LazyGridState,
    registry: TvFocusRegistry,
    behavior: TvFocusableGridBehavior,
    shouldAnimateMove: (TvFocusPosition) -> Boolean,
    shouldScrollToTop: (TvFocusPosition) -> Boolean,
    isScrollAllowed: (TvFocusPosition) -> Boolean,
    coordinator: TvScrollCoordinator,
    scope: CoroutineScope,
    scrollSettlingState: MutableState<Boolean>,
    focusIndexState: MutableIntState,
    scrollIndexState: MutableIntState,
    pendingDirectionState: MutableState<TvFocusDirection?>,
    onBeforeMove: (TvFocusDirection, TvFocusPosition, Boolean) -> Boolean,
    onNoTarget: (TvFocusDirection, TvFocusPosition) -> Boolean,
    moveInProgressState: MutableState<Boolean>,
    restoreRequiredState: MutableState<Boolean>,
    sectionPendingState: MutableState<Boolean>,
    requestedPositionState: MutableState<TvFocusPosition?>,
    pendingPositionState: MutableState<TvFocusPosition?>,
    direction: TvFocusDirection,
    isRepeat: Boolean,
): Boolean {
    // Only Up and Down moves are logged, gated by the settling flag and counted in focusIndex.
    val isVertical = direction == TvFocusDirection.Up || direction == TvFocusDirection.Down
    val currentPosition = controller.focusedPosition
    if (isVertical) {
        val visualPosition = controller.rememberedPosition
        val previewPosition = controller.anchorPosition
        val scrollSettling = getScrollSettling(scrollSettlingState)
        val focusIndex = getFocusIndex(focusIndexState)
        val scrollIndex = getScrollIndex(scrollIndexState)
        val firstVisibleItemIndex = gridState.firstVisibleItemIndex
        val firstVisibleItemScrollOffset = gridState.firstVisibleItemScrollOffset
        Log.d("SearchBlocksFocus", "requestMove screen=" + screenName + " direction=" + direction + " repeat=" + isRepeat + " current=" + currentPosition + " visual=" + visualPosition + " preview=" + previewPosition + " transition=" + scrollSettling + " request=" + focusIndex + " handled=" + scrollIndex + " firstVisible=" + firstVisibleItemIndex + ":" + firstVisibleItemScrollOffset)
    }
    // During a vertical transition every vertical press is consumed. Only a key repeat is stored,
    // in a single slot where the last one wins, for onDirectionRequest to replay; a fresh press is
    // dropped.
    if (isVertical && getScrollSettling(scrollSettlingState)) {
        if (isRepeat) {
            setPendingDirection(pendingDirectionState, direction)
        }
        Log.d("SearchBlocksFocus", "requestMove blockedTransition screen=" + screenName + " direction=" + direction + " repeat=" + isRepeat + " pendingRepeat=" + getPendingDirection(pendingDirectionState))
        return true
    }
    // A section in the registry can refuse held Left/Right keys; the first press still goes
    // through.
    if (isRepeat && (direction == TvFocusDirection.Left || direction == TvFocusDirection.Right)) {
        val sectionKey = controller.focusedPosition?.sectionKey
        if (sectionKey != null && registry.isHorizontalKeyRepeatBlocked(sectionKey)) {
            return true
        }
    }
    val focusedPosition = controller.focusedPosition
    // onBeforeMove gets the first chance to consume the key, before the controller computes any
    // target; it is skipped when nothing is focused.
    if (focusedPosition != null && onBeforeMove(direction, focusedPosition, isRepeat)) {
        if (isVertical) {
            Log.d("SearchBlocksFocus", "requestMove consumedBefore screen=" + screenName + " direction=" + direction + " current=" + focusedPosition)
        }
        return true
    }
    val targetPosition = controller.moveFocus(direction, registry)
    // No neighbour in this direction: the key is still consumed, and focus stays where it is.
    if (targetPosition == null) {
        val currentFocus = controller.focusedPosition
        if (currentFocus != null) {
            if (isVertical) {
                Log.d("SearchBlocksFocus", "requestMove noTarget screen=" + screenName + " direction=" + direction + " current=" + currentFocus)
            }
            // onNoTarget is skipped for vertical repeats, so holding Up or Down at an edge does
            // not fire the exit handler on every repeat. The anchor is cleared and the current
            // position becomes the remembered one.
            if (!isVertical || !isRepeat) {
                val handled = onNoTarget(direction, currentFocus)
                controller.updateAnchorPosition(null)
                controller.updateRememberedPosition(currentFocus)
                controller.applyFocusReason(TvFocusReason.Unknown)
                // A handled exit can freeze input: with moveInProgress true the key handler
                // swallows every key until a restore or trapFocus=false clears it.
                if (handled && behavior.suspendInputAfterHandledExit) {
                    setMoveInProgress(moveInProgressState, true)
                }
            }
        }
        return true
    }
    setRestoreRequired(restoreRequiredState, true)
    if (direction == TvFocusDirection.Up || direction == TvFocusDirection.Down) {
        // Starts the transition that blocks further vertical moves; it ends when settle calls
        // onDirectionRequest after its scroll.
        setScrollSettling(scrollSettlingState, true)
        setPendingDirection(pendingDirectionState, null)
        // Decides whether settle animates the scroll or jumps to it.
        setSectionPending(sectionPendingState, behavior.animateVerticalMoves || shouldAnimateMove(targetPosition) || shouldScrollToTop(targetPosition))
        val targetRegistryIndex = registry.getSectionIndex(targetPosition.sectionKey)
        val sectionPending = getSectionPending(sectionPendingState)
        val scrollTop = shouldScrollToTop(targetPosition)
        val scrollAllowed = isScrollAllowed(targetPosition)
        Log.d("SearchBlocksFocus", "requestMove target screen=" + screenName + " direction=" + direction + " from=" + currentPosition + " target=" + targetPosition + " targetRegistryIndex=" + targetRegistryIndex + " animate=" + sectionPending + " scrollTop=" + scrollTop + " scrollAllowed=" + scrollAllowed)
        // shouldScrollToTop and isScrollAllowed are called several times per move, so they should
        // return the same answer for the same target. Scroll-to-top targets go into
        // requestedPosition; targets whose scroll is refused go into pendingPosition.
        if (shouldScrollToTop(targetPosition)) {
            setRequestedPosition(requestedPositionState, targetPosition)
        } else if (!isScrollAllowed(targetPosition)) {
            setPendingPosition(pendingPositionState, targetPosition)
        }
        // Counts vertical moves; settle copies the count into scrollIndex after scrolling.
        // Example: two moves make focusIndex 2, and once the second has settled scrollIndex is
        // also 2.
        setFocusIndex(focusIndexState, getFocusIndex(focusIndexState) + 1)
    }
    controller.updateAnchorPosition(targetPosition)
    // The second argument is true only for Left/Right moves.
    controller.focusPosition(targetPosition, !isVertical)
    if (!isVertical) {
        // Horizontal moves drop the anchor once the coordinated scroll has run.
        coordinator.launchLatest(scope) { _ ->
            when (direction) {
                TvFocusDirection.Left, TvFocusDirection.Right -> controller.updateAnchorPosition(null)
                TvFocusDirection.Up, TvFocusDirection.Down -> Unit
            }
        }
    }
    // Every path returns true, so the caller always consumes the arrow key.
    return true
}

fun onPositionMissing(position: TvFocusPosition) {
}

fun resolveTargetPosition(position: TvFocusPosition, controller: TvFocusController, registry: TvFocusRegistry): TvFocusPosition? {
    // A valid stored position is reused, clamped through the registry.
    if (registry.isPositionValid(position)) {
        return registry.getClampedPosition(position.sectionKey, position.itemIndex)
    }
    val itemCount = registry.getItemCount(position.sectionKey)
    // An empty or unregistered section falls back to the previous section's fallback position, or
    // to no target.
    if (itemCount <= 0) {
        val previousSectionKey = controller.getPreviousSectionKey(position.sectionKey)
        if (previousSectionKey != null) {
            return registry.findFallbackPosition(previousSectionKey)
        }
        return null
    }
    // Tries the item before the stored one, capped at the last item. Example: itemIndex 5 with 3
    // items gives min(4, 2) = 2; itemIndex 0 gives -1 and this step is skipped.
    val coerceAtMost = (position.itemIndex - 1).coerceAtMost(itemCount - 1)
    if (coerceAtMost >= 0) {
        val clampedPosition = registry.getClampedPosition(position.sectionKey, coerceAtMost)
        if (clampedPosition != null) {
            return clampedPosition
        }
    }
    // Next the previous section is tried, and last of all this section's own fallback position.
    val previousSectionKey = controller.getPreviousSectionKey(position.sectionKey)
    if (previousSectionKey != null) {
        val fallbackPosition = registry.findFallbackPosition(previousSectionKey)
        if (fallbackPosition != null) {
            return fallbackPosition
        }
    }
    return registry.findFallbackPosition(position.sectionKey)
}

fun isNotFocusable(position: TvFocusPosition): Boolean {
    return false
}

fun updateScopeFocus(scope: TvFocusScope, focused: Boolean) {
    scope.setFocused(focused)
}

fun registerSections(
    sections: List<TvFocusSectionSpec>,
    controller: TvFocusController,
    registry: TvFocusRegistry,
    effectScope: DisposableEffectScope,
): DisposableEffectResult {
    // Sections are added in ascending sectionIndex order, whatever order the list has. Item keys
    // that are null are registered as empty strings.
    for (spec in sections.sortedBy { it.sectionIndex }) {
        controller.addSectionKey(spec.sectionKey)
        registry.registerSection(spec.sectionKey, spec.sectionIndex, spec.itemCount, spec.initialItemIndex, false, spec.memoryKey, spec.verticalNavigation) { spec.itemKeyForIndex(it).orEmpty() }
    }
    // Drop remembered positions that no longer fit the registered sections.
    for (spec in sections) {
        // A remembered position for a section that has shrunk or changed is dropped, so later
        // moves do not aim at an item that no longer exists.
        val sectionPosition = controller.getSectionPosition(spec.sectionKey)
        if (sectionPosition != null && !registry.isPositionValid(sectionPosition)) {
            controller.removeSection(spec.sectionKey)
        }
    }
    // Because the effect is keyed on the spec list, a new list unregisters the old sections before
    // the new ones are registered.
    return effectScope.onDispose {
        for (spec in sections) {
            registry.unregisterSection(spec.sectionKey)
            controller.removeSection(spec.sectionKey)
        }
    }
}

fun createViewportAnchor(gridState: LazyGridState): GridViewportAnchor? {
    // Returns null when nothing is laid out or when the first item's key is not a String.
    val firstItem = gridState.layoutInfo.visibleItemsInfo.firstOrNull() ?: return null
    val key = firstItem.key as? String ?: return null
    // The first visible item's key is stored as the anchor's section key, together with its pixel
    // offset.
    return GridViewportAnchor(key, gridState.firstVisibleItemScrollOffset)
}

fun positionToJson(position: TvFocusPosition): JSONObject {
    // The field names must match those read by decodePosition.
    return JSONObject().put("sectionKey", position.sectionKey).put("sectionIndex", position.sectionIndex).put("itemKey", position.itemKey).put("itemIndex", position.itemIndex)
}

fun sectionStateToJson(state: TvFocusSectionState): JSONObject {
    // The field names must match those read by decodeSectionState.
    return JSONObject().put("firstVisibleItemIndex", state.firstVisibleItemIndex).put("firstVisibleItemScrollOffset", state.firstVisibleItemScrollOffset).put("focusedItemIndex", state.focusedItemIndex)
}

/**
 * Writes a keyed map as an array of {"key", "value"} objects.
 */
fun <T> encodeEntries(
    entries: Map<String, T>,
    encode: (T) -> JSONObject,
): JSONArray {
    // An array is used so the map's iteration order is kept in the JSON.
    val array = JSONArray()
    for ((key, value) in entries) {
        array.put(
            JSONObject()
                .put("key", key)
                .put("value", encode(value)),
        )
    }
    return array
}

/**
 * Scrolls the grid back to the anchored section. When that section is gone,
 * the nearest preceding section that still exists is used instead.
 */
suspend fun restoreViewport(
    gridState: LazyGridState,
    anchor: GridViewportAnchor,
    sectionKeys: List<String>,
    sections: List<TvFocusSectionSpec>,
) {
    // Looks for the anchored section among the current specs.
    val exactIndex =
        sections.indexOfFirst { it.sectionKey == anchor.sectionKey }

    val target =
        if (exactIndex < 0) {
            // Walks backwards through the keys that came before the anchor. Example: keys [a, b,
            // c, d] with anchor c, and only a and b present, gives take(2) = [a, b], reversed to
            // [b, a], so b is chosen. An anchor key that is not in the list gives indexOf -1,
            // take(0) and no target.
            val anchorIndex = sectionKeys.indexOf(anchor.sectionKey)
            sectionKeys
                .take(anchorIndex.coerceAtLeast(0))
                .reversed()
                .firstNotNullOfOrNull { key ->
                    sections.firstOrNull { it.sectionKey == key }
                }
        } else {
            sections[exactIndex]
        }

    if (target == null) {
        return
    }

    // The section index is used as the grid item index, and the anchor's pixel offset is applied
    // unchanged.
    gridState.scrollToItem(
        target.sectionIndex,
        anchor.scrollOffset,
    )
}

/**
 * The result is a JSON string, so it can be kept in saveable state.
 */
fun encodeSnapshot(snapshot: TvFocusSnapshot): String =
    JSONObject()
        .put("screenKey", snapshot.screenKey)
        .put("position", positionToJson(snapshot.position))
        .put("rootScrollIndex", snapshot.rootScrollIndex)
        .put("rootScrollOffset", snapshot.rootScrollOffset)
        .put("sectionMemory", encodeEntries(snapshot.sectionMemory) { position -> positionToJson(position) })
        .put("sectionScrollStates", encodeEntries(snapshot.sectionScrollStates) { state -> sectionStateToJson(state) })
        .toString()

/**
 * Distance from the vertical center of the visible item at [index] to the
 * viewport center, or null when the item is not visible.
 */
fun itemCenterDistance(
    gridState: LazyGridState,
    index: Int,
): Float? {
    val item =
        gridState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
            ?: return null

    val viewportCenter =
        (gridState.layoutInfo.viewportEndOffset + gridState.layoutInfo.viewportStartOffset) / 2f

    // The result is positive when the item's centre is below the viewport centre. Example:
    // viewport 0..1000 (centre 500), item at y 600 and 200 high gives 600 + 100 - 500 = 200.
    return item.offset.y + item.size.height / 2f - viewportCenter
}

/**
 * Builds a log string such as [3:key, 4:key] from the visible indices and keys.
 */
fun describeVisibleItems(gridState: LazyGridState): String =
    gridState.layoutInfo.visibleItemsInfo.joinToString(
        prefix = "[",
        postfix = "]",
    ) { item ->
        "${item.index}:${item.key}"
    }

/**
 * Reads an array of {"key", "value"} objects back into an ordered map.
 */
fun <T> decodeEntries(
    array: JSONArray,
    decode: (JSONObject) -> T,
): Map<String, T> {
    // LinkedHashMap keeps the array order; if a key appears twice, the later entry wins.
    val map = LinkedHashMap<String, T>()
    for (i in 0 until array.length()) {
        // Any entry that lacks "key" or "value" throws a JSONException.
        val entry = array.getJSONObject(i)
        val key = entry.getString("key")
        map[key] = decode(entry.getJSONObject("value"))
    }
    return map
}

/**
 * Missing or wrongly typed fields throw, and decodeSnapshot turns that into null.
 */
fun decodePosition(json: JSONObject): TvFocusPosition =
    TvFocusPosition(
        sectionKey = json.getString("sectionKey"),
        sectionIndex = json.getInt("sectionIndex"),
        itemKey = json.getString("itemKey"),
        itemIndex = json.getInt("itemIndex"),
    )

fun decodeSectionState(json: JSONObject): TvFocusSectionState =
    TvFocusSectionState(
        json.getInt("firstVisibleItemIndex"),
        json.getInt("firstVisibleItemScrollOffset"),
        json.getInt("focusedItemIndex"),
    )

/**
 * Parses a stored snapshot; returns null when the text is malformed.
 */
fun decodeSnapshot(json: String): TvFocusSnapshot? =
    runCatching {
        // Any parse or missing-field exception is caught by runCatching, so a bad stored string
        // only means nothing is restored.
        val root = JSONObject(json)
        TvFocusSnapshot(
            root.getString("screenKey"),
            decodePosition(root.getJSONObject("position")),
            root.getInt("rootScrollIndex"),
            root.getInt("rootScrollOffset"),
            decodeEntries(root.getJSONArray("sectionMemory")) { entry -> decodePosition(entry) },
            decodeEntries(root.getJSONArray("sectionScrollStates")) { entry -> decodeSectionState(entry) },
        )
    }.getOrNull()

/**
 * True from a vertical move in requestMove until settle's call to onDirectionRequest clears it.
 */
fun getScrollSettling(state: MutableState<Boolean>): Boolean = state.value

fun setScrollSettling(state: MutableState<Boolean>, settling: Boolean) {
    state.value = settling
}

/**
 * When true, settle animates the vertical scroll unless the coordinator passes instant.
 */
fun getSectionPending(state: MutableState<Boolean>): Boolean = state.value

fun setSectionPending(state: MutableState<Boolean>, pending: Boolean) {
    state.value = pending
}

fun setRestoreRequired(state: MutableState<Boolean>, required: Boolean) {
    state.value = required
}

/**
 * Holds at most one direction: the latest vertical repeat seen during a transition.
 */
fun getPendingDirection(state: MutableState<TvFocusDirection?>): TvFocusDirection? = state.value

fun setPendingDirection(state: MutableState<TvFocusDirection?>, direction: TvFocusDirection?) {
    state.value = direction
}

/**
 * Counts vertical moves requested; compare with scrollIndex, which settle sets after scrolling.
 */
fun getFocusIndex(state: MutableIntState): Int = state.intValue

fun setFocusIndex(state: MutableIntState, index: Int) {
    state.intValue = index
}

fun getScrollIndex(state: MutableIntState): Int = state.intValue

/**
 * Section-based focus grid of the TV screens: registers [sections], moves focus with the D-pad
 * through [requestMove], scrolls the focused section into view and keeps a saved snapshot of the
 * focus for the screen [screenKey].
 */
@Composable
fun TvFocusableGridScreen(
    modifier: Modifier = Modifier,
    screenKey: String,
    sections: List<TvFocusGridItemSpec>,
    onItemClick: (TvFocusPosition) -> Boolean = { false },
    onItemFocused: (TvFocusPosition) -> Unit = {},
    onVisibleItemsChanged: (List<Int>) -> Unit = {},
    onBeforeMove: (TvFocusDirection, TvFocusPosition, Boolean) -> Boolean = { _, _, _ -> false },
    onNoTarget: (TvFocusDirection, TvFocusPosition) -> Boolean = { _, _ -> false },
    focusBehavior: TvFocusableGridBehavior = TvFocusableGridBehavior.defaultBehavior,
    shouldAnimateMove: (TvFocusPosition) -> Boolean = { false },
    shouldScrollToTop: (TvFocusPosition) -> Boolean = { false },
    isScrollAllowed: (TvFocusPosition) -> Boolean = { true },
    trapFocus: Boolean = true,
    restoreFocus: Boolean = false,
    columnsCount: Int = 1,
    contentPadding: PaddingValues = PaddingValues(),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    userScrollEnabled: Boolean = true,
    content: LazyGridScope.(TvFocusScope) -> Unit,
) {
    // The registry, controller and scope are rebuilt when screenKey changes, so no focus state
    // carries over between screens.
    val registry = remember(screenKey) { TvFocusRegistry() }
    val controller = remember(screenKey) { TvFocusController() }
    val focusScope = remember(screenKey) { TvFocusScope(screenKey, registry, controller, false) }
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    val coordinator = remember { TvScrollCoordinator() }
    // Survives configuration changes and process recreation as a plain JSON string, keyed by
    // screen.
    val savedSnapshot = rememberSaveable(screenKey) { mutableStateOf<String?>(null) }
    val scrollSettling = remember { mutableStateOf(false) }
    val sectionPending = remember { mutableStateOf(false) }
    val pendingDirection = remember { mutableStateOf<TvFocusDirection?>(null) }
    val focusIndex = remember { mutableIntStateOf(0) }
    val scrollIndex = remember { mutableIntStateOf(0) }
    val moveInProgress = remember { mutableStateOf(false) }
    val restoreRequired = remember { mutableStateOf(false) }
    val requestedPosition = remember { mutableStateOf<TvFocusPosition?>(null) }
    val pendingPosition = remember { mutableStateOf<TvFocusPosition?>(null) }
    // The specs are recomputed only when the sections list changes.
    val sectionSpecs = remember(sections) { sections.toSectionSpecs() }
    // Set during composition, so items composed below already find their section indices.
    focusScope.setSectionSpecs(sectionSpecs)
    // Registration runs after composition, while the specs set above are visible to this same
    // composition.
    DisposableEffect(sectionSpecs) { registerSections(sectionSpecs, controller, registry, this) }

    // If createSnapshot returns null, the previous saved string is kept.
    fun saveSnapshot() {
        focusScope.updateSections()
        controller.createSnapshot(screenKey, gridState.firstVisibleItemIndex, gridState.firstVisibleItemScrollOffset)
            ?.let { savedSnapshot.value = encodeSnapshot(it) }
    }

    // Scrolls the target section into view, focuses its item and then releases the move.
    fun settle(target: TvFocusPosition, vertical: Boolean) {
        // An index of 0 is used for scroll-to-top targets, otherwise the section's own item. The
        // scroll runs only for scroll-to-top or allowed targets, and it is animated only when
        // sectionPending is set and the call is not instant.
        coordinator.launchLatest(scope) { instant ->
            if (vertical) {
                val index = if (shouldScrollToTop(target)) 0 else target.sectionIndex
                val (item, offset) = if (focusBehavior.centerFocusedGridItem) {
                    centeredScrollTarget(gridState, index)
                } else {
                    index to 0
                }
                if (shouldScrollToTop(target) || isScrollAllowed(target)) {
                    if (getSectionPending(sectionPending) && !instant) gridState.animateScrollToItem(item, offset)
                    else gridState.scrollToItem(item, offset)
                }
                // Marks the latest counted move as handled, even when the scroll was skipped.
                setScrollIndex(scrollIndex, getFocusIndex(focusIndex))
            }
            // Focus is requested only after the scroll, so the target section is laid out when it
            // is asked for.
            registry.resolveAndRequestFocus(target)
            controller.clearFocus(target)
            if (vertical) {
                // Ends the transition and may replay a held repeat, which moves the controller
                // without scrolling.
                onDirectionRequest(
                    scrollSettling, sectionPending, pendingDirection, controller, screenKey, gridState, registry,
                    focusBehavior, shouldAnimateMove, shouldScrollToTop, isScrollAllowed, coordinator, scope,
                    focusIndex, scrollIndex, onBeforeMove, onNoTarget, moveInProgress, restoreRequired,
                    requestedPosition, pendingPosition,
                )
                // If the replay moved focus elsewhere, that new position is settled in turn, so a
                // held key keeps stepping one section at a time.
                controller.focusedPosition?.takeIf { it != target }?.let { settle(it, true) }
            }
        }
    }

    // Turning trapping off also releases input that was frozen after an exit.
    LaunchedEffect(trapFocus) { if (!trapFocus) setMoveInProgress(moveInProgress, false) }
    // Restores the saved snapshot, or the first section, when focus is to come back to the grid.
    LaunchedEffect(restoreFocus, sectionSpecs) {
        // Runs again when restoreFocus or the specs change, and does nothing while restoreFocus is
        // false or there are no sections.
        if (!restoreFocus || sectionSpecs.isEmpty()) return@LaunchedEffect
        setMoveInProgress(moveInProgress, false)
        val snapshot = savedSnapshot.value?.let(::decodeSnapshot)
        // The snapshot is applied only when the controller has no focus yet, so live focus wins
        // over saved focus.
        if (controller.focusedPosition == null && snapshot != null) {
            controller.restore(snapshot)
            gridState.scrollToItem(snapshot.rootScrollIndex, snapshot.rootScrollOffset)
        }
        // A stored position is resolved against the current sections, or kept as it is if it
        // cannot be resolved; with no focus, the first section's fallback is used, and with
        // nothing at all no focus is requested.
        val target = controller.focusedPosition?.let { resolveTargetPosition(it, controller, registry) ?: it }
            ?: registry.findFallbackPosition(sectionSpecs.first().sectionKey)
            ?: return@LaunchedEffect
        // Scrolls only when the target section is off screen, so a visible section keeps its
        // scroll position.
        if (gridState.layoutInfo.visibleItemsInfo.none { it.index == target.sectionIndex }) {
            val (item, offset) = if (focusBehavior.centerRestoredPosition) {
                centeredScrollTarget(gridState, target.sectionIndex)
            } else {
                target.sectionIndex to 0
            }
            gridState.scrollToItem(item, offset)
        }
        registry.resolveAndRequestFocus(target)
    }
    LaunchedEffect(controller) {
        // Null positions are not forwarded to onItemFocused.
        snapshotFlow { controller.focusedPosition }.collect { position -> position?.let(onItemFocused) }
    }
    LaunchedEffect(gridState) {
        // distinctUntilChanged keeps pure pixel scrolling from reporting the same index list
        // again.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.map { it.index } }
            .distinctUntilChanged()
            .collect { onVisibleItemsChanged(it) }
    }
    DisposableEffect(screenKey) {
        onDispose {
            // Saves focus when the grid leaves composition or when screenKey changes, then stops
            // any coordinated scroll.
            saveSnapshot()
            coordinator.cancel()
        }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(columnsCount),
        modifier = modifier
            .onFocusChanged { updateScopeFocus(focusScope, it.hasFocus) }
            .onPreviewKeyEvent { keyEvent ->
                val event = keyEvent.nativeKeyEvent
                // Key-up events and every key when trapFocus is false pass through to normal
                // handling.
                if (!trapFocus || event.action != AndroidKeyEvent.ACTION_DOWN) return@onPreviewKeyEvent false
                // Input stays suspended after a handled exit until focus is restored.
                if (isMoveInProgress(moveInProgress)) return@onPreviewKeyEvent true
                val direction = when (event.keyCode) {
                    AndroidKeyEvent.KEYCODE_DPAD_UP -> TvFocusDirection.Up
                    AndroidKeyEvent.KEYCODE_DPAD_DOWN -> TvFocusDirection.Down
                    AndroidKeyEvent.KEYCODE_DPAD_LEFT -> TvFocusDirection.Left
                    AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> TvFocusDirection.Right
                    AndroidKeyEvent.KEYCODE_DPAD_CENTER, AndroidKeyEvent.KEYCODE_ENTER -> {
                        // The snapshot is saved before the click, so focus can be restored after
                        // the click navigates away. With nothing focused, the key is not consumed.
                        saveSnapshot()
                        val position = controller.focusedPosition ?: return@onPreviewKeyEvent false
                        return@onPreviewKeyEvent onItemClick(position)
                    }
                    else -> return@onPreviewKeyEvent false
                }
                // settle runs only when the controller's focus actually changed, so blocked,
                // consumed or edge moves do not scroll.
                val before = controller.focusedPosition
                val handled = requestMove(
                    controller, screenKey, gridState, registry, focusBehavior, shouldAnimateMove, shouldScrollToTop,
                    isScrollAllowed, coordinator, scope, scrollSettling, focusIndex, scrollIndex, pendingDirection,
                    onBeforeMove, onNoTarget, moveInProgress, restoreRequired, sectionPending, requestedPosition,
                    pendingPosition, direction, event.repeatCount > 0,
                )
                val target = controller.focusedPosition
                if (target != null && target != before) {
                    settle(target, direction == TvFocusDirection.Up || direction == TvFocusDirection.Down)
                }
                handled
            },
        state = gridState,
        contentPadding = contentPadding,
        verticalArrangement = verticalArrangement,
        horizontalArrangement = horizontalArrangement,
        userScrollEnabled = userScrollEnabled,
    ) {
        // Items get the focus scope, which already holds the current section specs.
        content(focusScope)
    }
}

/**
 * Written only by settle, after its vertical scroll step.
 */
fun setScrollIndex(state: MutableIntState, index: Int) {
    state.intValue = index
}
