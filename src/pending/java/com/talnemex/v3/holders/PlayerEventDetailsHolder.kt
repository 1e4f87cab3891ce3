/*
 * Fills a player screen's event details: a header with the event name, air time and catch-up
 * availability, purchase options, a footer with the description, detail fields and screenshots,
 * and a pager of upcoming airings and available recordings. All views are looked up once at
 * construction, and renderContent then fills them from a PlayerScreen.Content.Event. The footer's
 * expanded or collapsed state lives in the expanded flag, and updateDescription applies it after
 * the short description has been laid out. Each pager page is an EventsViewHolder that shows one
 * EventsTab's events through its own DiffAdapter.
 */
package com.talnemex.v3.holders

import androidx.annotation.StringRes
import com.google.android.material.tabs.TabLayout
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.smartphone.R
import com.talnemex.utils.ContentDetailsUtils
import com.talnemex.utils.DiffAdapterUtils
import by.a1.common.helpers.time.UiDateHelper
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.PlayerScreen
import by.a1.common.content.images.Image
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.viewholders.EventDetailsEventViewHolder
import com.talnemex.v3.viewholders.ScreenshotViewHolder
import com.talnemex.widgets.ViewPagerTv6

import java.text.DateFormat

/**
 * The event and reminder callbacks are handed to every events page the pager creates, and the four
 * navigation callbacks go to the purchase options block.
 */
