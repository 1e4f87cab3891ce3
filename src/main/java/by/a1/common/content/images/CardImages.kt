/*
 * Groups the optional images of one content card by aspect ratio, plus a background image and a
 * blur flag. It can be built directly with named slots or from a raw ImageDto list. The list
 * constructor hands the same list to a matching Image helper for each slot.
 */
package by.a1.common.content.images

import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Parcelize
data class CardImages(
    val card1By1: Image? = null,
    val card2By3: Image? = null,
    val card4By3: Image? = null,
    val card16By9: Image? = null,
    val card3By1: Image? = null,
    val contentBackground: Image? = null,
    val isBlurred: Boolean = false
) : Serializable, Parcelable {

    /**
     * card3By1 is not filled here and keeps its default null; a null list is passed through
     * unchanged to each helper.
     */
    constructor(list: List<ImageDto>?, isBlurred: Boolean) :
            this(
                card1By1 = Image.card1By1(list),
                card2By3 = Image.card2By3(list),
                card4By3 = Image.card4By3(list),
                card16By9 = Image.card16By9(list),
                contentBackground = Image.contentBackground(list),
                isBlurred = isBlurred
            )

    /**
     * Checks only the five slots the list constructor fills; card3By1 and isBlurred do not affect
     * the result.
     */
    fun isEmpty(): Boolean {
        return card1By1 == null
                && card2By3 == null
                && card4By3 == null
                && card16By9 == null
                && contentBackground == null
    }
}
