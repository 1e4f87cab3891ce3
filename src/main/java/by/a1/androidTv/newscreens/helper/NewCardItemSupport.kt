/*
 * Maps page blocks and card layout types to image aspect ratios, image URLs and card sizes.
 * Block-level functions switch on the block subtype and, for card collections, on the collection's
 * layout, then fall back to defaults. Layout-level functions switch over every CardLayoutType
 * without an else branch, so adding a layout means updating each of those when expressions.
 */
package by.a1.androidTv.newscreens.helper

import androidx.compose.ui.unit.dp
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.uikit.helper.NewDimens

/**
 * Card collections get 16:9 or 2:3 according to their layout, and any other layout falls back to
 * 16:9. Person blocks defer to their own layout type through toAspectRatio.
 */
fun PageBlock.toImageAspectRatio(): ImageAspectRatio {
    return when (this) {
        is PageBlock.CardCollectionBlock -> {
            when (collectionItem.layoutSettings.layout) {
                CardLayoutType.HORIZONTAL -> ImageAspectRatio.R16X9
                CardLayoutType.VERTICAL -> ImageAspectRatio.R2X3
                else -> ImageAspectRatio.R16X9
            }
        }
        is PageBlock.PersonBlock -> layoutSettings.type.toAspectRatio()
        is PageBlock.BigBanners -> ImageAspectRatio.R21X9
        is PageBlock.Banners -> ImageAspectRatio.R21X9
        is PageBlock.MiddleBanners -> ImageAspectRatio.R8X1
        is PageBlock.Page -> ImageAspectRatio.R4X3
        else -> ImageAspectRatio.R16X9
    }
}

/**
 * Only HORIZONTAL falls back to the card icon when the 16:9 image is missing; every other layout
 * can return null.
 */
fun CardItem.getCardImage(): String?{
    return when (layoutType) {
        CardLayoutType.HORIZONTAL -> image16By9Url ?: cardIconUrl
        CardLayoutType.NEWS_WITHOUT_PICTURE,
        CardLayoutType.NEWS,
        CardLayoutType.EXTENDED_NEWS,
        CardLayoutType.PAGE -> image16By9Url
        CardLayoutType.VERTICAL -> image2By3Url
        CardLayoutType.SQUARE,
        CardLayoutType.PERSON -> image1By1Url
    }
}

/**
 * Gives the same ratio as toAspectRatio for each layout, as a Float.
 */
fun CardLayoutType.getAspectRatio(): Float {
    return when(this){
        CardLayoutType.HORIZONTAL -> ImageAspectRatio.R16X9.ratio
        CardLayoutType.VERTICAL -> ImageAspectRatio.R2X3.ratio
        CardLayoutType.SQUARE -> ImageAspectRatio.R1X1.ratio
        CardLayoutType.PAGE -> ImageAspectRatio.R3X1.ratio
        CardLayoutType.NEWS_WITHOUT_PICTURE -> ImageAspectRatio.R16X9.ratio
        CardLayoutType.NEWS -> ImageAspectRatio.R16X9.ratio
        CardLayoutType.EXTENDED_NEWS -> ImageAspectRatio.R16X9.ratio
        CardLayoutType.PERSON -> ImageAspectRatio.R1X1.ratio
    }
}

fun CardLayoutType.toAspectRatio(): ImageAspectRatio {
    return when(this){
        CardLayoutType.HORIZONTAL -> ImageAspectRatio.R16X9
        CardLayoutType.VERTICAL -> ImageAspectRatio.R2X3
        CardLayoutType.SQUARE -> ImageAspectRatio.R1X1
        CardLayoutType.PAGE -> ImageAspectRatio.R3X1
        CardLayoutType.NEWS_WITHOUT_PICTURE -> ImageAspectRatio.R16X9
        CardLayoutType.NEWS -> ImageAspectRatio.R16X9
        CardLayoutType.EXTENDED_NEWS -> ImageAspectRatio.R16X9
        CardLayoutType.PERSON -> ImageAspectRatio.R1X1
    }
}

/**
 * Differs from toAspectRatio only for PAGE, which gets 16:9 here instead of 3:1; every branch
 * returns a value.
 */
fun CardLayoutType.toCardAspectRatio(): ImageAspectRatio? {
    return when(this) {
        CardLayoutType.HORIZONTAL -> ImageAspectRatio.R16X9
        CardLayoutType.VERTICAL -> ImageAspectRatio.R2X3
        CardLayoutType.SQUARE -> ImageAspectRatio.R1X1
        CardLayoutType.PAGE -> ImageAspectRatio.R16X9
        CardLayoutType.NEWS_WITHOUT_PICTURE -> ImageAspectRatio.R16X9
        CardLayoutType.NEWS -> ImageAspectRatio.R16X9
        CardLayoutType.EXTENDED_NEWS -> ImageAspectRatio.R16X9
        CardLayoutType.PERSON -> ImageAspectRatio.R1X1
    }
}

/**
 * Divides the horizontal card size by the 16:9 ratio. Wrapping the result in dp and reading value
 * back returns the same Float, so no unit conversion takes place.
 */
fun getDefaultCardHeight(): Float {
    return (NewDimens.dp240 / ImageAspectRatio.R16X9.ratio).dp.value
}

/**
 * PAGE takes dp350, SQUARE and PERSON share dp120, and the three news layouts match HORIZONTAL.
 */
fun CardLayoutType.getCardSize(): Float {
    return when(this) {
        CardLayoutType.HORIZONTAL -> NewDimens.dp240
        CardLayoutType.VERTICAL -> NewDimens.dp180
        CardLayoutType.SQUARE -> NewDimens.dp120
        CardLayoutType.PAGE -> NewDimens.dp350
        CardLayoutType.NEWS_WITHOUT_PICTURE -> NewDimens.dp240
        CardLayoutType.NEWS -> NewDimens.dp240
        CardLayoutType.EXTENDED_NEWS -> NewDimens.dp240
        CardLayoutType.PERSON -> NewDimens.dp120
    }
}
/**
 * Card collections default to dp180 for every layout except HORIZONTAL. So a SQUARE collection
 * gets dp180 here, while toImageAspectRatio gives it 16:9. Person blocks reuse getCardSize, and
 * unmatched blocks get dp120.
 */
fun PageBlock.getBlockSize(): Float {
    return when(this) {
        is PageBlock.CardCollectionBlock -> {
            when (collectionItem.layoutSettings.layout) {
                CardLayoutType.HORIZONTAL -> NewDimens.dp240
                CardLayoutType.VERTICAL -> NewDimens.dp180
                else -> NewDimens.dp180
            }
        }
        is PageBlock.ContinueWatching -> NewDimens.dp240
        is PageBlock.Favorites -> NewDimens.dp240
        is PageBlock.Recommendations -> NewDimens.dp240
        is PageBlock.PersonBlock -> layoutSettings.type.getCardSize()
        else -> NewDimens.dp120
    }
}
