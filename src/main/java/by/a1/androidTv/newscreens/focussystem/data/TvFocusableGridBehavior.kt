package by.a1.androidTv.newscreens.focussystem.data

/**
 * A data class, so a screen can adjust a preset with copy(), and behaviors compare by value.
 */
data class TvFocusableGridBehavior(
  /**
   * Keep the pending focus input suspended after a handled exit.
   */
  val suspendInputAfterHandledExit: Boolean = true,
  /**
   * Restore the section viewport when the section specs change.
   */
  val restoreViewportOnSectionSpecsChange: Boolean = true,
  /**
   * Center the restored position when the section specs change.
   */
  val centerPositionOnSectionSpecsChange: Boolean = false,
  /**
   * Keep the restored focused row in the center of the layout.
   */
  val centerRestoredPosition: Boolean = false,
  /**
   * Keep the currently focused row in the center of the layout.
   */
  val centerFocusedGridItem: Boolean = false,
  /** Whether vertical scrolling may use animated scroll. */
  val animateVerticalMoves: Boolean = true,
) {
  /**
   * defaultBehavior repeats the constructor defaults, so it equals TvFocusableGridBehavior(); keep
   * the two in step. centerFocusedBehavior is the only preset that keeps input live after a
   * handled exit and scrolls without animation.
   */
  companion object {
    /**
     * Shared default behavior.
     */
    val defaultBehavior: TvFocusableGridBehavior = TvFocusableGridBehavior(
        suspendInputAfterHandledExit = true,
        restoreViewportOnSectionSpecsChange = true,
        centerPositionOnSectionSpecsChange = false,
        centerRestoredPosition = false,
        centerFocusedGridItem = false,
        animateVerticalMoves = true,
      )

    /**
     * Preset that centers the position when the section specs change.
     */
    val restoreCenterBehavior: TvFocusableGridBehavior = TvFocusableGridBehavior(
        suspendInputAfterHandledExit = true,
        restoreViewportOnSectionSpecsChange = true,
        centerPositionOnSectionSpecsChange = true,
        centerRestoredPosition = false,
        centerFocusedGridItem = false,
        animateVerticalMoves = true,
      )

    /**
     * Preset for screens that keep the currently focused row centered.
     */
    val centerFocusedBehavior: TvFocusableGridBehavior = TvFocusableGridBehavior(
        suspendInputAfterHandledExit = false,
        restoreViewportOnSectionSpecsChange = true,
        centerPositionOnSectionSpecsChange = false,
        centerRestoredPosition = true,
        centerFocusedGridItem = true,
        animateVerticalMoves = false,
      )
  }
}
