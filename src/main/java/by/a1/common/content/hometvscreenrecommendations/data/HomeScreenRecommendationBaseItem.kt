/*
 * Serializable base giving every recommendation entry a non-null id and an optional name,
 * description and content URL.
 */
package by.a1.common.content.hometvscreenrecommendations.data

import java.io.Serializable

abstract class HomeScreenRecommendationBaseItem : Serializable {
    abstract val id: String
    abstract val name: String?
    abstract val description: String?
    abstract val contentUrl: String?
}
