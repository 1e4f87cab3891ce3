/*
 * Tracks focus for a TV screen made of sections (rows) of items. The focused, anchor and
 * remembered positions are Compose state, alongside a non-observed pending request and per-section
 * memory of the last position and scroll state. moveFocus asks a TvFocusRegistry for the target of
 * a key press: it scans left or right within a section, or up or down through sectionOrder, trying
 * the same column inside a vertical group before falling back to remembered or fallback positions.
 * The memory maps are ordered by recency and trimmed to 80 entries without dropping keys in use.
 * createSnapshot and restore save and reload that memory, and revision is bumped when section
 * states change or sections are removed or restored.
 */
package by.a1.androidTv.newscreens.focussystem.helper

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.focussystem.data.TvFocusReason
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionState
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSnapshot

class TvFocusController {
    var focusedPosition: TvFocusPosition? by mutableStateOf(null)
        private set

    /**
     * Not Compose state; requestFocus sets it, and clearFocus resets it only for the same
     * position. While it is set, focusIfUnset ignores every other position.
     */
    var pendingPosition: TvFocusPosition? = null
    var anchorPosition: TvFocusPosition? by mutableStateOf(null)
        private set
    var rememberedPosition: TvFocusPosition? by mutableStateOf(null)
        private set
    var focusReason: TvFocusReason by mutableStateOf(TvFocusReason.Unknown)
    /**
     * Counter that observers can read to notice changes in sectionStates or removals; plain
     * position updates through updateSectionPosition do not bump it.
     */
    var revision by mutableIntStateOf(0)
        private set
    /**
     * Last position per section. Iteration order is recency, because every update removes the key
     * before re-inserting it, and trimMap evicts from the front.
     */
    private val sectionPositions = linkedMapOf<String, TvFocusPosition>()
    private val sectionStates = linkedMapOf<String, TvFocusSectionState>()
    /**
     * First-item position per section, used when a section has no stored position yet.
     */
    private val sectionFallbacks = mutableStateMapOf<String, TvFocusPosition>()
    /**
     * Top-to-bottom section order that next and previous lookups walk; addSectionKey keeps it free
     * of duplicates.
     */
    val sectionOrder = mutableStateListOf<String>()

    fun addSectionKey(sectionKey: String) {
        if (!sectionOrder.contains(sectionKey)) {
            sectionOrder.add(sectionKey)
        }
    }

    private fun updateSectionPosition(position: TvFocusPosition) {
        // Removing first moves the key to the end of the LinkedHashMap, since putting an existing
        // key keeps its old slot; trimming then treats this section as newest.
        sectionPositions.remove(position.sectionKey)
        sectionPositions[position.sectionKey] = position
        trimSections(position.sectionKey)
    }

    fun putFallbackPosition(
        sectionKey: String,
        rowIndex: Int,
        itemKey: String,
        itemIndex: Int,
    ) {
        // Only the item at index 0 registers, and the first registration wins; later calls for the
        // same section are ignored until removeSectionItem clears the entry.
        if (itemIndex == 0 && !sectionFallbacks.containsKey(sectionKey)) {
            sectionFallbacks[sectionKey] =
                TvFocusPosition(
                    sectionKey = sectionKey,
                    sectionIndex = rowIndex,
                    itemKey = itemKey,
                    itemIndex = itemIndex,
                )
        }
    }

    /**
     * requestFocus passes updateRemembered = false so a programmatic move leaves
     * rememberedPosition unchanged.
     */
    fun focusPosition(position: TvFocusPosition, updateRemembered: Boolean = true) {
        focusedPosition = position
        if (updateRemembered) {
            rememberedPosition = position
        }
        updateSectionPosition(position)
    }

    fun focusIfUnset(sectionKey: String, rowIndex: Int, itemKey: String, itemIndex: Int) {
        val position =
            TvFocusPosition(
                sectionKey = sectionKey,
                sectionIndex = rowIndex,
                itemKey = itemKey,
                itemIndex = itemIndex,
            )

        val pending = pendingPosition
        // With a pending request for item 3 of row "a", a call describing item 0 of "a" returns
        // without touching focus, while a call equal to the pending position proceeds.
        if (pending != null && pending != position) return

        focusedPosition = position
        rememberedPosition = position
        updateSectionPosition(position)
    }

    fun removeSectionItem(sectionKey: String, itemKey: String) {
        // The fallback is dropped only when it points at the removed item, so removing another
        // item in the section keeps it.
        if (sectionFallbacks[sectionKey]?.itemKey == itemKey) {
            sectionFallbacks.remove(sectionKey)
        }
    }

    fun removeSectionPosition(sectionKey: String) {
        sectionPositions.remove(sectionKey)
    }

    /**
     * sectionOrder and sectionFallbacks are left as they are; revision changes only if something
     * was actually removed.
     */
    fun removeSection(sectionKey: String) {
        val removedPosition = sectionPositions.remove(sectionKey) != null
        val removedState = sectionStates.remove(sectionKey) != null
        if (removedPosition || removedState) revision++
    }

