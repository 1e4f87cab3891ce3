/*
 * Keeps one spec per section key (item count, initial index, key-repeat and vertical-navigation
 * settings, index-to-key function), plus item positions, enabled flags and FocusRequesters stored
 * under "section:item" keys. Lookup methods turn a section key and index into a TvFocusPosition,
 * either exactly or clamped into range, and turn down items flagged disabled.
 * resolveAndRequestFocus chains a nearest-item search, clamping and a section fallback to pick a
 * target, then asks that target's requester for focus once per frame until it accepts or attempts
 * run out. Spec-based lookups return null until registerSection has run for the key, while the
 * nearest-item search reads only what registerPosition stored.
 */
package by.a1.androidTv.newscreens.focussystem.helper

import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.focussystem.data.TvFocusVerticalNavigation
import kotlinx.coroutines.android.awaitFrame
import kotlin.math.abs

class TvFocusRegistry {
  /**
   * Keyed by toItemKey; insertion order breaks ties in the minimum searches when two entries share
   * the same index.
   */
  private val positions = linkedMapOf<String, TvFocusPosition>()
  private val itemRequesters = linkedMapOf<String, FocusRequester>()
  /**
   * An absent entry counts as enabled, which is why checks compare against false rather than true.
   */
  private val positionEnabled = linkedMapOf<String, Boolean>()
  private val sections = linkedMapOf<String, SectionSpec>()

  data class SectionSpec(
    val sectionKey: String,
    val sectionIndex: Int,
    val itemCount: Int,
    val initialItemIndex: Int,
    val blockHorizontalKeyRepeat: Boolean,
    val verticalGroupKey: String?,
    val verticalNavigation: TvFocusVerticalNavigation,
    val itemKeyForIndex: (Int) -> String,
  )

  fun registerSection(
    sectionKey: String,
    sectionIndex: Int,
    itemCount: Int,
    initialItemIndex: Int,
    blockHorizontalKeyRepeat: Boolean,
    verticalGroupKey: String?,
    verticalNavigation: TvFocusVerticalNavigation,
    itemKeyForIndex: (Int) -> String,
  ) {
    // Registering an existing key replaces its spec, while unregisterSection removes only the spec
    // and leaves positions, flags and requesters in place.
    sections[sectionKey] = SectionSpec(
      sectionKey = sectionKey,
      sectionIndex = sectionIndex,
      itemCount = itemCount,
      initialItemIndex = initialItemIndex,
      blockHorizontalKeyRepeat = blockHorizontalKeyRepeat,
      verticalGroupKey = verticalGroupKey,
      verticalNavigation = verticalNavigation,
      itemKeyForIndex = itemKeyForIndex,
    )
  }

  fun unregisterSection(sectionKey: String) {
    sections.remove(sectionKey)
  }

  fun getSectionIndex(sectionKey: String): Int? = sections[sectionKey]?.sectionIndex

  fun getItemCount(sectionKey: String): Int = sections[sectionKey]?.itemCount ?: 0

  /**
   * Unlike getFocusablePosition, an out-of-range index gives null here instead of snapping to the
   * nearest end.
   */
  fun getExactFocusablePosition(sectionKey: String, itemIndex: Int): TvFocusPosition? {
    val position = getPositionAt(sectionKey, itemIndex) ?: return null
    if (positionEnabled[toItemKey(position.sectionKey, position.itemKey)] == false) return null
    return position
  }

  fun getFocusablePosition(sectionKey: String, itemIndex: Int): TvFocusPosition? {
    val position = getClampedPosition(sectionKey, itemIndex) ?: return null
    val key = toItemKey(position.sectionKey, position.itemKey)
    if (positionEnabled[key] == false) return null
    return position
  }

  fun getClampedPosition(sectionKey: String, itemIndex: Int): TvFocusPosition? {
    val section = sections[sectionKey] ?: return null
    if (section.itemCount <= 0) return null
    // For a section of 5 items, index 9 becomes 4 and index -2 becomes 0.
    val safeIndex = itemIndex.coerceIn(0, section.itemCount - 1)
    return TvFocusPosition(
      sectionKey = section.sectionKey,
      sectionIndex = section.sectionIndex,
      itemKey = section.itemKeyForIndex(safeIndex),
      itemIndex = safeIndex,
    )
  }

  fun getPositionAt(sectionKey: String, itemIndex: Int): TvFocusPosition? {
    val section = sections[sectionKey] ?: return null
    if (section.itemCount <= 0 || itemIndex !in 0 until section.itemCount) return null
    return TvFocusPosition(
      sectionKey = section.sectionKey,
      sectionIndex = section.sectionIndex,
      itemKey = section.itemKeyForIndex(itemIndex),
      itemIndex = itemIndex,
    )
  }

  /**
   * getClampedPosition only returns null when the section is unregistered or empty, so the scan of
   * registered positions runs only in those cases, and neither branch checks the enabled flag.
   */
  fun findFallbackPosition(sectionKey: String): TvFocusPosition? {
    val section = sections[sectionKey]
    // Prefer the section's initial item, otherwise the lowest registered item of that section.
    return getClampedPosition(sectionKey, section?.initialItemIndex ?: 0)
      ?: positions.values
        .asSequence()
        .filter { it.sectionKey == sectionKey }
        .minByOrNull { it.itemIndex }
  }

