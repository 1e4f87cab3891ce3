/*
 * Describes the kinds of header shown among content payment options, each carrying a fixed string
 * id required by WithId.
 */
package by.a1.smartphone.screens.payments.contentPaymentOptions

import by.a1.common.content.events.items.PeriodItem
import com.talnemex.difflist.WithId

sealed class ContentHeader : WithId {
    data object Products : ContentHeader() {
        override val id: String = "Product"
    }

    sealed class RentPlans : ContentHeader() {
        data object EST : RentPlans() {
            override val id: String = "EST"
        }

        /**
         * Every TVOD instance shares the id "TVOD", whatever its two periods.
         */
        data class TVOD(
            val startWatchIn: PeriodItem,
            val whenStartedWillBeAvailableFor: PeriodItem
        ) : RentPlans() {
            override val id: String = "TVOD"
        }
    }
}
