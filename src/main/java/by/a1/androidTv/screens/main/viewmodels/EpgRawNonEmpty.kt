/*
 * Predicate that epgRawFirst uses to skip empty event lists.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.items.ProgramEventItem

fun epgRawNonEmpty(raw: List<ProgramEventItem>): Boolean = raw.isNotEmpty()
