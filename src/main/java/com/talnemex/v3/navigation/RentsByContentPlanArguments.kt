/*
 * Writes the content under "item" and the whole rent plan under "plan", unlike
 * RentsByContentArguments, which stores only the plan type.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import java.io.Serializable

internal class RentsByContentPlanArguments(
        private val content: ContentToPurchase,
        private val plan: PaymentPlan.RentPlan
) : Function1<Bundle, Unit> {

    override fun invoke(args: Bundle) {

        args.putSerializable("item", content as Serializable)
        args.putSerializable("plan", plan as Serializable)
    }
}
