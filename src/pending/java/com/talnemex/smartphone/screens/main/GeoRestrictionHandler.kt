/*
 * Routes a geo-restriction access state to the activity's router by its type; a state that is
 * neither Restricted nor Allowed triggers no call.
 */
package com.talnemex.smartphone.screens.main

import by.a1.common.utils.geoRestriction.GeoRestriction

private class GeoRestrictionHandler(
    private val activity: MainActivity
) {
    suspend operator fun invoke(it: GeoRestriction.AccessState) {
        if (it is GeoRestriction.Restricted) {
            activity.router.onGeoRestricted()
        } else if (it is GeoRestriction.Allowed) {
            activity.router.onGeoAllowed()
        }
    }
}
