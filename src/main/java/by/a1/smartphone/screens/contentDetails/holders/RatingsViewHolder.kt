/*
 * Fills a ratings row with up to three numeric ratings and an age tag, from either a
 * LinkedContentRatingDto or a BaseVodInfo. Both public overloads first decide whether the whole
 * row is shown, then pass plain values to the private setRatingsState, which sends each value to
 * setRating. setRating hides any cell whose value is null or not above zero, so the row can show
 * with only some cells filled.
 */
package by.a1.smartphone.screens.contentDetails.holders

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import by.a1.common.content.banners.dto.LinkedContentRatingDto
import by.a1.common.content.base.BaseVodInfo
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemRatingsRowBinding
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class RatingsViewHolder(
    private val binding: ItemRatingsRowBinding
) {

    /**
     * The age tag uses one TextView as both container and text, and its rounded tinted background
     * is rebuilt on every call.
     */
    private fun setRatingsState(imdb: Float?, kinopoisk: Float?, user: Float?, ageRestriction: String?) {
        setRating(imdb, binding.imdbRatingContainer, binding.imdbRating)
        setRating(kinopoisk, binding.kinopoiskRatingContainer, binding.kinopoiskRating)
        setRating(user, binding.userRatingContainer, binding.userRating)
        setRating(ageRestriction, binding.ageRestriction, binding.ageRestriction)
        setRoundedCornersBackground(binding.ageRestriction, R.color.material_light_emphasis_medium)
    }

    /**
     * This path has no age data, so null is passed and the age tag is hidden.
     */
    fun setRatingsState(data: LinkedContentRatingDto?) = if (data != null) {
        binding.ratingsContainer.isVisible = true
        setRatingsState(data.imdb, data.kinopoisk, data.users, null)
    } else {
        binding.ratingsContainer.isVisible = false
    }

    /**
     * The row shows if any of the three looked-up ratings or ratingItem is non-null; a rating of 0
     * passes this check but its cell is then hidden by setRating. Each rating is looked up twice,
     * matching by the string resource's text.
     */
    fun setRatingsState(info: BaseVodInfo?) = if (info != null && listOfNotNull(info.rating(R.string.e1), info.rating(R.string.r1), info.rating(R.string.p4), info.ratingItem).isNotEmpty()) {
        binding.ratingsContainer.isVisible = true
        setRatingsState(info.rating(R.string.e1), info.rating(R.string.r1), info.rating(R.string.p4), info.ratingItem?.tag)
    } else {
        binding.ratingsContainer.isVisible = false
    }

    // The ratings carry the name mapRatings gives each source (IMDb, Kinopoisk, users).
    private fun BaseVodInfo.rating(@StringRes nameRes: Int): Float? =
        ratings.firstOrNull { it.name == binding.root.context.getString(nameRes) }?.rating

    /**
     * Builds a MaterialShapeDrawable from the shape appearance style, where 0 means no overlay
     * style, then tints it through backgroundTintList rather than a fill colour.
     */
    private fun setRoundedCornersBackground(textView: TextView, @ColorRes backgroundColorResId: Int) {
        textView.background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder(
                textView.context,
                R.style.ShapeAppearance_TalneMex_SmallComponent,
                0
            ).build()
        )
        textView.backgroundTintList = ContextCompat.getColorStateList(textView.context, backgroundColorResId)
    }

    private fun setRating(rating: Float?, container: View, ratingTextView: TextView) {
        // A value of zero or below counts as missing: 7.5f shows "7.5", 8f shows "8.0", 0f hides
        // the cell.
        val ratingValue = rating?.takeIf { it > 0 }?.toString()
        setRating(ratingValue, container, ratingTextView)
    }

    private fun setRating(rating: String?, container: View, ratingTextView: TextView) {
        // Hiding leaves the old text in place; it is replaced only when a value comes back.
        if (rating == null) container.isVisible = false
        else {
            container.isVisible = true
            ratingTextView.text = rating
        }
    }
}
