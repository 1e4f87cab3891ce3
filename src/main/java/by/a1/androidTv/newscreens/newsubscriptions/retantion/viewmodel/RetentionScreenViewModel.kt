/*
 * Builds the retention screen state once from a popup and then changes it only through StateFlow
 * updates. The constructor derives the step and the reason list from the popup's actions, using
 * local string reasons when the survey supplies none. Button titles, the confirm id and the
 * deeplink url are read on demand from the popup currently held in state, so they follow any later
 * updateState call. The Toothpick sub scope opened at construction is closed in onCleared.
 */
package by.a1.androidTv.newscreens.newsubscriptions.retantion.viewmodel

import android.content.res.Resources

import androidx.lifecycle.ViewModel

import by.a1.androidTv.newscreens.newsubscriptions.retantion.state.RetentionScreenReason
import by.a1.androidTv.newscreens.newsubscriptions.retantion.state.RetentionScreenState
import by.a1.androidTv.newscreens.newsubscriptions.retantion.state.RetentionStep
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.meta.popup.Popup
import by.a1.common.api.meta.popup.PopupAction

import com.talnemex.kotlin.extensions.coroutine.createStateFlow

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import toothpick.Scope
import toothpick.ktp.KTP

/**
 * ViewModel that manages the state and user interactions for the Retention screen.
 *
 * This ViewModel holds the current screen state ([RetentionScreenState]), which describes
 * the popup, subscription name, available retention survey reasons, current step, and
 * user-selected reasons.
 *
 * Responsibilities:
 * - Derives survey data from a [Popup] provided at creation time.
 * - Exposes backend-provided reasons or falls back to default stored ones.
 * - Allows toggling selected cancellation reasons.
 * - Updates the UI step (e.g. LOADING, SURVEY, OFFER) and the screen state.
 * - Provides button titles, the confirm id and the deeplink url from the popup actions.
 */
