/*
 * Pairs a device with a token so both can travel together as one Parcelable.
 */
package by.a1.common.cleanarchitecture.data.model

import android.os.Parcelable
import androidx.annotation.Keep
import by.a1.common.api.auth.device.Device
import kotlinx.parcelize.Parcelize

/**
 * Keep stops shrinking from removing or renaming the class, and Parcelize generates its Parcelable
 * code.
 */
@Keep
@Parcelize
data class DeviceWithToken(val device: Device, val token: String) :
    Parcelable