  /**
   * Both conditions are needed: PreserveColumn without a group key counts as not preserving.
   */
  fun hasPreservedColumn(sectionKey: String): Boolean {
    val section = sections[sectionKey] ?: return false
    return section.verticalNavigation == TvFocusVerticalNavigation.PreserveColumn &&
      section.verticalGroupKey != null
  }

  fun isHorizontalKeyRepeatBlocked(sectionKey: String): Boolean =
    sections[sectionKey]?.blockHorizontalKeyRepeat == true

  fun isSameVerticalGroup(
    fromSectionKey: String,
    toSectionKey: String,
  ): Boolean {
    val fromSection = sections[fromSectionKey] ?: return false
    val toSection = sections[toSectionKey] ?: return false
    // Both sections must use PreserveColumn and have equal non-null group keys; a null key on
    // either side never matches, even against another null.
    if (fromSection.verticalNavigation != TvFocusVerticalNavigation.PreserveColumn) return false
    if (toSection.verticalNavigation != TvFocusVerticalNavigation.PreserveColumn) return false
    val fromGroup = fromSection.verticalGroupKey ?: return false
    val toGroup = toSection.verticalGroupKey ?: return false
    return fromGroup == toGroup
  }

  fun clampPosition(position: TvFocusPosition): TvFocusPosition? =
    getClampedPosition(position.sectionKey, position.itemIndex)

  fun isPositionValid(position: TvFocusPosition): Boolean {
    val section = sections[position.sectionKey] ?: return false
    if (position.itemIndex !in 0 until section.itemCount) return false
    // The stored item key must still be what the section produces at that index, so a position
    // whose item has moved to another index is rejected.
    return section.itemKeyForIndex(position.itemIndex) == position.itemKey
  }

  fun registerPosition(
    position: TvFocusPosition,
    isEnabled: Boolean,
  ) {
    val key = toItemKey(position.sectionKey, position.itemKey)
    // Registering the same section and item again overwrites both the position and its flag.
    positions[key] = position
    positionEnabled[key] = isEnabled
  }

  fun removeItem(
    sectionKey: String,
    itemKey: String,
  ) {
    val positionKey = toItemKey(sectionKey, itemKey)
    positions.remove(positionKey)
    positionEnabled.remove(positionKey)
  }

  fun unregisterItemRequester(
    sectionKey: String,
    itemKey: String,
  ) {
    itemRequesters.remove(toItemKey(sectionKey, itemKey))
  }

  /**
   * The same requester instance is handed out for a key until unregisterItemRequester drops it.
   */
  fun getOrCreateRequester(
    sectionKey: String,
    itemKey: String,
  ): FocusRequester =
    itemRequesters.getOrPut(toItemKey(sectionKey, itemKey)) { FocusRequester() }

  suspend fun awaitAndRequestFocus(
    sectionKey: String,
    itemKey: String,
    attempts: Int,
  ): Boolean {
    // Retry once per frame, since the requester may not be attached yet.
    repeat(attempts) {
      // With attempts of zero or less the loop body never runs and the call returns false without
      // trying.
      if (tryRequestFocus(sectionKey, itemKey)) return true
      awaitFrame()
    }
    return false
  }

  suspend fun resolveAndRequestFocus(
    position: TvFocusPosition,
    attempts: Int = 8,
  ): Boolean {
    // Example: index 7 in a registered 5-item section with no stored positions gives no nearest
    // match, so target becomes the clamped index 4; the search from target also finds nothing in
    // that section, and the fallback uses the section's initial item. False is returned only when
    // the section is unregistered and has no stored positions.
    val target = findNearestPosition(position)
      ?: clampPosition(position)
      ?: position
    val finalTarget = findNearestPosition(position)
      ?: findNearestPosition(target)
      ?: findFallbackPosition(target.sectionKey)
      ?: return false
    return awaitAndRequestFocus(finalTarget.sectionKey, finalTarget.itemKey, attempts)
  }

  fun findNearestPosition(position: TvFocusPosition): TvFocusPosition? {
    // An enabled exact key match returns the registered entry, whose index may differ from the
    // requested one.
    val exact = positions[toItemKey(position.sectionKey, position.itemKey)]
    if (exact != null && positionEnabled[toItemKey(exact.sectionKey, exact.itemKey)] != false) return exact
    // Closest enabled registered item of the same section by index distance, then by lower index.
    return positions.values.asSequence()
      .filter { it.sectionKey == position.sectionKey }
      .filter { positionEnabled[toItemKey(it.sectionKey, it.itemKey)] != false }
      .minWithOrNull(compareBy<TvFocusPosition> { abs(it.itemIndex - position.itemIndex) }
        .thenBy { it.itemIndex })
  }

  /**
   * Any exception thrown by requestFocus, and a missing requester, both yield false.
   */
  fun tryRequestFocus(
    sectionKey: String,
    itemKey: String,
  ): Boolean = runCatching {
    itemRequesters[toItemKey(sectionKey, itemKey)]?.requestFocus() == true
  }.getOrDefault(false)

  /**
   * Example: section "rail" and item "3" give "rail:3".
   */
  fun toItemKey(
    sectionKey: String,
    itemKey: String,
  ): String = "$sectionKey:$itemKey"
}
