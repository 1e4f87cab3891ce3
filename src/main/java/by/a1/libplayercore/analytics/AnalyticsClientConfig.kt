/*
 * Carries an optional NPAW account code, which can be passed as a Parcel or by Java serialization.
 */
package by.a1.libplayercore.analytics

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class AnalyticsClientConfig(
    val npawAccountCode: String?,
): Parcelable, Serializable
