/*
 * Turns a geo-restriction state into router navigation: Failure opens the restriction screen,
 * Success calls closeIfNeedGeoRestriction, and null or other states do nothing.
 */
package by.a1.smartphone.screens.main

import by.a1.common.utils.geoRestriction.GeoRestriction

internal fun handleGeoRestrictionState(
    activity: MainActivity,
    state: GeoRestriction.State?,
) {
    when (state) {
        is GeoRestriction.State.Failure -> activity.router.navigateGeoRestriction()
        is GeoRestriction.State.Success -> activity.router.closeIfNeedGeoRestriction()
        else -> Unit
    }
}
