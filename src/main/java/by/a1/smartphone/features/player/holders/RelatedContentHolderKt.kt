/*
 * Treats a list entry as a placeholder only when it is a CardItem whose card info reports one.
 */
@file:JvmName("RelatedContentHolderKt")

package by.a1.smartphone.features.player.holders

import by.a1.common.content.cards.CardItem
import com.talnemex.difflist.WithId

internal fun WithId.isPlaceHolder() = (this as? CardItem)?.cardInfo?.isPlaceHolder() == true
