/*
 * Builds the string keys that tag focusable elements on the VOD details screen, each made of a
 * prefix for the element kind plus an id.
 */
package by.a1.androidTv.newscreens.voddetails.base.data

/**
 * Play is matched with is because it carries fields, and the when must cover every sealed subtype.
 */
internal fun buttonFocusKey(item: BaseVodScreenButtonType): String = when (item) {
    is BaseVodScreenButtonType.Play -> "vod_button_play"
    BaseVodScreenButtonType.Trailer -> "vod_button_trailer"
    BaseVodScreenButtonType.Favorite -> "vod_button_favorite"
}

internal fun seasonFocusKey(seasonId: String): String = "vod_series_season_$seasonId"

internal fun episodeFocusKey(episodeId: String): String = "vod_series_episode_$episodeId"

internal fun readFullFocusKey(): String = "vod_read_full"

internal fun recommendationFocusKey(id: String): String = "vod_recommendation_$id"

/**
 * The index keeps keys distinct when the same actor id appears twice, for example ("7", 2) gives
 * vod_actor_7_2.
 */
internal fun actorFocusKey(actorId: String, index: Int): String = "vod_actor_${actorId}_$index"
