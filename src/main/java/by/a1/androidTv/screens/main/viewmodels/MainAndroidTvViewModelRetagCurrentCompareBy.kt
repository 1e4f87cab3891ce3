/*
 * Orders program events in ascending order of their info.startAt value.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.items.ProgramEventItem

internal val startAtComparator: Comparator<ProgramEventItem> = compareBy { it.info.startAt }
