/*
 * Parcelable filter entry with an id, display name and slug, as built by buildFilters.
 */
package by.a1.common.content.base

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BaseVodFilters(
    val id: String,
    val name: String,
    val slug: String
) : Parcelable
