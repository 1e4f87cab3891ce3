/*
 * Renders the age question with "No" and "Yes" actions and forwards the chosen answer to the
 * presenter. The presenter calls showMinAge when the view attaches and close after an answer,
 * which ends the hosting activity.
 */
package com.talnemex.androidtv.screens.adultCheck

import android.app.Activity
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView

class AdultCheckView(
    private val holder: GuidedScreenHolder,
    private val activity: Activity
) : MvpView<AdultCheckPresenter>() {

    /**
     * Both actions are created once and reused each time showMinAge replaces the action list.
     */
    val no = GuidedAction.Simple(
        resources.getString(R.string.no),
        onClick = { presenter?.onAdultConfirmed(false) }
    )
    val yes = GuidedAction.Simple(
        resources.getString(R.string.yes),
        onClick = { presenter?.onAdultConfirmed(true) }
    )

    fun showMinAge(minAge: Int) {
        holder.updateScreen(
            description = activity.getString(R.string.adult_limitation_video_question, minAge)
        )
        // The order of this list sets the on-screen order, with "No" first.
        holder.updateActions(listOf(no, yes))
    }

    fun close() {
        // Skips finish when the activity is already finishing, so a second close call does
        // nothing.
        activity.takeIf { !it.isFinishing }?.finish()
    }
}
