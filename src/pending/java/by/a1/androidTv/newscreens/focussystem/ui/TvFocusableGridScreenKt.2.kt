package by.a1.androidTv.newscreens.focussystem.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionSpec
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionState
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSnapshot
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes a keyed map as an array of {"key", "value"} objects.
 */
fun <T> encodeEntries(
    entries: Map<String, T>,
    encode: (T) -> JSONObject,
): JSONArray {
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
    val exactIndex =
        sections.indexOfFirst { it.sectionKey == anchor.sectionKey }

    val target =
        if (exactIndex < 0) {
            // A key missing from sectionKeys gives -1, which is clamped to 0, so nothing is taken
            // and no scroll happens. Reversing makes the nearest earlier section win.
            val anchorIndex = sectionKeys.indexOf(anchor.sectionKey)
            sectionKeys
                .take(anchorIndex.coerceAtLeast(0))
                .reversed()
                .firstNotNullOfOrNull { key ->
                    sections.firstOrNull { it.sectionKey == key }
                }
        } else {
            // The scroll uses the spec's own sectionIndex, not its position in sections.
            sections[exactIndex]
        }

    if (target == null) {
        return
    }

    gridState.scrollToItem(
        target.sectionIndex,
        anchor.scrollOffset,
    )
}

/**
 * Field names must match those read by decodeSnapshot.
 */
fun encodeSnapshot(snapshot: TvFocusSnapshot): String =
    JSONObject()
        .put("screenKey", snapshot.screenKey)
        .put("position", encodePosition(snapshot.position))
        .put("rootScrollIndex", snapshot.rootScrollIndex)
        .put("rootScrollOffset", snapshot.rootScrollOffset)
        .put("sectionMemory", encodeEntries(snapshot.sectionMemory) { position -> encodePosition(position) })
        .put("sectionScrollStates", encodeEntries(snapshot.sectionScrollStates) { state -> encodeSectionState(state) })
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

    // Dividing by 2f keeps the half: 0 and 1001 give 500.5.
    val viewportCenter =
        (gridState.layoutInfo.viewportEndOffset + gridState.layoutInfo.viewportStartOffset) / 2f

    // A negative value means the item's center is above the viewport center. For a viewport from 0
    // to 1000 and an item at 400 with height 200, the result is 400 + 100 - 500 = 0.
    return item.offset.y + item.size.height / 2f - viewportCenter
}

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
    // Keeps the stored order. A repeated key keeps its first position but takes the later value.
    val map = LinkedHashMap<String, T>()
    for (i in 0 until array.length()) {
        val entry = array.getJSONObject(i)
        val key = entry.getString("key")
        map[key] = decode(entry.getJSONObject("value"))
    }
    return map
}

fun decodePosition(json: JSONObject): TvFocusPosition =
    TvFocusPosition(
        sectionKey = json.getString("sectionKey"),
        sectionIndex = json.getInt("sectionIndex"),
        itemKey = json.getString("itemKey"),
        itemIndex = json.getInt("itemIndex"),
    )

/**
 * Arguments are positional, so their order must follow the TvFocusSectionState constructor.
 */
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
        // Any missing key or wrong type throws, and runCatching turns that into null.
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
