/*
 * Builds a named platform entry from a raw platform record and resolves its display name through
 * the application's string resources.
 */
package com.talnemex.common.content.faq

import com.talnemex.common.TvApplication
import com.talnemex.difflist.DiffListItem
import java.io.Serializable

data class QuestionPlatform(
    override val id: String,
    val name: String
) : DiffListItem, Serializable {
    companion object {
        fun fromDto(item: QuestionPlatformDto?): QuestionPlatform? {
            // A null record, a null key or an unknown key each give null.
            val id = item?.id ?: return null
            val platform = FaqPlatform.parse(id) ?: return null
            return QuestionPlatform(
                id = platform.value,
                name = TvApplication.instance().getString(platform.titleRes)
            )
        }
    }
}