class PlayerEventDetailsHolder(
        private val rootView: View,
        onEventClick: (ProgramEventItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit,
        goToProducts: () -> Unit,
        goToRents: () -> Unit,
        goToPurchases: () -> Unit,
        goToSeasonsPurchaseOptions: () -> Unit
) {

    private val tabs = rootView.findViewById<TabLayout>(R.id.tabs)
    private val title = rootView.findViewById<TextView>(R.id.pagerTitle)
    private val pager = rootView.findViewById<ViewPagerTv6>(R.id.pager)
    private val pagerContainer = rootView.findViewById<LinearLayout>(R.id.pagerContainer)
    /**
     * renderContent updates this block on every call with the availability state cast to
     * WithPurchases, or with null when the state is of any other kind.
     */
    private val purchases = PurchaseOptionsHolder(
            rootView.findViewById<View>(R.id.purchases),
            goToProducts,
            goToRents,
            goToPurchases,
            goToSeasonsPurchaseOptions
    )
    private val header = rootView.findViewById<View>(R.id.header)
    private val nameView = header.findViewById<TextView>(R.id.name)
    private val availableSinceView = header.findViewById<TextView>(R.id.availableSince)
    private val availableUntilView = header.findViewById<TextView>(R.id.availableUntil)
    private val subtitleView = header.findViewById<TextView>(R.id.subtitle)
    /**
     * The time format follows the device locale and 12 or 24 hour setting, and it formats the
     * start, the end and the available-until time.
     */
    private val timeFormat: DateFormat = android.text.format.DateFormat.getTimeFormat(rootView.context)
    /**
     * Created once and reused across renders. Each page inflates the events list layout, and its
     * tab title is read from the EventsTab's string resource.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<EventsTab>(
            R.layout.item_event_details_events_list,
            { rootView.resources.getString(it.title) },
            { view, position -> EventsViewHolder(view, position, onEventClick, onReminderClick) }
    )
    private val footer = rootView.findViewById<View>(R.id.footer)
    private val descriptionHeader = footer.findViewById<TextView>(R.id.descriptionHeader)
    private val descriptionView = footer.findViewById<TextView>(R.id.description)
    private val seasonEpisodeView = footer.findViewById<TextView>(R.id.seasonEpisode)
    private val releaseDateView = footer.findViewById<TextView>(R.id.releaseDate)
    private val countriesView = footer.findViewById<TextView>(R.id.countries)
    private val directorsView = footer.findViewById<TextView>(R.id.directors)
    private val writersView = footer.findViewById<TextView>(R.id.writers)
    private val actorsView = footer.findViewById<TextView>(R.id.actors)
    private val genresView = footer.findViewById<TextView>(R.id.genres)
    private val ageRestrictionView = footer.findViewById<TextView>(R.id.ageRestriction)
    private val programTypeView = footer.findViewById<TextView>(R.id.programType)
    private val screenshotsTitleView = footer.findViewById<TextView>(R.id.imagesTitle)
    private val screenshotsListView = footer.findViewById<RecyclerView>(R.id.images)
    private val shortDescription = footer.findViewById<TextView>(R.id.shortDescription)
    private val fullDescription = footer.findViewById<LinearLayout>(R.id.fullDescription)
    private val expand = footer.findViewById<Button>(R.id.expand)
    private val collapse = footer.findViewById<Button>(R.id.collapse)

    /**
     * renderContent does not reset this flag, so an expanded footer stays expanded when new
     * content is rendered.
     */
    private var expanded = false
    /**
     * Read once and applied to the bold label of every detail field built by setBoldTitleWithText.
     */
    private val titleColor = ContentDetailsUtils.getTitleColor(footer.context)

    /**
     * Both buttons only flip the flag and re-run the visibility logic. LinkMovementMethod lets
     * links in the linkified description be tapped. The screenshots list scrolls horizontally and
     * snaps items to its start.
     */
    init {
        expand.setOnClickListener {
            expanded = true
            updateDescription()
        }
        collapse.setOnClickListener {
            expanded = false
            updateDescription()
        }
        descriptionView.movementMethod = LinkMovementMethod.getInstance()
        shortDescription.movementMethod = LinkMovementMethod.getInstance()
        screenshotsListView.disableDefaultChangeAnimation()
        screenshotsListView.isNestedScrollingEnabled = false
        screenshotsListView.layoutManager =
                LinearLayoutManager(screenshotsListView.context, LinearLayoutManager.HORIZONTAL, false)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(screenshotsListView)
    }

    /**
     * Null or empty text hides the view. Because joinToString on an empty list gives "", a program
     * with no directors, or only blank names, hides directorsView entirely. This hiding matters
     * later, because updateDescriptionInternal counts visible detail views.
     */
    private fun setBoldTitleWithText(
            textView: TextView,
            @StringRes titleRes: Int,
            text: String?
    ) {
        val bold = if (text.isNullOrEmpty()) {
            null
        } else {
            val title = textView.resources.getString(titleRes)
            // The !! cannot throw here, since the null case was taken by the branch above.
            ContentDetailsUtils.getBoldTitleWithValue(title, titleColor, text!!)
        }
        textView.setTextOrHide(bold)
    }

    /**
     * The screenshot adapter sizes each image's width from the preview_span_count column count.
     * Only renderContent attaches it to the list.
     */
    private val adapter = DiffAdapter.create {
        register(Image::class.java, R.layout.item_screenshot, defaultMaxRecycledViewCount, false, {
            DiffAdapterUtils.setWidthByColumnCount(it, R.integer.preview_span_count)
            ScreenshotViewHolder(it)
        }, null)
    }

    /**
     * Before the first layout pass the short description has no layout, so lineCount is not yet
     * meaningful. The check is then deferred with post until the view has been measured.
     */
    private fun updateDescription() {
        if (shortDescription.layout == null) {
            shortDescription.post { updateDescriptionInternal() }
        } else {
            updateDescriptionInternal()
        }
    }

    /**
     * Example: if maxLines is 3 and the description wraps to 5 lines, expand is shown even when
     * every detail field is hidden.
     */
    private fun updateDescriptionInternal() {
        // Expanding makes sense when the short text is cut off or some detail fields have content
        val shouldShowExpand = shortDescription.lineCount > TextViewCompat.getMaxLines(shortDescription) ||
                shortDescription.text != shortDescription.layout?.text ||
                listOf(
                        seasonEpisodeView,
                        releaseDateView,
                        countriesView,
                        directorsView,
                        writersView,
                        actorsView,
                        genresView,
                        ageRestrictionView,
                        programTypeView,
                        screenshotsTitleView
                ).any { it.visible }

        // Exactly one of the two description views is shown. Expand appears only while collapsed
        // and collapse only while expanded, and both stay hidden when there is nothing more to
        // reveal.
        fullDescription.visible = expanded
        shortDescription.visible = !expanded
        expand.visible = shouldShowExpand && !expanded
        collapse.visible = shouldShowExpand && expanded || false
    }

    /**
     * A null content leaves every view as it was. Each call overwrites all fields, so stale values
     * from a previous event are replaced or hidden.
     */
    fun renderContent(content: PlayerScreen.Content.Event?, watchAvailabilityState: WatchAvailabilityState) {
        if (content != null) {
            purchases.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)
            with(content.item.info) {

                nameView.text = name
                subtitleView.setTextOrHide(subtitle)
                val start = timeFormat.format(this.startAt)
                val end = timeFormat.format(this.endAt)
                // Only the start's day is shown, so the air line reads as a day with a start and
                // end time.
                val day = UiDateHelper.getDayOfMonth(this.startAt)
                // A null availableUntil hides the line. A time that falls today shows only the
                // clock time, and any other day adds its day of month before it.
                availableUntilView.setTextOrHide(
                        info.availableUntil?.let {
                            val date = if (DateUtils.isToday(it.time)) {
                                timeFormat.format(it)
                            } else {
                                "${UiDateHelper.getDayOfMonth(it)}, ${timeFormat.format(it)}"
                            }
                            rootView.resources.getString(R.string.catchup_available_until, date)
                        }
                )
                // Future events and past catch-ups use different strings, and both receive day,
                // start and end as format arguments in that order.
                availableSinceView.setTextOrHide(
                        rootView.resources
                                .getString(
                                        if (isFuture) R.string.future_event_on_air else R.string.catchup_aired_on,
                                        day, start, end
                                )
                )
                // The header is hidden when the description is empty or only whitespace. The same
                // linkified text is put into both the full and the short view, so toggling
                // switches views without changing content.
                descriptionHeader.visible = descriptionHtml.isNotBlank()
                descriptionView.setTextOrHide(descriptionHtml.toLinkifiedSpannableString())
                shortDescription.setTextOrHide(descriptionHtml.toLinkifiedSpannableString())

                setBoldTitleWithText(
                        seasonEpisodeView,
                        R.string.serie,
                        seasonEpisodeLabel(rootView.context)
                )
                setBoldTitleWithText(ageRestrictionView, R.string.age_restrictions, ageRestrictionTag)

                with(content.item.program) {
                    setBoldTitleWithText(releaseDateView, R.string.year, productionYear?.toString())
                    // The singular or plural label is chosen from the unfiltered list size. The
                    // value joins the non-empty names with ", ", for example ["USA", "France"]
                    // becomes "USA, France".
                    setBoldTitleWithText(countriesView,
                            if (countries.size == 1) R.string.country else R.string.countries,
                            countries.filter { it.isNotEmpty() }.joinToString())
                    setBoldTitleWithText(directorsView, R.string.director, directors.filter { it.isNotEmpty() }.joinToString())
                    setBoldTitleWithText(writersView, R.string.story, writers.filter { it.isNotEmpty() }.joinToString())
                    setBoldTitleWithText(actorsView, R.string.actors, actors.filter { it.isNotEmpty() }.joinToString())
                    setBoldTitleWithText(genresView, R.string.genre, genres.filter { it.isNotEmpty() }.joinToString())
                    setBoldTitleWithText(programTypeView, R.string.program_type, programType)

                    // The adapter is reassigned on each render. Visibility of the screenshot title
                    // also feeds the expand decision.
                    adapter.showItems(preview)
                    screenshotsListView.adapter = adapter

                    screenshotsTitleView.visible = preview.isNotEmpty()
                    screenshotsListView.visible = preview.isNotEmpty()

                    // This call must run after every detail field above, because it reads their
                    // visibility to decide whether expand is offered.
                    updateDescription()
                }
            }

            // Up to two tabs are built, in this order: upcoming airings, then available
            // recordings. A tab is skipped when its list is empty.
            val eventsTabs = listOfNotNull(
                    content.item.futureEvents
                            .takeIf { it.isNotEmpty() }
                            ?.let { EventsTab(R.string.next_air, it) },
                    content.item.availableCatchups
                            .takeIf { it.isNotEmpty() }
                            ?.let { EventsTab(R.string.available_records, it) }
            )
            pagerAdapter.updateItems(eventsTabs)

            // With one tab, only the plain title is shown. With two, the tab strip is shown and
            // the title hidden. With none, the whole pager container is hidden.
            pager.adapter = pagerAdapter
            pagerContainer.visible = eventsTabs.size > 0
            title.visible = eventsTabs.size == 1
            title.text = eventsTabs.firstOrNull()?.let {
                title.resources.getString(it.title)
            }
            tabs.visible = eventsTabs.size > 1 || false
            // setupWithViewPager rebuilds the tabs from the adapter's page titles, so it runs
            // after updateItems.
            tabs.setupWithViewPager(pager)
            tabs.tabMode = TabLayout.MODE_FIXED
        }
    }

    /**
     * title is a string resource id, resolved by the pager adapter for the tab label and by
     * renderContent for the single-tab title.
     */
    private data class EventsTab(val title: Int, val list: List<ProgramEventItem>)

    /**
     * One pager page with a vertical list of events. Each row is an EventDetailsEventViewHolder
     * wired to the event and reminder callbacks.
     */
    private class EventsViewHolder(
            itemView: View,
            position: Int,
            onEventClick: (ProgramEventItem) -> Unit,
            onReminderClick: (ProgramEventInfoItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<EventsTab>(itemView, position) {
        private val list = itemView.findViewById<RecyclerView>(R.id.eventsList)
        private val adapter = DiffAdapter.create {
            register(ProgramEventItem::class.java, R.layout.item_catchip_details_event, defaultMaxRecycledViewCount, false, {
                EventDetailsEventViewHolder(
                        it,
                        onEventClick,
                        onReminderClick
                )
            }, null)
        }

        /**
         * Unlike the screenshots list, nested scrolling stays enabled for this vertical list.
         */
        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = adapter
            list.isNestedScrollingEnabled = true
            list.disableDefaultChangeAnimation()
        }

        /**
         * The tab's event list replaces the page's current items through the DiffAdapter.
         */
        override fun bind(item: EventsTab) {
            adapter.showItems(item.list)
        }
    }
}
