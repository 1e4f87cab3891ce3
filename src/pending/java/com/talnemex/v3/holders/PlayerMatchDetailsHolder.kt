/*
 * Renders a match's details: match info, purchase options, an HTML description and a horizontal
 * "best moments" highlights row. renderContent passes each part of the content to its view or
 * child holder. When content is null, it changes nothing, so the views keep what they last showed.
 */
package com.talnemex.v3.holders

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.contracts.PlayerScreen
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router

class PlayerMatchDetailsHolder(
    router: Router,
    private val rootView: View,
    onReminderClick: (ProgramEventInfoItem) -> Unit,
    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit
) {

    private val infoHolder = MatchInfoHolder(rootView.findViewById(R.id.info), onReminderClick)
    private val purchases = PurchaseOptionsHolder(
        view = rootView.findViewById(R.id.purchases), goToProducts = goToProducts, goToRents = goToRents,
        goToPurchases = goToPurchases, goToSeasonsPurchaseOptions = goToSeasonsPurchaseOptions
    )
    private val description = rootView.findViewById<TextView>(R.id.description)
    private val descriptionHeader = rootView.findViewById<TextView>(R.id.descriptionHeader)
    private val highlights = rootView.findViewById<View>(R.id.highlights)
    /**
     * The highlights row uses a horizontal adapter built with the router, which it can use to open
     * an item.
     */
    private val highlightsHolder =
        SegmentHolder(highlights, DiffAdapterUtils.createHorizontalAdapter(router))

    init {
        // Makes links inside the HTML description respond to taps.
        description.movementMethod = LinkMovementMethod.getInstance()
    }

    fun renderContent(content: PlayerScreen.Content.Match?, watchAvailabilityState: WatchAvailabilityState) {
        if (content != null) {
            infoHolder.update(content.item.info)
            purchases.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)
            // The description is hidden when its text is empty. The next line reads that result,
            // so it has to run after this one.
            description.setTextOrHide(content.item.descriptionHtml.toSpannedHtml())
            descriptionHeader.visible = description.visible
            // The highlights section is hidden when there are no highlights, but the holder still
            // receives its title and the empty list.
            highlights.visible = content.item.highlights.isNotEmpty()
            highlightsHolder.update(
                rootView.resources.getString(R.string.best_moments),
                content.item.highlights
            )
        }
    }
}