    fun removeSectionsWithPrefix(sectionKeyPrefix: String) {
        // Matching keys are collected into lists first, so the maps are not modified while their
        // key sets are being iterated.
        val positionKeys = sectionPositions.keys.filter { it.startsWith(sectionKeyPrefix) }
        val stateKeys = sectionStates.keys.filter { it.startsWith(sectionKeyPrefix) }
        positionKeys.forEach { sectionPositions.remove(it) }
        stateKeys.forEach { sectionStates.remove(it) }
        if (positionKeys.isNotEmpty() || stateKeys.isNotEmpty()) revision++
    }

    fun removeSectionKey(sectionKey: String) {
        sectionOrder.remove(sectionKey)
    }

    fun updateRememberedPosition(position: TvFocusPosition?) {
        rememberedPosition = position
    }

    fun updateAnchorPosition(position: TvFocusPosition?) {
        anchorPosition = position
    }

    fun updateSectionState(sectionKey: String, state: TvFocusSectionState) {
        // An unchanged state returns early, so it neither reorders the map nor bumps revision.
        if (sectionStates[sectionKey] == state) return
        sectionStates.remove(sectionKey)
        sectionStates[sectionKey] = state
        trimSections(sectionKey)
        revision++
    }

    fun clearFocus(position: TvFocusPosition) {
        // Matching the position prevents clearing an older request from cancelling a newer one.
        if (pendingPosition == position) {
            pendingPosition = null
        }
    }

    fun requestFocus(position: TvFocusPosition) {
        pendingPosition = position
        focusPosition(position, updateRemembered = false)
    }

    /**
     * Neither anchorPosition nor pendingPosition is changed here.
     */
    fun restore(snapshot: TvFocusSnapshot) {
        focusReason = TvFocusReason.Restore
        focusedPosition = snapshot.position
        rememberedPosition = snapshot.position

        sectionPositions.clear()
        sectionPositions.putAll(snapshot.sectionMemory)
        // Re-inserting the snapshot position after putAll makes its section the most recent entry,
        // so trimming keeps it.
        updateSectionPosition(snapshot.position)

        sectionStates.clear()
        sectionStates.putAll(snapshot.sectionScrollStates)
        trimSections(snapshot.position.sectionKey)
        revision++
    }

    fun createSnapshot(
        screenKey: String,
        rootScrollIndex: Int,
        rootScrollOffset: Int,
    ): TvFocusSnapshot? {
        // With nothing focused there is no snapshot; toMap copies the maps so later changes do not
        // alter the snapshot.
        val position = focusedPosition ?: return null
        return TvFocusSnapshot(
            screenKey = screenKey,
            position = position,
            rootScrollIndex = rootScrollIndex,
            rootScrollOffset = rootScrollOffset,
            sectionMemory = sectionPositions.toMap(),
            sectionScrollStates = sectionStates.toMap(),
        )
    }

    /**
     * Throws NoSuchElementException when no section key has been added.
     */
    val firstSectionKey: String
        get() = sectionOrder.first()

    fun getSectionPosition(sectionKey: String): TvFocusPosition? = sectionPositions[sectionKey]

    fun getSectionPositionOrFallback(sectionKey: String): TvFocusPosition? =
        sectionPositions[sectionKey] ?: sectionFallbacks[sectionKey]

    fun getSectionState(sectionKey: String): TvFocusSectionState? = sectionStates[sectionKey]

    fun getNextSectionKey(sectionKey: String): String? {
        val currentIndex = sectionOrder.indexOf(sectionKey)
        // indexOf gives -1 for an unknown key, which fails the indices check, and the last section
        // has no next, so both give null.
        return if (currentIndex in sectionOrder.indices && currentIndex < sectionOrder.lastIndex) {
            sectionOrder[currentIndex + 1]
        } else {
            null
        }
    }

    fun getPreviousSectionKey(sectionKey: String): String? {
        val currentIndex = sectionOrder.indexOf(sectionKey)
        // An unknown key (-1) and the first section both give null.
        return if (currentIndex > 0) sectionOrder[currentIndex - 1] else null
    }

    /**
     * Collects the unbroken run of sections around sectionKey in sectionOrder that the registry
     * groups vertically. For order [a,b,c,d] where a–b and b–c are grouped but c–d is not,
     * starting at b gives {b, a, c}.
     */
    private fun collectConnectedSectionKeys(
        sectionKey: String,
        registry: TvFocusRegistry,
    ): Set<String> {
        val sections = linkedSetOf(sectionKey)
        var previous = sectionKey
        while (true) {
            val next = getPreviousSectionKey(previous) ?: break
            if (!registry.isSameVerticalGroup(next, previous)) break
            sections.add(next)
            previous = next
        }
        var referenceSectionKey = sectionKey
        while (true) {
            val next = getNextSectionKey(referenceSectionKey) ?: break
            if (!registry.isSameVerticalGroup(referenceSectionKey, next)) break
            sections.add(next)
            referenceSectionKey = next
        }
        return sections
    }

