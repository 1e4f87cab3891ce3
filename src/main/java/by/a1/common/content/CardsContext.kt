/*
 * A serializable sealed set of card-config contexts, each pairing a key with a value; toMap turns
 * it into at most one request parameter.
 */
package by.a1.common.content

import java.io.Serializable

sealed class CardsContext(
    val key: String,
    open val value: String,
) : Serializable {
    data class Screen(override val value: String) : CardsContext("screen", value)

    data class CollectionId(override val value: String) : CardsContext("collection_id", value)

    data object Empty : CardsContext("", "")

    fun toMap(): Map<String, String> {
        return buildMap {
            // A blank key, as Empty has, yields an empty map; Screen("home") yields
            // card_config_context[screen] to home.
            if (key.isNotBlank()) {
                put("card_config_context[$key]", value)
            }
        }
    }
}
