package by.a1.androidTv.newscreens.focussystem.data

/**
 * Declares how one grid item participates in the TV focus system.
 *
 * A spec owns two responsibilities:
 * - layout hint for the grid (`span`)
 * - optional focus behavior (`focus`) that describes how the item takes part in focus handling
 */
class TvFocusGridItemSpec(
  /** Number of grid cells the item should span. */
  val span: Int = 1,
  /**
   * Optional focus behavior.
   *
   * `None` means the item is only part of the visual grid layout.
   */
  val focus: TvFocusGridItemFocus = TvFocusGridItemFocus.None.defaultInstance,
)