    fun applyFocusReason(reason: TvFocusReason) {
        focusReason = reason
    }

    private fun findFocusableInSection(
        sectionKey: String,
        registry: TvFocusRegistry,
    ): TvFocusPosition? {
        // Without a preserved column for the section, no memory is consulted and the caller moves
        // on to its next candidate.
        if (!registry.hasPreservedColumn(sectionKey)) return null
        val sectionKeys = collectConnectedSectionKeys(sectionKey, registry)
        // Most recently stored positions are checked first
        sectionPositions.entries.toList().asReversed().forEach { (memorySectionKey, position) ->
            if (memorySectionKey in sectionKeys) {
                // A stored position counts only if the registry still has a focusable item at that
                // exact index with the same item key, which rejects positions whose item has
                // moved.
                val preserved = registry.getExactFocusablePosition(position.sectionKey, position.itemIndex)?.takeIf {
                    it.itemKey == position.itemKey
                }
                if (preserved != null) return preserved
            }
        }
        return null
    }

    /**
     * Returns the target without moving focus; the caller has to apply it, for example through
     * focusPosition. When nothing is focused it returns null before the focus reason is set.
     */
    fun moveFocus(direction: TvFocusDirection, registry: TvFocusRegistry): TvFocusPosition? {
        val current = focusedPosition ?: return null
        return when (direction) {
            TvFocusDirection.Left -> {
                applyFocusReason(TvFocusReason.UserHorizontal)
                // Scans toward index 0 and skips non-focusable items. From index 3 with item 2 not
                // focusable, it tries 2 and then returns 1.
                var index = current.itemIndex - 1
                while (index >= 0) {
                    registry.getFocusablePosition(current.sectionKey, index)?.let { return it }
                    index--
                }
                null
            }

            TvFocusDirection.Right -> {
                applyFocusReason(TvFocusReason.UserHorizontal)
                // The scan stops at the registry's item count for the section, so at the last
                // focusable item Right yields null.
                val count = registry.getItemCount(current.sectionKey)
                var index = current.itemIndex + 1
                while (index < count) {
                    registry.getFocusablePosition(current.sectionKey, index)?.let { return it }
                    index++
                }
                null
            }

            TvFocusDirection.Up -> {
                applyFocusReason(TvFocusReason.UserVertical)
                var sectionKey = getPreviousSectionKey(current.sectionKey)
                // Inside the vertical group the same column index is tried in each section going
                // up. When the loop leaves the group, sectionKey is the first section outside it,
                // or null at the top.
                while (sectionKey != null && registry.isSameVerticalGroup(current.sectionKey, sectionKey)) {
                    registry.getFocusablePosition(sectionKey, current.itemIndex)?.let { return it }
                    sectionKey = getPreviousSectionKey(sectionKey)
                }
                // Candidates in order: preserved memory across that section's group, its stored
                // position, its first-item fallback, then whatever the registry finds.
                sectionKey?.let { previousSectionKey ->
                    findFocusableInSection(previousSectionKey, registry)
                        ?: sectionPositions[previousSectionKey]
                        ?: sectionFallbacks[previousSectionKey]
                        ?: registry.findFallbackPosition(previousSectionKey)
                }
            }

            TvFocusDirection.Down -> {
                applyFocusReason(TvFocusReason.UserVertical)
                // Mirrors Up, walking sectionOrder downward.
                var sectionKey = getNextSectionKey(current.sectionKey)
                while (sectionKey != null && registry.isSameVerticalGroup(current.sectionKey, sectionKey)) {
                    registry.getFocusablePosition(sectionKey, current.itemIndex)?.let { return it }
                    sectionKey = getNextSectionKey(sectionKey)
                }
                sectionKey?.let { nextSectionKey ->
                    findFocusableInSection(nextSectionKey, registry)
                        ?: sectionPositions[nextSectionKey]
                        ?: sectionFallbacks[nextSectionKey]
                        ?: registry.findFallbackPosition(nextSectionKey)
                }
            }
        }
    }

    // Caps the remembered sections, never dropping the ones currently referenced
    private fun trimSections(sectionKey: String) {
        val currentKey = focusedPosition?.sectionKey
        val anchorKey = anchorPosition?.sectionKey
        val rememberedKey = rememberedPosition?.sectionKey
        // The section just updated and the sections of the focused, anchor and remembered
        // positions are never evicted.
        val keysToKeep = setOfNotNull(sectionKey, currentKey, anchorKey, rememberedKey)
        trimMap(sectionPositions, maxSize = 80, keepKeys = keysToKeep)
        trimMap(sectionStates, maxSize = 80, keepKeys = keysToKeep)
    }

    private fun <V> trimMap(map: LinkedHashMap<String, V>, maxSize: Int, keepKeys: Set<String>) {
        while (map.size > maxSize) {
            // The oldest key that is not kept goes first. If every remaining key is kept, the
            // method returns even while over the cap, which avoids an endless loop.
            val oldest = map.keys.firstOrNull { it !in keepKeys } ?: return
            map.remove(oldest)
        }
    }
}
