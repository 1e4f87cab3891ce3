package by.a1.androidTv.newscreens.focussystem.data


/**
 * Focus snapshot for one logical screen level.
 */
data class TvFocusSnapshot(
  /** Stable screen identity owning this snapshot. */
  val screenKey: String,
  /** Active leaf focus position for this screen. */
  val position: TvFocusPosition,
  /** Saved vertical scroll position of the root grid. */
  val rootScrollIndex: Int,
  /** Saved vertical pixel offset within [rootScrollIndex]. */
  val rootScrollOffset: Int,
  /** Remembered leaf position per section memory key. */
  val sectionMemory: Map<String, TvFocusPosition>,
  /** Saved internal scroll state per section memory key. */
  val sectionScrollStates: Map<String, TvFocusSectionState>,
)
