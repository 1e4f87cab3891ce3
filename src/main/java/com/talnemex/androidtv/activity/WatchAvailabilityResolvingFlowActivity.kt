/*
 * Runs a fragment flow in which only the EULA acceptance page maps to a fragment.
 */
package com.talnemex.androidtv.activity

import androidx.fragment.app.Fragment
import com.talnemex.androidtv.core.FragmentsFlowActivity
import com.talnemex.androidtv.fragment.EulaAcceptanceFragment
import com.talnemex.app.Page

class WatchAvailabilityResolvingFlowActivity : FragmentsFlowActivity() {
    override fun createFragment(page: String): Fragment? = when (page) {
        Page.EULA_ACCEPTANCE -> EulaAcceptanceFragment()
        else -> null
    }
}
