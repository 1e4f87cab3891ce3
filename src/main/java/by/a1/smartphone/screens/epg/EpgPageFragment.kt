/*
 * Shows one TV guide page: channel rows in a vertical grid, a horizontal day timeline, and a
 * filters button with a counter. initializeView builds the day range around NTP time, adds one
 * timeline cell per day, registers the row adapter and hands everything to a TvGuideHolder, whose
 * scroll callbacks go to the view model. onViewLifecycleCreated then collects the view model's
 * content states while the fragment is resumed, passing each to the holder and refreshing the
 * filter button and counter. The collector reads holder, so initializeView must have assigned it
 * first.
 */
package by.a1.smartphone.screens.epg

import android.os.Bundle
import android.view.View

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import by.a1.common.content.base.LoadingItem
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.helpers.time.Ntp
import by.a1.common.helpers.time.UiDateHelper
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentTvGuidePageBinding
import by.a1.smartphone.databinding.ItemTvGuideTimelineDayBinding
import by.a1.smartphone.features.filters.dialog.FiltersDialogFragment
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.channelDetails.ChannelDetailsFragmentArgs
import by.a1.smartphone.screens.programDetails.ProgramDetailsFragmentArgs
import by.a1.smartphone.util.view.setupForFiltersInFragment
import by.a1.smartphone.util.view.showDialog

import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addVisibleItemsPositionsListener
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.tv.guide.smartphone.TvGuideHolder

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import toothpick.ktp.KTP

/**
 * The view model gets the pageId from the navigation bundle and a Toothpick scope opened as a
 * child of the root scope, keyed by the view model class.
 */