class RetentionScreenViewModel(
    popup: Popup,
    private val subscriptionName: String
) : ViewModel() {

    private val scope: Scope = KTP.openRootScope().openSubScope(RetentionScreenViewModel::class.java)

    // App Context to get stored reasons
    private val resources: Resources = TvApplication.instance.resources

    /**
     * Each default uses the same localized string as both id and title, so ids toggled for
     * defaults are the display text in the current locale.
     */
    private val defaultReasons = listOf(
        RetentionScreenReason(
            id = resources.getString(R.string.retention_reason_1),
            title = resources.getString(R.string.retention_reason_1)
        ),
        RetentionScreenReason(
            id = resources.getString(R.string.retention_reason_2),
            title = resources.getString(R.string.retention_reason_2)
        ),
        RetentionScreenReason(
            id = resources.getString(R.string.retention_reason_3),
            title = resources.getString(R.string.retention_reason_3)
        ),
        RetentionScreenReason(
            id = resources.getString(R.string.retention_reason_4),
            title = resources.getString(R.string.retention_reason_4)
        ),
        RetentionScreenReason(
            id = resources.getString(R.string.retention_reason_5),
            title = resources.getString(R.string.retention_reason_5)
        )
    )

    /**
     * Must stay declared after defaultReasons: reasonsFor runs during this initializer, and a
     * later-declared defaultReasons would still be null here.
     */
    private val screenState = createStateFlow(
        RetentionScreenState(
            step = stepFor(popup),
            reasons = reasonsFor(popup),
            popup = popup,
            subscriptionName = subscriptionName
        )
    )

    /**
     * Hands out the mutable flow itself, so callers can also write state without going through the
     * methods below.
     */
    fun getState(): MutableStateFlow<RetentionScreenState> = screenState

    override fun onCleared() {
        // Closes the sub scope opened at construction, looked up by its name.
        KTP.closeScope(scope.name)
        super.onCleared()
    }

    /**
     * Survey is checked before Deeplink, so a popup carrying both actions starts on SURVEY; a
     * popup with neither gets UNDEFINED.
     */
    fun stepFor(popup: Popup): RetentionStep =
        when {
            popup.actions.any { it is PopupAction.Survey } -> RetentionStep.SURVEY
            popup.actions.any { it is PopupAction.Deeplink } -> RetentionStep.OFFER
            else -> RetentionStep.UNDEFINED
        }

    fun reasonsFor(popup: Popup): List<RetentionScreenReason> {
        // Only the first Survey action counts, and missing options are treated as an empty list.
        val items = (popup.actions.firstOrNull { it is PopupAction.Survey } as? PopupAction.Survey)
            ?.options
            ?.orEmpty()
            .orEmpty()
            .mapNotNull { option ->
                val id = option.id ?: return@mapNotNull null
                // Options lacking an id or title are dropped; for example, options (a, no title)
                // and (b, "B") yield just reason b.
                val title = option.title ?: return@mapNotNull null
                RetentionScreenReason(id = id, title = title)
            }
        // Falls back to the defaults when there is no survey, or when every option was dropped.
        return items.ifEmpty { defaultReasons }
    }

    fun hasSurvey(): Boolean = screenState.value.popup.actions.any { it is PopupAction.Survey }

    fun hasConfirm(): Boolean = screenState.value.popup.actions.any { it is PopupAction.Confirm }

    fun hasDeeplink(): Boolean = screenState.value.popup.actions.any { it is PopupAction.Deeplink }

    fun selectedReasonIds(): Set<String> = screenState.value.selectedReasonsId

    /**
     * Uses the first Survey action's title, or a string resource when it is null.
     */
    fun getSurveyButtonTitle() =
        screenState.value.popup.actions.firstOrNull { it is PopupAction.Survey }?.title
            ?: if (hasSurvey()) resources.getString(R.string.retention_survey_button)
            else resources.getString(R.string.retention_survey_button)

    fun getNextButtonTitle() =
        screenState.value.popup.actions.firstOrNull { it is PopupAction.Confirm }?.title
            ?: if (hasSurvey() && hasConfirm()) resources.getString(R.string.retention_next_button)
            else resources.getString(R.string.retention_next_button)

    fun getConfirmButtonTitle() =
        screenState.value.popup.actions.firstOrNull { it is PopupAction.Confirm }?.title
            ?: if (hasDeeplink() && hasConfirm()) resources.getString(R.string.retention_confirm_button)
            else resources.getString(R.string.retention_confirm_button)

    /**
     * Null when the popup has no Confirm action.
     */
    fun getConfirmId() =
        (screenState.value.popup.actions.firstOrNull { it is PopupAction.Confirm }
                as? PopupAction.Confirm)?.id

    fun getDeeplinkButtonTitle() =
        screenState.value.popup.actions.firstOrNull { it is PopupAction.Deeplink }?.title
            ?: if (hasDeeplink()) resources.getString(R.string.retention_deeplink_button)
            else resources.getString(R.string.retention_deeplink_button)

    /**
     * Null when the popup has no Deeplink action.
     */
    fun getDeeplinkUrl(): String? =
        (screenState.value.popup.actions.firstOrNull { it is PopupAction.Deeplink }
                as? PopupAction.Deeplink)?.url

    fun setStep(step: RetentionStep) =
        screenState.update { it.copy(step = step) }

    /**
     * Changes only the step; popup, reasons and selections are kept.
     */
    fun showLoading() = setStep(RetentionStep.LOADING)

    /**
     * The default step is derived from the new popup, so a popup with only a Deeplink action moves
     * the screen to OFFER.
     */
    fun updateState(
        popup: Popup,
        step: RetentionStep = stepFor(popup)
    ) = screenState.update {
        // Selections are cleared because the new popup may carry different reason ids, and
        // subscriptionName is always reset to the constructor value.
        it.copy(
            step = step,
            selectedReasonsId = emptySet(),
            reasons = reasonsFor(popup),
            popup = popup,
            subscriptionName = subscriptionName
        )
    }

    fun toggleReason(reasonId: String) = screenState.update {
        // Works on a copy so the previous state's set is never mutated; toggling the same id twice
        // restores the original selection, and ids not in reasons are still accepted.
        val updated = it.selectedReasonsId.toMutableSet().apply {
            if (contains(reasonId)) remove(reasonId)
            else add(reasonId)
        }
        it.copy(selectedReasonsId = updated)
    }
}
