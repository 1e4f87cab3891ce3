/*
 * Wires the geo-restriction screen: it builds a presenter with no arguments and a view given a
 * router and an inflater, both bound to this activity.
 */
package com.talnemex.smartphone.screens.geoRestriction

import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.navigation.RouterImpl

class GeoRestrictionActivity : MvpActivity<GeoRestrictionPresenter, GeoRestrictionView>() {

    override fun createMvpPresenter(): GeoRestrictionPresenter = GeoRestrictionPresenter()

    override fun createMvpView(): GeoRestrictionView = GeoRestrictionView(RouterImpl(this), ActivityViewInflater(this))

}