class EpgPageFragment : MvvmDiFragment<FragmentTvGuidePageBinding, EpgPageViewModel>(
    createViewBinding = FragmentTvGuidePageBinding::inflate,
    dataClass = EpgPageViewModel::class,
    createViewModel = { _, bundle ->
        val args = EpgPageFragmentArgs.fromBundle(bundle)
        val viewModelToothpickScope = KTP
            .openRootScope()
            .openSubScope(EpgPageViewModel::class.java)
        EpgPageViewModel(args.pageId, viewModelToothpickScope)
    }
), FiltersDialogFragment.FilterDialogParent {

    // Lateinit: assigned at the end of initializeView and read by the state collector, so any
    // earlier read throws UninitializedPropertyAccessException.
    private lateinit var holder: TvGuideHolder<ShortChannelItem, ProgramEventItem>

    // A page embedded in navigation hides the toolbar, the status bar padding and the top timeline
    // border; a standalone page shows all three.
    override val showToolbar: Boolean
        get() = !args.isNavigationPage

    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    val args: EpgPageFragmentArgs by navArgs()

    // Starts as true, so the filters UI is shown from the first composition.
    override val isFiltersShown: MutableState<Boolean> = mutableStateOf<Boolean>(true)


    override fun setupFilters(view: ComposeView) {
        super.setupFilters(view)
    }

    // Lets the filters dialog send its selections to this page's view model.
    override val filterableVM: FilterableViewModel
        get() = data

    override val fragment: Fragment
        get() = this

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // The day range comes from config. For example, 2 days backward and 3 forward gives the
        // range -2..3, which is six day-start timestamps from the day before yesterday through
        // three days ahead.
        val config = data.globalConfig.baseConfig
        val pair: Pair<Int, Int> = config.epgPageDaysBackward to config.epgPageDaysForward
        val numberDaysBeforeCurrent: Int = pair.first
        val numberDaysAfterCurrent: Int = pair.second
        val appCtx = ApplicationBase.instance.applicationContext
        // Uses NTP time rather than the device clock, so a wrongly set phone clock does not move
        // the day range.
        val now = by.a1.common.helpers.time.Ntp.getOrCreate(appCtx).getCurrentTime()
        val days = (-numberDaysBeforeCurrent..numberDaysAfterCurrent)
            .map { com.talnemex.tv.guide.core.TvGuideUtils.getDayStartTime(it, now) }

        // Programs for this days range
        val startTimestamp = days.first()
        // The end is one full day after the last day's start, so the timeline also covers that
        // last day.
        val endTimestamp = days.last() + TimeUnit.DAYS.toMillis(1)

        // Setup timeline for days list
        days.forEach { dayStart ->
            val item = ItemTvGuideTimelineDayBinding.inflate(layoutInflater, binding.timelineLayout, true)
            // Each cell is attached to timelineLayout in the same order as days, so the cells line
            // up with the grid's per-day width.
            val date = Date(dayStart)
            item.dayOfMonth.text = UiDateHelper.getDayOfMonth(date)
            item.dayOfWeek.text = UiDateHelper.getDayOfWeek(date)
        }

        // Channels list
        val grid: RecyclerView = binding.grid
        // Notify when scrolls rows grid
        grid.addVisibleItemsPositionsListener { from, count ->
            data.onScrollChannels(from, from + count)
        }
        // Forwards to the view model whenever the channel list scrolls to its end.
        grid.addOnEndReachedListener { data.handleScrollNearToEnd() }
        binding.timelineTopBorder.isVisible = !args.isNavigationPage

        // Registers two row types: a loading placeholder that uses a stub holder, and channel rows
        // that carry their programs.
        val adapter: DiffAdapter = DiffAdapter.create {
            register<LoadingItem>(
                layoutRes = R.layout.item_loading,
                createHolder = { view: View -> StubViewHolder(view) }
            )
            register<TvGuideChannel<ShortChannelItem, ProgramEventItem>>(
                layoutRes = R.layout.item_tv_guide_channel,
                createHolder = { view: View ->
                    TvGuideChannelViewHolder(
                        view,
                        { channel ->
                            router.mainNavController.navigate(
                                R.id.destinationChannelDetails,
                                ChannelDetailsFragmentArgs(channel.id).toBundle(),
                            )
                        },
                        { event ->
                            router.mainNavController.navigate(
                                R.id.destinationProgramDetailsFragment,
                                ProgramDetailsFragmentArgs(event.id, event.channelId).toBundle(),
                            )
                            // Don't scroll to current on next update
                            if (event.type != EventType.CURRENT) {
                                // A current event is left out, so auto-scroll to the present still
                                // happens after returning from a live program.
                                data.disableAutoScrollOnce()
                            }
                        },
                        { event -> data.onChannelScrollToEvent(event) }
                    )
                }
            )
        }
        // timelineDayWidth adds the divider to the day cell width. For example, a 1200 px cell
        // plus a 1 px divider gives 1201 px per day. getCurrentTimeMs asks NTP again on every
        // call, so the current-time label tracks real time. The timeline idle callback is a no-op,
        // because onTimelineScrollTo already receives the idle flag.
        holder = TvGuideHolder<ShortChannelItem, ProgramEventItem>(
            list = grid,
            timelineScroll = binding.timelineScroll,
            currentTimeLabel = binding.currentTimeLabel,
            liveButton = binding.liveButton,
            adapter = adapter,
            getCurrentTimeMs = {
                Ntp.getOrCreate(ApplicationBase.instance).getCurrentTime()
            },
            loadingItem = LoadingItem,
            timelineDayWidth = resources.getDimensionPixelSize(R.dimen.tv_grid_timeline_day_width) + resources.getDimensionPixelSize(R.dimen.list_divider_size),
            onChannelsScrollIdleStateChanged = { isIdle: Boolean ->
                data.onScrollChannelsIdleStateChanged(isIdle)
            },
            onTimelineScrollIdleStateChanged = {},
            onTimelineScrollTo = { scrollStartTime, isIdle ->
                data.onTimelineScrollTo(scrollStartTime, isIdle)
            },
            timelineStartTimestamp = startTimestamp,
            timelineEndTimestamp = endTimestamp
        )

        // Filters button
        binding.filtersButton.setOnClickListener {
            // The button reacts only when filters are loaded and include group filters. Otherwise
            // a click does nothing.
            data.filters.value
                ?.takeIf { it.hasGroupFilters() }
                ?.let { loadedFilters ->
                    val originalOptionsGroup: List<CollectionFilter.OptionsGroup> = loadedFilters.filters.filterIsInstance<CollectionFilter.OptionsGroup>()
                    if (originalOptionsGroup.isNotEmpty()) {
                        // Only the groups "genres", "languages" and "countries" get a localized
                        // name. Any other id gets an empty name and is removed by the following
                        // filter.
                        val localized = originalOptionsGroup.map { group -> 
                            val name = when(group.id) {
                                "genres" -> getString(R.string.genres)
                                "languages" -> getString(R.string.languages)
                                "countries" -> getString(R.string.countries)
                                else -> ""
                            }
                            group.copy(name = name)
                        }.filter { it.name.isNotEmpty() }
                        
                        val filterData: CollectionFiltersItem = CollectionFiltersItem(
                            filters = localized,
                        )
                        val tag: String = "filters_tag"
                        // The fixed tag lets the dialog be found by the fragment manager.
                        showDialog(FiltersDialogFragment.newInstance(filterData), tag)
                    }
                }
        }

    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Binds the page state view to the view lifecycle, so it stops observing when the view is
        // destroyed.
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        // flowWithLifecycle pauses collection below RESUMED and restarts it on resume.
        // collectLatest cancels a half-finished update when a newer state arrives.
        viewScope.launch {
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { tvGuideState: TvGuideState<ShortChannelItem, ProgramEventItem> ->
                    holder.showState(tvGuideState)

                    // Filters
                    val loadedFilters: CollectionFiltersItem? = data.filters.value
                    // Sums the selected options across all option groups. For example, 2 selected
                    // genres and 1 selected language give 3. The result is null while filters are
                    // not loaded.
                    val totalFilterGroups: Int? = loadedFilters?.filters
                        ?.filterIsInstance<CollectionFilter.OptionsGroup>()
                        ?.sumOf { it.selectedOptions.size }
                    binding.run {
                        // Setup filters button state
                        filtersButton.setupForFiltersInFragment(context, args.isNavigationPage, data.filters.value)
                        // Setup filters counter
                        fabCounter.isVisible = totalFilterGroups != null && totalFilterGroups > 0
                        // When the count is null or 0, the text still becomes "null" or "0", but
                        // the counter is hidden at that point.
                        fabCounter.text = totalFilterGroups.toString()
                    }
                }
        }
    }
}
