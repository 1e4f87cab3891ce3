/*
 * Turns a function that gives the content type of one item into a lookup by index over a fixed
 * list, which is the form a lazy list's contentType parameter takes.
 */
package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.events.items.ProgramEventItem

private class ContentTypeAt(
    private val contentType: (ProgramEventItem) -> Any?,
    private val items: List<ProgramEventItem>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int) = contentType(items[index])
}
