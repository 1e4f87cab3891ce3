/*
 * Builds the test-tag strings that UI tests use to find list items, grouped into one nested object
 * per screen area, and the empty objects hold no builders. Identifiers pass through formatTag, so
 * the CURRENT program id "a-1" yields tv_epg_item_current_a_1.
 */
package by.a1.androidTv.testing

import by.a1.common.content.ContentIdentity
import by.a1.common.content.events.EventType

@Suppress("EmptyClassBlock")
object TestTags {
    object Web {}

    object Player {}

    object Tv {
        fun channelItemTag(channelId: String) = "tv_channel_item_${formatTag(channelId)}"

        fun epgItemTag(type: EventType, programId: String) =
            "tv_epg_item_${eventTypeTag(type)}_${formatTag(programId)}"

        fun groupItemTag(groupId: String) =
            "tv_group_item_${formatTag(groupId)}"
    }

    object Actor {}

    object App {
        fun menuItemTag(pageId: String) = "menu_item_${formatTag(pageId)}"
    }

    object Collections {}

    object Cards {
        fun cardTag(contentIdentity: ContentIdentity) =
            "card_${formatTag(contentIdentity.type.key)}_${formatTag(contentIdentity.id)}"
    }

    object Search {}

    object Auth {}

    object Account {}

    object Settings {}

    object Subscriptions {}

    object Series {
        /**
         * The season index is used as is, with no sanitizing, so 0 gives series_season_0.
         */
        fun seasonTag(i: Int) = "series_season_$i"
    }

    object VodDetails {}

    object Payments {}

    object Blocks {}
}
