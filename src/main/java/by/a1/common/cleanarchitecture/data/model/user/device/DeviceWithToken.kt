/*
 * Pairs a domain Device with a token string. Parcelize generates the parcel code, so Device must
 * be parcelable too.
 */
package by.a1.common.cleanarchitecture.data.model.user.device

import android.os.Parcelable

import androidx.annotation.Keep

import by.a1.common.cleanarchitecture.domain.model.user.device.Device

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class DeviceWithToken(
    val device: Device,
    val token: String
) : Parcelable
