/*
 * Hosts the geo-restriction guided screen, pairing a new GeoRestrictionPresenter with a
 * GeoRestrictionView built from a router bound to this activity and the guided holder.
 */
package com.talnemex.androidtv.screens.geoRestriction

import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.navigation.RouterImpl

class GeoRestrictionActivity : GuidedScreenActivity<GeoRestrictionPresenter, GeoRestrictionView>() {

    override fun createGuidedMvpView(holder: GuidedScreenHolder): GeoRestrictionView =
        GeoRestrictionView(RouterImpl(this), holder)

    override fun createMvpPresenter() = GeoRestrictionPresenter()
}
