/*
 * Cleans a raw event list before the view model retags it against a supplied time.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.items.ProgramEventItem
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

// Дедуп по id с сохранением порядка первого вхождения, затем retagCurrent.
private fun epgWindowRetag(
    model: MainAndroidTvViewModel,
    raw: List<ProgramEventItem>,
    now: Date,
): List<ProgramEventItem> {
    val seen = HashSet<Any?>()
    val deduped = ArrayList<ProgramEventItem>()
    for (item in raw) {
        // For ids a, b, a the output is a, b, and all null ids count as one key.
        if (seen.add(item.id)) deduped.add(item)
    }
    return model.retagCurrent(deduped, now)
}
