/*
 * Keeps the search keywords in memory as a plain property that starts as null.
 */
package by.a1.common.content.recommendations

import toothpick.InjectConstructor

/**
 * Toothpick builds this class through its no-argument constructor.
 */
@InjectConstructor
class SearchWordRecommendationContentRepositoryImpl : SearchWordRecommendationContentRepository {

    override var searchKeyWords: List<String>? = null
}
