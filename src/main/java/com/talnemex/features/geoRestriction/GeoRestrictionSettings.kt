/*
 * Holds the values and feature flags that the geo-restriction screen is built from.
 */
package com.talnemex.features.geoRestriction

import android.text.Spanned

data class GeoRestrictionSettings(
        val useFeedback: Boolean,
        val allowVipAccess: Boolean,
        val title: Spanned,
        val subtitle: String,
        val internationalVersionLink: String?
)
