/*
 * Shows a horizontal pager of payment-plan cards and, when the selected plan is a rent plan, a
 * line of price info. bind marks the plan whose id equals selectedId, loads the cards and scrolls
 * to that plan. Tapping a card scrolls the pager, and the page-change listener reports the plan at
 * the new page through onPlanSelected.
 */
package com.talnemex.smartphone.screens.productDetails

import android.view.View
import android.widget.TextView

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setTextOrHide
import by.a1.smartphone.R
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.SelectableItem
import com.talnemex.widgets.RecyclerViewPagerFixed

class PlansListViewHolder<T : PaymentPlan>(
    itemView: View,
    private val onPlanSelected: (T) -> Unit
) : TypedViewHolder<PlansListItem<T>>(itemView) {
    private val pager = itemView.findViewById<RecyclerViewPagerFixed>(R.id.pager)
    /**
     * The card callback finds the tapped plan's index by id; if no plan matches, the index is -1
     * and the pager does not scroll.
     */
    private val adapter = DiffAdapter.create {
        register<SelectableItem<PaymentPlan>, PlanCardViewHolder>(R.layout.item_plan_card,
            factory = { view ->
                PlanCardViewHolder(view) {
                    // Tapping a card scrolls the pager to it; selection follows from the page change
                    item?.plans?.indexOfFirst { plan -> plan.id == it.id }?.takeIf { it >= 0 }
                        ?.let { pager.smoothScrollToPosition(it) }
                }
            })
    }
    private val selectedPlanPriceInfo = itemView.findViewById<TextView>(R.id.selectedPlanPriceInfo)

    init {
        pager.disableDefaultChangeAnimation()
        pager.isNestedScrollingEnabled = false
        pager.setHasFixedSize(true)
        pager.adapter = adapter
        // A page past the end of the list gives null, which handlePlanSelection ignores, as it
        // does the already selected plan.
        pager.addOnPageChangedListener(RecyclerViewPager.OnPageChangedListener { _, newPosition ->
            handlePlanSelection(item?.plans?.getOrNull(newPosition))
        })
    }

    // Reports only plans that differ from the currently selected one
    private fun handlePlanSelection(plan: T?) {
        (plan.takeIf { it?.id != item?.selectedId })?.let { onPlanSelected(it) }
    }

    override fun bind(item: PlansListItem<T>) {
        adapter.showItems(item.plans.map { SelectableItem(it, it.id == item.selectedId) })
        // The scroll is posted so it runs after the pager has handled the new items; if no plan
        // matches selectedId, the pager stays where it is.
        item.plans.indexOfFirst { it.id == item.selectedId }.takeIf { it >= 0 }?.let { index ->
            pager.post {
                if (pager.currentPosition != index)
                    pager.smoothScrollToPosition(index)
            }
        }

        // Any plan that is not a rent plan, or no match at all, passes null to setTextOrHide.
        val selectedPlan = item.plans.firstOrNull { it.id == item.selectedId } as? PaymentPlan.RentPlan
        selectedPlanPriceInfo.setTextOrHide(selectedPlan?.let {
            resources.getString(
                R.string.rent_plan_duration_info_message,
                it.price.startWatchIn.formattedAlwaysKeepNumber,
                it.price.whenStartedWillBeAvailableFor.formattedAlwaysKeepNumber
            )
        })
    }
}
