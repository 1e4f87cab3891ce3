/*
 * Renders the rent purchase screen from presenter state onto a guided screen holder. When the
 * overlay is not a dialog, it picks one action list based on connectivity and purchase stage: an
 * offline label, a loading label, rent plans with an optional error line, or payment methods. It
 * then refreshes the header with a cover image, title and season subtitle. A dialog overlay is
 * handed to the dialog helper instead. Pin overlay state is forwarded to the pin validation holder
 * on every render, and item clicks are passed back to the presenter.
 */
package com.talnemex.androidtv.screens.rentDetails

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.utils.GuidedStepDialogHelper
import com.talnemex.features.pinCode.PinCodeValidationHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.navigation.Router

class RentDetailsView(
    private val holder: GuidedScreenHolder,
    override val router: Router,
    fragmentManager: FragmentManager
) : MvpView<RentDetailsContract.Presenter>(),
    RentDetailsContract.View {
    /**
     * Width-to-height ratio applied only to the poster fallback image, not to the logo.
     */
    private val posterAspect = 0.675f
    /**
     * Built with the fragment manager handed to this view, so the pin UI lives in that manager.
     */
    private val pinInputHolder = PinCodeValidationHolder(fragmentManager, resources)
    /**
     * These action objects are built once and reused on every render that needs them.
     */
    private val optionsHeader = GuidedAction.Header(resources.getString(R.string.payment_options))
    private val offlineLabel = GuidedAction.Label(resources.getString(R.string.no_internet_connection))

    private val plansHeader = GuidedAction.Header(resources.getString(R.string.choose_tariff))

    override fun renderState(state: RentDetailsContract.State) {
        with(state.overlay) {
            when (this) {
                !is RentDetailsContract.Overlay.Dialog -> {
                    with(state) {
                        when {
                            // Checked first, so being offline hides whatever stage the purchase is
                            // in.
                            isOffline -> holder.updateActions(listOf(offlineLabel))
                            // While a plan purchase is pending, the list shrinks to one loading
                            // label carrying that plan's name.
                            stage is RentDetailsContract.PurchaseStage.Pending -> holder.updateActions(
                                listOf(
                                    GuidedAction.Label(
                                        stage.plan.name,
                                        loading = true
                                    )
                                )
                            )
                            // The header comes first, then each plan expands to its item plus an
                            // optional condition line, and any payment error is appended last.
                            // listOfNotNull drops the error line when there is no reason.
                            stage is RentDetailsContract.PurchaseStage.PlanSelection -> {
                                holder.updateActions(
                                    listOfNotNull(
                                        plansHeader,
                                        *stage.plans.flatMap { buildPlanActions(it) }.toTypedArray(),
                                        stage.paymentError?.reason?.let {
                                            GuidedAction.Description(
                                                resources.getString(it.textRes),
                                                R.color.text_input_error
                                            )
                                        }
                                    )
                                )
                            }

                            stage is RentDetailsContract.PurchaseStage.MethodSelection -> holder.updateActions(
                                listOf(optionsHeader) + stage.methods.flatMap { buildMethodActions(it) }
                            )
                        }
                    }

                    // Runs for every non-dialog render, including offline and pending, so the
                    // header stays filled.
                    with(state.content) {
                        // The logo wins over the poster. With only a poster, the poster is shown
                        // using posterAspect. With neither, cover is null.
                        val cover = logo?.let {
                            holder.createImageInfo(
                                it,
                                R.color.ui_kit_grey_6,
                                "logo",
                                0.03f,
                            )
                        } ?: poster?.let {
                            holder.createImageInfo(
                                it,
                                R.color.card_background,
                                "poster",
                                imageAspect = posterAspect,
                            )
                        }
                        holder.updateScreen(
                            title = title,
                            subtitle = (this as? ContentToPurchase.Season)?.let {
                                // Only Season content gets a subtitle. For number 2, the formatted
                                // season_number string receives "2".
                                resources.getString(R.string.season_number, it.number.toString())
                            },
                            description = null,
                            breadcrumb = resources.getString(R.string.for_watching_buy),
                            imageInfo = cover,
                            backgroundImage = preview
                        )
                    }
                }

                else -> GuidedStepDialogHelper.showDialog(holder, this.state)
            }
        }
        (state.overlay as? RentDetailsContract.Overlay.Pin)?.state.let(pinInputHolder::renderState)
    }

    override fun closePurchaseFlow() {
        holder.closeFlow()
    }

    /**
     * Every call here relies on the default, so plan items are never rendered as loading.
     */
    private fun buildPlanActions(
        plan: PaymentPlan.RentPlan,
        pending: Boolean = false
    ): List<GuidedAction> {
        val priceBlock = plan.price.format(
            resources,
            withCondition = true,
        )
        return listOfNotNull(
            GuidedAction.Item(
                item = plan,
                title = plan.name,
                description = priceBlock.primaryText,
                loading = pending,
                onClick = { onPlanClick(it) }
            ),
            priceBlock.condition?.let { GuidedAction.Description(it) }
        )
    }

    private fun buildMethodActions(
        method: PaymentMethodItem
    ): List<GuidedAction> {
        val priceBlock = method.getFormattedPrice(
            resources,
            withCondition = true,
        )
        return listOfNotNull(
            GuidedAction.Item(
                item = method,
                title = method.title.orEmpty(),
                description = priceBlock.primaryText,
                onClick = ::onMethodClick
            ),
            priceBlock.condition?.let { GuidedAction.Description(it) }
        )
    }

    private fun onMethodClick(method: PaymentMethodItem) {
        // If no presenter is attached, the click is silently dropped.
        presenter?.onPaymentMethodClick(method)
    }

    private fun onPlanClick(plan: PaymentPlan.RentPlan) {
        presenter?.onPlanSelected(plan)
    }
}
