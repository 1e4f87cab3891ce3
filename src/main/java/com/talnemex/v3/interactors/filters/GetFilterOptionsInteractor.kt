/*
 * Zips three filter option requests, one each for genres, languages and countries, into one
 * FilterOptions for the given content type, dropping entries that FilterOptionItem.from turns into
 * null.
 */
package com.talnemex.v3.interactors.filters

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.ContentType
import com.talnemex.v3.items.FilterOptionItem
import com.talnemex.v3.items.FilterOptions
import rx.Single

class GetFilterOptionsInteractor(private val contentType: ContentType) : SingleInteractor<FilterOptions, NoParams> {
    /**
     * Zip emits only after all three lists have arrived, and an error from any single request
     * fails the whole result.
     */
    override fun interact(params: NoParams): Single<FilterOptions> =
        Single.zip(
            loadOptions("genres"),
            loadOptions("languages"),
            loadOptions("countries")
        ) { genres, languages, countries ->
            FilterOptions(genres, languages, countries)
        }

    /**
     * The type string selects the option category and contentType.key scopes it to the content
     * type; each call builds a new Api instance.
     */
    private fun loadOptions(type: String): Single<List<FilterOptionItem>> =
        Api().getFilterOptions(type, contentType.key)
            .map { it.mapNotNull { FilterOptionItem.from(it) } }
}
