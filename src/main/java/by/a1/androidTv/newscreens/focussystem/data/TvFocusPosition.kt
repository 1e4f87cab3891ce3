package by.a1.androidTv.newscreens.focussystem.data

/**
 * Immutable description of one leaf focus position inside a section-based screen.
 *
 * This is the value stored in [TvFocusSnapshot.position].
 */
data class TvFocusPosition(
  /** Section that owns the focused item. */
  val sectionKey: String,
  /** Flat section index. */
  val sectionIndex: Int,
  /** Stable key of the focused item inside [sectionKey]. */
  val itemKey: String,
  /** Flat item index. */
  val itemIndex: Int,
)
