/*
 * Converts server security settings into the app model, where a boolean resource can force
 * parental control on.
 */
package com.talnemex.v3.items

import android.content.res.Resources
import com.talnemex.lib.R
import com.talnemex.v3.dto.SecuritySettingsDto

data class SecuritySettings(
    val parentalControlEnabled: Boolean,
    val pinEnabled: Boolean,
    val parentalControlChangeSupported: Boolean
) {
    companion object {
        fun from(dto: SecuritySettingsDto, resources: Resources): SecuritySettings {
            // When this resource is true, parental control reads as enabled whatever the DTO says
            // and cannot be changed; otherwise the DTO value passes through and changes are
            // allowed.
            val parentalControlAlwaysOn = resources.getBoolean(R.bool.security_parental_control_always_on)
            return SecuritySettings(
                parentalControlEnabled = parentalControlAlwaysOn || dto.parentalControlEnabled,
                pinEnabled = dto.pinEnabled,
                parentalControlChangeSupported = !parentalControlAlwaysOn
            )
        }
    }
}
