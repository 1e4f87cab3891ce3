/*
 * Rewrites TabLayout tab titles as selection changes: a selected tab shows its plain title, and an
 * unselected tab keeps its first line in normal color while everything from the first line break
 * onward gets a medium-emphasis color. On selection, the position goes to onSelected before the
 * text is restyled.
 */
package by.a1.smartphone.screens.blocks.sport

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import by.a1.common.TvApplication
import by.a1.smartphone.R
import com.google.android.material.tabs.TabLayout

@Deprecated("should be modified after new sport backend realisation")
class DailyEventsOnTabSelectedListener(
    private val onSelected: (Int) -> Unit = {},
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        onSelected(tab.position)
        updateTab(tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        updateTab(tab, false)
    }

    private fun updateTab(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs without text are skipped. The title is read back through toString, which drops any
        // span set earlier, so selected tabs lose their dimming.
        val title = tab.text?.toString() ?: return
        tab.text = updateTitle(title, selected)
    }

    override fun onTabReselected(tab: TabLayout.Tab) = Unit

    companion object {
        fun updateTitle(title: String, selected: Boolean): CharSequence {
            if (selected) return title

            val index = title.indexOf('\n')
            // A one-line title is returned as is. For "Mon\n12", index is 3 and the span covers
            // positions 3 to 6, that is "\n12".
            if (index == -1) return title

            // Dim the part of the title after the line break for unselected tabs
            return SpannableStringBuilder(title).apply {
                val res = TvApplication.instance.resources
                val color = res.getColor(R.color.on_surface_emphasis_medium)
                setSpan(ForegroundColorSpan(color), index, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
