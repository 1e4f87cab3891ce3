/*
 * Orders section specs by ascending sectionIndex; equal indices compare as 0, so a stable sort
 * keeps their original relative order.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionSpec

private class SectionIndexComparator : Comparator<TvFocusSectionSpec> {
    override fun compare(a: TvFocusSectionSpec, b: TvFocusSectionSpec): Int =
        compareValues(a.sectionIndex, b.sectionIndex)
}
