/*
 * Parcelable content row grouping call-to-action banner items under one id, exposed through WithId
 * and ContentRow.
 */
package by.a1.common.content.banners.items

import android.os.Parcelable
import by.a1.common.content.base.ContentRow
import com.talnemex.difflist.WithId
import kotlinx.parcelize.Parcelize

@Parcelize
data class CallToActionBannersList(
    override val id: String,
    override val items: List<CallToActionBannerItem>
) : WithId, ContentRow, Parcelable
