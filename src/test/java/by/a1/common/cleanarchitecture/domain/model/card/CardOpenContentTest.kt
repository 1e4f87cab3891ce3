package by.a1.common.cleanarchitecture.domain.model.card

import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper
import by.a1.common.cleanarchitecture.data.mapper.rating.RatingMapper
import by.a1.common.cleanarchitecture.data.model.card.CardResponse
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules that opening a card rests on: a card's API `modification` picks what opening it does. A programme still to come
 * opens its details even where nothing may play; a current or catch-up one plays only where playing is allowed; a
 * past one, or one with no known modification, is an error; a card of another type opens itself.
 */
@RunWith(RobolectricTestRunner::class)
class CardOpenContentTest {

    private fun open(type: String, modification: String, canPlay: Boolean): String {
        val json = """{"id": "$type.x-1", "resource_id": "x-1", "resource_type": "$type", "modification": "$modification"}"""
        val card = CardItemMapper(RatingMapper()).map(Gson().fromJson(json, CardResponse::class.java))
        var opened = ""
        card.openCardContent(
            openPlayer = { kind, identity -> opened = "play ${kind.value} ${identity.id}" },
            showErrorDialog = { opened = "error" },
            openCardModificationFuture = { identity -> opened = "details ${identity.id}" },
            navigateToItem = { item -> opened = "item ${item.id}" },
            canPlay = canPlay,
        )
        return opened
    }

    @Test
    fun theModificationPicksWhatACardOpens() {
        assertEquals("details x-1", open("program_events", "future", canPlay = false))
        assertEquals("play catchup x-1", open("program_events", "catchup", canPlay = true))
        assertEquals("error", open("program_events", "current", canPlay = false))
        assertEquals("error", open("program_events", "past", canPlay = true))
        assertEquals("error", open("program_events", "rerun", canPlay = true))
        assertEquals("play current x-1", open("channels", "default", canPlay = true))
        assertEquals("item movies.x-1", open("movies", "future", canPlay = true))
    }
}
