package by.a1.common.api.json

import by.a1.common.api.meta.popup.PopupAction
import by.a1.common.content.filters.dto.FilterDto
import by.a1.common.content.sport.dtos.MatchDto
import by.a1.common.content.sport.dtos.MatchHighlightDto
import by.a1.common.content.sport.dtos.MatchOrHighlightDto
import by.a1.commonUtils.json.MultitypeDeserializer
import by.a1.commonUtils.json.WrapperTypeDeserializer
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Shared Gson instance; polymorphic DTOs are resolved by their type field.
 */
@JvmField
val GSON: Gson = GsonBuilder()
    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)

    .registerTypeAdapter(
        MatchOrHighlightDto::class.java,
        MultitypeDeserializer.deserializer(
            root = "object",
        ) {
            // The value of the "object" field picks the subtype; a Match is then read through the
            // MatchDto wrapper adapter registered below.
            register("competition_match", MatchOrHighlightDto.Match::class.java)
            register("competition_highlight", MatchOrHighlightDto.Highlight::class.java)
        }
    )

    .registerTypeAdapter(
        FilterDto::class.java,
        MultitypeDeserializer.deserializer(
            root = "object",
        ) {
            // "dropdown_filter" maps to the Group subtype, so the wire name and class name differ.
            register("quick_filter", FilterDto.Quick::class.java)
            register("dropdown_filter", FilterDto.Group::class.java)
        }
    )

    .registerTypeAdapter(
        PopupAction::class.java,
        MultitypeDeserializer.deserializer(
            root = "action_type",
        ) {
            // Popup actions are told apart by "action_type", not by "object" like the other DTOs
            // here.
            register("confirm", PopupAction.Confirm::class.java)
            register("deeplink", PopupAction.Deeplink::class.java)
            register("survey", PopupAction.Survey::class.java)
        }
    )

    .registerTypeAdapter(
        MatchOrHighlightDto.Match::class.java,
        WrapperTypeDeserializer(
            dtoClass = MatchDto::class.java,
            mapper = MatchOrHighlightDto::Match
        )
    )
    .registerTypeAdapter(
        MatchOrHighlightDto.Highlight::class.java,
        WrapperTypeDeserializer(
            dtoClass = MatchHighlightDto::class.java,
            mapper = MatchOrHighlightDto::Highlight
        )
    )

    .create()
