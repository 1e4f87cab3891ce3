/*
 * Models purchased catalog items as a closed set of serializable variants (movie, series, season),
 * each exposing id, slug, title, image URLs and a content identity. A season has no title of its
 * own: it reuses the series title and identifies as its parent series.
 */
package by.a1.common.content.purchases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.features.difflist.WithIdAndSlug
import java.io.Serializable

sealed class PurchasedContent : WithIdAndSlug, WithContentIdentity, Serializable {
	abstract override val id: String
	abstract override val slug: String?
	abstract val title: String
	abstract val previewUrl: String?
	abstract val posterUrl: String?
	abstract val logoUrl: String?

	data class Movie(
		override val id: String,
		override val slug: String,
		override val title: String,
		override val previewUrl: String?,
		override val posterUrl: String?
	) : PurchasedContent() {

		// Declared outside the constructor, so it is left out of equals, hashCode, copy and
		// toString; nothing shown ever sets it, so it stays null.
		override var logoUrl: String? = null
			private set

		override val identity: ContentIdentity = ContentIdentity.movie(id)
	}

	data class Series(
		override val id: String,
		override val slug: String,
		override val title: String,
		override val previewUrl: String?,
		override val posterUrl: String?
	) : PurchasedContent() {

		override var logoUrl: String? = null
			private set

		override val identity: ContentIdentity = ContentIdentity.series(id)
	}

	data class Season(
		override val id: String,
		override val slug: String,
		val seriesTitle: String,
		val number: Int,
		override val previewUrl: String?,
		override val posterUrl: String?,
		val seriesId: String
	) : PurchasedContent() {

		override var logoUrl: String? = null
			private set

		/**
		 * Kept as a separate property so the season still meets the inherited title contract.
		 */
		override val title = seriesTitle

		/**
		 * Built from seriesId, not the season id, so a season resolves to its series.
		 */
		override val identity: ContentIdentity = ContentIdentity.series(seriesId)
	}
}
