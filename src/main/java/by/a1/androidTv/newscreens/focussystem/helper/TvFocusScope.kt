/*
 * Holds one screen's focus state in Compose snapshot state (whether it has focus, its bounds and
 * per-section bounds), so readers of those values see updates. It maps section keys to indices
 * from the latest spec list, which createPosition needs, and keeps section-state providers whose
 * output updateSections pushes into the controller. Item focus requests go through the registry's
 * shared requesters.
 */
package by.a1.androidTv.newscreens.focussystem.helper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionSpec
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionState

class TvFocusScope(
  val screenKey: String,
  val focusRegistry: TvFocusRegistry,
  val focusController: TvFocusController,
  hasFocus: Boolean,
) {
  private val hasFocus: MutableState<Boolean> = mutableStateOf(hasFocus)
  private val bounds: MutableState<TvFocusBounds?> = mutableStateOf(null)
  /**
   * Plain maps, unlike the bounds, so changes here are not observed by Compose.
   */
  private val sectionProviders = mutableMapOf<String, () -> TvFocusSectionState?>()
  private val sectionIndices = mutableMapOf<String, Int>()
  val sectionBounds: SnapshotStateMap<String, TvFocusBounds> = mutableStateMapOf()

  fun isFocused(): Boolean = hasFocus.value

  fun setFocused(value: Boolean) {
    hasFocus.value = value
  }

  fun setBounds(value: TvFocusBounds) {
    bounds.value = value
  }

  fun updateBounds(bounds: TvFocusBounds) = setBounds(bounds)

  fun putSectionBounds(
    sectionKey: String,
    bounds: TvFocusBounds,
  ) {
    sectionBounds[sectionKey] = bounds
  }

  fun removeSectionBounds(sectionKey: String) {
    sectionBounds.remove(sectionKey)
  }

  /**
   * The anchor position takes priority over the remembered one, and the result is false whenever
   * the scope itself lacks focus.
   */
  fun isFocusedItem(
    sectionKey: String,
    itemKey: String,
  ): Boolean {
    val position = focusController.anchorPosition ?: focusController.rememberedPosition
    return isFocused() && position?.sectionKey == sectionKey && position.itemKey == itemKey
  }

  fun createPosition(
    sectionKey: String,
    itemKey: String,
    itemIndex: Int,
  ): TvFocusPosition {
    val index = getRegisteredIndex(sectionKey)
    // Throws IllegalArgumentException when the last setSectionSpecs call did not list this
    // section.
    require(index != null) { "Focus section '$sectionKey' is not registered in TvFocusableGridScreen." }
    return TvFocusPosition(sectionKey, index, itemKey, itemIndex)
  }

  fun registerSectionProvider(
    sectionKey: String,
    provider: () -> TvFocusSectionState?,
  ) {
    sectionProviders[sectionKey] = provider
  }

  fun unregisterSectionProvider(sectionKey: String) {
    sectionProviders.remove(sectionKey)
  }

  fun updateSections() {
    sectionProviders.forEach { (sectionKey, provider) ->
      val state = provider() ?: return@forEach
      focusController.updateSectionState(sectionKey, state)
    }
  }

  fun setSectionSpecs(sectionSpecs: List<TvFocusSectionSpec>) {
    // Clearing first makes the map mirror only the latest list, so sections left out can no longer
    // be resolved by createPosition.
    sectionIndices.clear()
    sectionSpecs.forEach { section ->
      sectionIndices[section.sectionKey] = section.sectionIndex
    }
  }

  fun getRegisteredIndex(sectionKey: String): Int? = sectionIndices[sectionKey]

  fun requestItemFocus(position: TvFocusPosition) {
    // Creates the requester if absent; unlike tryRequestFocus, exceptions from requestFocus are
    // not caught here.
    focusRegistry.getOrCreateRequester(position.sectionKey, position.itemKey).requestFocus()
  }
}
