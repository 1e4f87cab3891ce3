/*
 * Holds the shared Gson setup and a helper that turns one page of a list response into an
 * ItemsChunk for incremental loading. GSON maps snake_case JSON names to fields and picks the
 * concrete subtype of polymorphic DTOs from a discriminator field. Wrapper subtypes are then built
 * around their inner DTO.
 */
package com.talnemex.api.util

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talnemex.data.meta.popup.PopupAction
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.libcommonutils.json.MultitypeDeserializer
import com.talnemex.libcommonutils.json.WrapperTypeDeserializer
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.dto.MatchHighlightDto
import com.talnemex.v3.dto.MatchOrHighlightDto

object ApiUtils {

    /**
     * Subtypes are chosen by the object or action_type field. The wrapper adapters build Match or
     * Highlight around a MatchDto or MatchHighlightDto.
     */
    val GSON: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(MatchOrHighlightDto::class.java, MultitypeDeserializer.build<MatchOrHighlightDto>("object") {
                registerInternal("competition_match", MatchOrHighlightDto.Match::class.java)
                registerInternal("competition_highlight", MatchOrHighlightDto.Highlight::class.java)
            })
            .registerTypeAdapter(PopupAction::class.java, MultitypeDeserializer.build<PopupAction>("action_type") {
                registerInternal("confirm", PopupAction.Confirm::class.java)
                registerInternal("deeplink", PopupAction.Deeplink::class.java)
            })
            .registerTypeAdapter(MatchOrHighlightDto.Match::class.java, WrapperTypeDeserializer(MatchDto::class.java) { MatchOrHighlightDto.Match(it) })
            .registerTypeAdapter(MatchOrHighlightDto.Highlight::class.java, WrapperTypeDeserializer(MatchHighlightDto::class.java) { MatchOrHighlightDto.Highlight(it) })
            .create()

    /**
     * Each read returns a new, empty map.
     */
    val defQuery: Map<String, String>
            @Deprecated("")
            get() = HashMap<String, String>()

    fun <TItem, TParams> mapResponseToChunk(
            response: ListItemsResponse<out TItem>,
            params: TParams,
            copyParamsWithOffset: (source: TParams, offset: Int) -> TParams
    ): ItemsChunk<TParams, TItem> {
        // The next page starts after the items already returned, e.g. offset 20 with count 10
        // gives 30.
        val nextOffset = response.meta.pagination.let { it.offset + it.count }
        val nextParams = copyParamsWithOffset(params, nextOffset)
        // Null items are dropped. The next params are kept only while the total exceeds the next
        // offset: 30 of 40 keeps them, 30 of 30 gives null and ends the list.
        return ItemsChunk(
                response.data.filterNotNull(),
                nextParams.takeIf { response.paginationTotalCount > nextOffset },
                response.paginationTotalCount
        )
    }
}
