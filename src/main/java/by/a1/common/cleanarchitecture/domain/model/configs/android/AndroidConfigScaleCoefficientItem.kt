/*
 * Pairs a text label with a float ratio, made parcelable by Parcelize.
 */
package by.a1.common.cleanarchitecture.domain.model.configs.android

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AndroidConfigScaleCoefficientItem(
    val text: String,
    val ratio: Float,
) : Parcelable
