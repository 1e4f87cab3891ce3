/*
 * Shows a guided screen with a title, a subtitle and up to three actions, and each action appears
 * only when the current state supplies its callback. renderState stores the state and pushes the
 * text and the filtered action list to the holder. The three actions are built once, and on click
 * they call through the stored state, so they always run the callbacks of the state rendered last.
 */
package com.talnemex.androidtv.screens.geoRestriction

import android.text.Spanned
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.navigation.Router

class GeoRestrictionView(
    val router: Router,
    private val holder: GuidedScreenHolder
) : MvpView<GeoRestrictionPresenter>() {

    /**
     * Null until the first renderState call, so a click before then does nothing.
     */
    private var state: State? = null

    private val signInAction = GuidedAction.Simple(
        resources.getString(R.string.sign_in)
    ) {
        state?.signIn?.invoke()
    }

    private val reportProblemAction = GuidedAction.Simple(
        resources.getString(R.string.report_problem)
    ) {
        state?.reportProblem?.invoke()
    }

    private val internationalVersionAction = GuidedAction.Simple(
        resources.getString(R.string.international_version)
    ) {
        state?.launchInternationalVersion?.invoke()
    }

    fun renderState(state: State) {
        this.state = state
        holder.updateScreen(state.title, state.subtitle)
        // The order is fixed: international version, then report problem, then sign in. A null
        // callback drops its action, so a state with all three null shows no actions.
        holder.updateActions(
            listOfNotNull(
                internationalVersionAction.takeIf { state.launchInternationalVersion != null },
                reportProblemAction.takeIf { state.reportProblem != null },
                signInAction.takeIf { state.signIn != null }
            )
        )
    }

    /**
     * Each callback is nullable, and null both hides the matching action and makes its click a
     * no-op.
     */
    data class State(
        val title: Spanned,
        val subtitle: String,
        val signIn: (() -> Unit)?,
        val reportProblem: (() -> Unit)?,
        val launchInternationalVersion: (() -> Unit)?
    )
}
