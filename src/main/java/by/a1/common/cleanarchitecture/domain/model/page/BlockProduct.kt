/*
 * Carries a product's url, name and description as a Parcelable value, all three required.
 */
package by.a1.common.cleanarchitecture.domain.model.page

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BlockProduct(
    val url: String,
    val name: String,
    val description: String,
) : Parcelable
