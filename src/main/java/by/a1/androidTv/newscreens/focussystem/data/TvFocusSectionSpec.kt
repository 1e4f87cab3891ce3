package by.a1.androidTv.newscreens.focussystem.data

/**
 * Immutable section description.
 *
 * This class describes how a section behaves, while [TvFocusPosition] describes where focus is.
 */
class TvFocusSectionSpec(
  /** Unique stable identifier of the section. */
  val sectionKey: String,
  /** Flat global index of the section. */
  val sectionIndex: Int,
  /** Number of leaf items inside the section. */
  val itemCount: Int,
  /** Regular column count of the section. */
  val columnCount: Int,
  /** Whether this section participates in shared focus-memory persistence. */
  val rememberFocus: Boolean,
  /** Optional explicit persistence key for the section. */
  val memoryKey: String?,
  /** Leaf-to-leaf vertical navigation policy of this section. */
  val verticalNavigation: TvFocusVerticalNavigation,
  /** Resolves a local leaf index to the stable item identity within the section. */
  val itemKeyForIndex: (Int) -> String?,
  /** Section-local index of the item focused first. */
  val initialItemIndex: Int = 0,
)
