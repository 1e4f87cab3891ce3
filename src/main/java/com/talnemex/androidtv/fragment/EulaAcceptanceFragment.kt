/*
 * Shows EULA acceptance as a guided screen, with a view built around the guided holder and a
 * presenter that takes no arguments.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.EulaAcceptanceView
import com.talnemex.leanback.presneters.EulaAcceptancePresenter

class EulaAcceptanceFragment : GuidedScreenFragment<EulaAcceptancePresenter, EulaAcceptanceView>() {
    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) =
        EulaAcceptanceView(holder)

    override fun createMvpPresenter() = EulaAcceptancePresenter()
}
