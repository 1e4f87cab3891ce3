/*
 * Lists the card layouts, each tied to the string key that CardLayoutSettings.fromDto matches
 * against the DTO's layout value.
 */
package by.a1.common.content.cardCollection

import android.os.Parcelable
import com.talnemex.kotlin.extensions.enums.WithKey
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class CardLayoutType(
    override val key: String
) : WithKey, Serializable, Parcelable {
    /**
     * Keys should stay distinct, because fromDto takes the first matching constant.
     */
    HORIZONTAL("horizontal"),
    VERTICAL("vertical"),
    EXTENDED_NEWS("extended_news"),
    NEWS_WITHOUT_PICTURE("news_without_picture"),
    NEWS("news"),
    SQUARE("square"),
    PERSON("person"),
    PAGE("page");
}
