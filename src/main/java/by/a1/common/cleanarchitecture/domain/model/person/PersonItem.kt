/*
 * Holds one person's display data along with the id, slug and content identity that lists and
 * navigation use to refer to them.
 */
package by.a1.common.cleanarchitecture.domain.model.person

import android.os.Parcelable

import androidx.compose.runtime.Immutable

import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.features.difflist.WithIdAndSlug

import kotlinx.parcelize.Parcelize

@Immutable
@Parcelize
data class PersonItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val originalName: String?,
    val description: String,
    val photoUrl: String?,
    override val identity: ContentIdentity,
    val fullNameWithTransfer: String,
    val role: Int,
    val initials: String,
) : Parcelable,
        WithIdAndSlug,
        WithContentIdentity
