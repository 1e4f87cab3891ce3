/*
 * Base view for Leanback guided-step screens: it builds GuidedAction rows (headers, plain text,
 * coloured descriptions and errors, progress spinners and item rows) against the activity of the
 * GuidedScreen it wraps. Item rows carry a Serializable in their intent under the "item" key, and
 * getItemFromAction reads that same key back when an action is handled. Clicks go to link handling
 * by default, and offline state maps to a "no internet" guidance. Subclasses implement the
 * presenter contract and push the built actions to the screen.
 */
package com.talnemex.leanback.views

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionHeader
import androidx.leanback.widget.GuidedActionProgress
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.leanback.utils.guided.GuidedView
import com.talnemex.mvp.MvpView
import by.a1.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ScreenStatus
import java.io.Serializable

/**
 * The screen is supplied at construction, and every builder below uses its activity as the
 * Context.
 */
open class GuidedMvpView<Presenter>(val screen: GuidedScreen) : MvpView<Presenter>(), GuidedView {

    val context: Context get() = screen.activity

    override fun onActionFocused(action: GuidedAction) {}

    /**
     * The default click handler passes every action to the sentence-link handler; subclasses
     * override it to handle their own rows.
     */
    override fun onActionClicked(action: GuidedAction) {
        GuidedSentenceUtils.handleLinkClick(screen.activity, action)
    }

    protected fun openLink(title: CharSequence, url: CharSequence) {
        GuidedSentenceUtils.openLink(screen.activity, title, url)
    }

    /**
     * The built action is asserted non-null, so a null result from the helper throws here.
     */
    protected fun createSentenceAction(sentence: SentenceWithLinks): GuidedAction {
        return GuidedSentenceUtils.createSentenceAction(screen.activity, sentence)!!
    }

    /**
     * Headers are never focusable, so D-pad navigation skips them.
     */
    protected fun headerAction(titleRes: Int): GuidedAction {
        return GuidedActionHeader.Builder(context)
                .title(titleRes)
                .focusable(false)
                .build()
    }

    /**
     * The enabled flag also sets focusability, so a disabled row cannot take focus. The caller's
     * apply block runs last and can override title, enabled or focus.
     */
    protected fun textAction(
            textRes: Int,
            enabled: Boolean = true,
            apply: GuidedAction.Builder.() -> Unit = {}
    ) = GuidedAction.Builder(context)
            .title(textRes)
            .enabled(enabled)
            .focusable(enabled)
            .apply(apply)
            .build()

    /**
     * The text goes into the title slot, tinted with the secondary text colour, and the row is not
     * focusable.
     */
    protected fun descriptionAction(descriptionRes: Int): GuidedAction {
        return GuidedAction.Builder(context)
                .title(getTextWithColor(descriptionRes, R.color.secondary_text_color))
                .focusable(false)
                .build()
    }

    /**
     * Unlike descriptionAction, the error text goes into the description slot.
     */
    protected fun errorAction(errorRes: Int): GuidedAction {
        return GuidedAction.Builder(context)
                .description(getTextWithColor(errorRes, R.color.text_input_error))
                .focusable(false)
                .build()
    }

    /**
     * The span covers the whole string; a 5-character text gets a span over 0..5.
     */
    protected fun getTextWithColor(textRes: Int, colorRes: Int): CharSequence {
        val text = context.getString(textRes)
        return SpannableStringBuilder(text).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * While loading, this yields a single spinner row; otherwise it yields no rows at all.
     */
    protected fun buildNoContentActions(isLoading: Boolean): List<GuidedAction> = if (isLoading) {
        listOf(loadingAction())
    } else {
        emptyList()
    }

    protected fun loadingAction(): GuidedActionProgress {
        return GuidedActionProgress.Builder(screen.activity)
                .focusable(false)
                .build()
    }

    /**
     * The loading flag only picks the builder type (a progress spinner or a plain action). Both
     * branches fill the same fields, and alsoApply runs after the fill, so it can replace the
     * title or description.
     */
    protected fun itemAction(
            item: Serializable,
            title: String?,
            description: CharSequence? = null,
            loading: Boolean = false,
            alsoApply: GuidedAction.BuilderBase<*>.() -> Unit = {}
    ) = if (loading) {
        GuidedActionProgress.Builder(context).apply {
            fillItemAction(title, description, item)
            alsoApply()
        }.build()
    } else {
        GuidedAction.Builder(context).apply {
            fillItemAction(title, description, item)
            alsoApply()
        }.build()
    }

    protected fun offlineGuidanceIfNeeded(state: MayOfflineState<*>): Guidance? =
            if (state.isOffline) {
                Guidance(context.getString(R.string.no_internet_connection))
            } else null

    /**
     * This overload does the same as the MayOfflineState one, keyed on the OFFLINE status instead.
     */
    protected fun offlineGuidanceIfNeeded(status: ScreenStatus): Guidance? =
            if (status == ScreenStatus.OFFLINE) {
                Guidance(context.getString(R.string.no_internet_connection))
            } else null

    /**
     * This returns null when the action has no intent or no "item" extra, so it returns null for
     * rows not built by itemAction.
     */
    protected fun getItemFromAction(action: GuidedAction): Any? =
            action.intent?.getSerializableExtra("item")

    // The item is carried in the action's intent so it can be read back on click.
    private fun <T : GuidedAction.BuilderBase<*>> T.fillItemAction(
            title: String?,
            description: CharSequence?,
            item: Serializable
    ) {
        // A null title or description leaves the builder's default rather than clearing it.
        if (title != null) {
            this.title(title)
        }
        if (description != null) {
            description(description)
        }
        // Each row gets a fresh Intent holding only the item.
        intent(Intent().putExtra("item", item))
    }
}
