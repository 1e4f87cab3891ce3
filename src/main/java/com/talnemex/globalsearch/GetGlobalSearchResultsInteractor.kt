/*
 * Runs movie, series and channel searches with the same paging params, converts each result to
 * GlobalSearchItem values and merges them into one list. The three Singles are zipped, so merging
 * waits for all of them, and any failure yields an empty list instead of an error.
 */
package com.talnemex.globalsearch

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.GlobalSearchItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import java.util.Collections
import rx.Single

class GetGlobalSearchResultsInteractor : SingleInteractor<List<GlobalSearchItem>, PaginatedSearchParams> {
    private val api = Api()

    override fun interact(params: PaginatedSearchParams): Single<List<GlobalSearchItem>> {
        val moviesSource = api
                .getMoviesGlobalSearchResult(params)
                .map { it.map { GlobalSearchItem.fromVodDto(it, GlobalSearchItem.Type.MOVIE) } }

        val channelsSource = api
                .getChannelsGlobalSearchResult(params)
                .map { it.map { GlobalSearchItem.fromChannelDto(it) } }

        val seriesSource = api
                .getSeriesGlobalSearchResult(params)
                .map { it.map { GlobalSearchItem.fromVodDto(it, GlobalSearchItem.Type.SERIES) } }


        return Single
                .zip(moviesSource, seriesSource, channelsSource)
                { movies, series, channels ->
                    joinResponses(params.limit, movies, series, channels)
                }
                .onErrorReturn { emptyList() }
    }

    // Takes items row by row from the non-empty responses in shuffled order until the limit is reached.
    private fun joinResponses(limit: Int, vararg responses: List<GlobalSearchItem>): List<GlobalSearchItem> {
        var limitVariable = limit
        var nonEmptyResponsesCount = responses.size
        var totalSize = 0

        // Holds indices into responses, not items. Empty responses are removed below, and
        // exhausted ones are removed while interleaving.
        val nonEmptyList = mutableListOf<Int>().apply { for (i in 0 until nonEmptyResponsesCount) add(i) }

        responses.withIndex().forEach { (responseNumber, list) ->
            if (!list.isEmpty()) {
                totalSize += list.size
            } else {
                nonEmptyList.remove(responseNumber)
                nonEmptyResponsesCount--
            }
        }
        if (nonEmptyResponsesCount == 0 || totalSize == 0) return emptyList()

        // Clamping the limit to the total item count lets the outer loop end, because each round
        // adds at least one item while any remain.
        if (totalSize <= limitVariable) limitVariable = totalSize
        val searchResultsList = mutableListOf<GlobalSearchItem>()
        // A single non-empty response is added whole, in its own order.
        if (nonEmptyResponsesCount == 1) {
            searchResultsList.addAll(responses[nonEmptyList[0]])
        } else {
            var indexLocal = 0
            while (limitVariable > 0) {
                // Each round takes the item at indexLocal from every remaining response in a fresh
                // random order. Example: limit 4, three movies, one series, no channels. Round 0
                // adds a movie and the series item. Round 1 drops series and adds a movie. Round 2
                // adds the last movie.
                Collections.shuffle(nonEmptyList)
                var position = 0
                while (position < nonEmptyList.size) {
                    val responseNumber = nonEmptyList[position]
                    if (limitVariable <= 0) break
                    if ((responses[responseNumber]).size > indexLocal) {
                        searchResultsList.add(responses[responseNumber][indexLocal])
                        limitVariable--
                    } else {
                        nonEmptyList.remove(responseNumber)
                        // Removing shifts later entries left, so stepping back keeps the same slot
                        // after the increment.
                        position--
                    }
                    position++
                }
                indexLocal++
            }
        }
        return searchResultsList
    }
}
