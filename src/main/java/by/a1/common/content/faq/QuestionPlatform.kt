/*
 * Builds a serializable platform entry from a DTO and reads its display name from the
 * application's string resources.
 */
package by.a1.common.content.faq

import by.a1.common.TvApplication
import com.talnemex.difflist.WithId
import java.io.Serializable

data class QuestionPlatform(override val id: String, val name: String) : WithId, Serializable {
    companion object {
        fun fromDto(dto: QuestionPlatformDto?): QuestionPlatform? {
            // A null DTO or an unknown id yields null.
            val platform = FaqPlatform.parse(dto?.id) ?: return null

            return QuestionPlatform(
                id = platform.value,
                name = TvApplication.instance.getString(platform.titleRes)
            )
        }
    }
}
