/*
 * Describes one block on a page: its domain PageBlock, the optional row it shows, and a state that
 * starts as PLACEHOLDER.
 */
package by.a1.androidTv.newscreens.newblocks.data

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.cleanarchitecture.domain.model.page.PageItem

data class UiBlock(
    val id: String,
    val slug: String,
    val title: String,
    val pageBlock: PageBlock,
    val contentRow: UiContentRow?,
    val pageItem: PageItem? = null,
    val isSubpage: Boolean = false,
    val state: UiBlockState = UiBlockState.PLACEHOLDER,
)
