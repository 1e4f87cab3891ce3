/*
 * Bundles a login in two forms, an optional password and user availability into a Parcelable
 * value.
 */
package by.a1.common.viewmodels.base

import android.os.Parcelable

import by.a1.common.api.auth.items.UserAvailabilityItem

import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthCredentials(
    val formattedLogin: String,
    val unformattedLogin: String,
    val password: String?,
    val userAvailability: UserAvailabilityItem
) : Parcelable
