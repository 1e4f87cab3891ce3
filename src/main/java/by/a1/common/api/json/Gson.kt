/*
 * Builds one shared Gson that maps camelCase Kotlin fields to snake_case JSON keys and adds
 * deserializers for polymorphic DTOs. For each abstract type, MultitypeDeserializer reads a tag
 * field and picks the subclass registered for that tag. The Match and Highlight subclasses have
 * adapters of their own: WrapperTypeDeserializer gets the inner DTO class and the wrapper's
 * constructor. So one match-or-highlight element passes through two adapters in turn.
 */
package by.a1.common.api.json

import by.a1.common.api.meta.popup.PopupAction
import by.a1.common.content.filters.dto.FilterDto
import by.a1.common.content.sport.dtos.MatchDto
import by.a1.common.content.sport.dtos.MatchHighlightDto
import by.a1.common.content.sport.dtos.MatchOrHighlightDto
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talnemex.libcommonutils.json.MultitypeDeserializer
import com.talnemex.libcommonutils.json.WrapperTypeDeserializer

/**
 * Shared Gson instance; polymorphic DTOs are resolved by their type field.
 */
@JvmField
val GSON: Gson = GsonBuilder()
    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)

    .registerTypeAdapter(
        MatchOrHighlightDto::class.java,
        MultitypeDeserializer.build<MatchOrHighlightDto>("object") {
            // The tag "competition_match" picks Match, and the Match adapter registered below then
            // reads the same element as a MatchDto.
            parseAs<MatchOrHighlightDto.Match>("competition_match")
            parseAs<MatchOrHighlightDto.Highlight>("competition_highlight")
        }
    )

    .registerTypeAdapter(
        FilterDto::class.java,
        MultitypeDeserializer.build<FilterDto>("object") {
            parseAs<FilterDto.Quick>("quick_filter")
            parseAs<FilterDto.Group>("dropdown_filter")
        }
    )

    .registerTypeAdapter(
        PopupAction::class.java,
        MultitypeDeserializer.build<PopupAction>("action_type") {
            // Popup actions use "action_type" as their tag field, not "object" as the types above
            // do.
            parseAs<PopupAction.Confirm>("confirm")
            parseAs<PopupAction.Deeplink>("deeplink")
            parseAs<PopupAction.Survey>("survey")
        }
    )

    .registerTypeAdapter(
        MatchOrHighlightDto.Match::class.java,
        WrapperTypeDeserializer(
            MatchDto::class.java,
            MatchOrHighlightDto::Match
        )
    )
    .registerTypeAdapter(
        MatchOrHighlightDto.Highlight::class.java,
        WrapperTypeDeserializer(
            MatchHighlightDto::class.java,
            MatchOrHighlightDto::Highlight
        )
    )

    .create()
