/*
 * Converts a page DTO's blocks into typed page block items and inserts a fixed vote offer block on
 * main pages.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.BlockDto
import com.talnemex.v3.dto.PageDto

import java.io.Serializable

data class PageBlockItem(
    val id: String?,
    val type: PageBlockType
) : Serializable {
    companion object {
        private const val voteOfferId = "vote_offer"
        /**
         * Returns null when PageBlockType cannot map the DTO.
         */
        fun fromDto(dto: BlockDto, pageId: String) = PageBlockType.fromDto(dto, pageId)?.let {
            PageBlockItem(dto.id, it)
        }

        fun fromPage(page: PageDto, isMainPage: Boolean): List<PageBlockItem> {
            // Vote offer hardcoded as a page block. Insert this as a second block on the page.
            val blocks = (page.blocks?.mapNotNull {
                fromDto(it, page.id)
            } ?: emptyList()
                    ).toMutableList()

            (PageBlockType.VoteOffer.takeIf { blocks.isNotEmpty() && isMainPage })?.run {
                blocks.add(1, PageBlockItem(voteOfferId, this))
            }
            return blocks
        }
    }
}
