/*
 * Pairs a platform id with its name, copied field for field from a QuestionPlatformDto,
 * serializable and identified through WithId.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.faq.QuestionPlatformDto
import java.io.Serializable

data class QuestionPlatform(override val id: String, val name: String) : WithId, Serializable {

    companion object {
        fun fromDto(dto: QuestionPlatformDto) = QuestionPlatform(
                id = dto.id,
                name = dto.name
        )
    }
}
