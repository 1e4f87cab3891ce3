/*
 * Declares a holder for a nullable, writable list of search keywords.
 */
package by.a1.common.content.recommendations

interface SearchWordRecommendationContentRepository {

    var searchKeyWords: List<String>?
}
