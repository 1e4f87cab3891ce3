package by.a1.androidTv.newscreens.focussystem.data

/**
 * Sealed, so an exhaustive `when` over an item's focus must handle None, Section and Sections.
 */
sealed class TvFocusGridItemFocus {
  class None : TvFocusGridItemFocus() {
    companion object {
      /**
       * Shared neutral focus descriptor for items that only sit inside the grid.
       */
      val defaultInstance: None = None()
    }
  }

  /**
   * By default, focus starts at local index 0, and nothing is remembered unless rememberFocus is
   * set.
   */
  class Section(
    /** Stable key of the section. */
    val sectionKey: String,
    /** Regular number of columns in this section. */
    val columnCount: Int,
    /** Section-local index of the item to focus initially. */
    val initialItemIndex: Int = 0,
    /** Whether this section participates in the shared focus-memory model. */
    val rememberFocus: Boolean = false,
    /** Optional explicit memory key for the section. */
    val memoryKey: String? = null,
    val verticalNavigation: TvFocusVerticalNavigation = TvFocusVerticalNavigation.SectionMemory,
    /** Resolve persisted focus identity for a section-local focus index. */
    val itemKeyForIndex: (Int) -> String?,
  ) : TvFocusGridItemFocus()

  /**
   * Lets one grid item hold several sections.
   */
  class Sections(
    val sections: List<Section>,
  ) : TvFocusGridItemFocus()
}
