/*
 * Shows one page of the TV guide: a grid of channels and their programs over a window of days
 * around the current network-synced time, plus a filters button. initializeView builds that window
 * from config, adds a header per day and sets up the TvGuideHolder, which lays out the grid and
 * timeline and sends range, buffering and time changes back to the view model.
 * onViewLifecycleCreated then feeds each page state from the view model into the holder and
 * refreshes the filter badge. Clicks on rows open the channel or program details screens, and the
 * filters button opens a dialog built from the current option groups.
 */
package com.talnemex.smartphone.screens.epg

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import appcontext.AppContextProvider
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.helpers.time.TimeFormat
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentTvGuidePageBinding
import com.talnemex.smartphone.databinding.TvGuideDateHeaderBinding
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.channelDetails.ChannelDetailsArgs
import com.talnemex.smartphone.screens.programDetails.ProgramDetailsArgs
import com.talnemex.smartphone.util.view.DialogHelper
import com.talnemex.smartphone.util.view.updateFiltersButton
import com.talnemex.tv.guide.core.TvGuideTime
import com.talnemex.tv.guide.smartphone.TvGuideHolder
import filters.CollectionFiltersHost
import guide.ChannelWithEvents
import holders.LoadingViewHolder
import recycler.addScrollNearEndListener
import recycler.setRangeChangeListener
import toothpick.ktp.KTP
import java.util.Date

class EpgPageFragment :
    MvvmDiFragment<FragmentTvGuidePageBinding, EpgPageViewModel>(
        FragmentTvGuidePageBinding::inflate,
        EpgPageViewModel::class,
        {
            /**
             * The page id is read straight from the fragment's argument bundle, and the view model
             * gets its own Toothpick subscope under the root scope.
             */
            EpgPageViewModel(
                EpgPageFragmentArgs.fromBundle(it).pageId,
                KTP.openRootScope().openSubScope(EpgPageViewModel::class.java)
            )
        }),
    FiltersDialogFragment.FilterDialogParent {
    val args by navArgs<EpgPageFragmentArgs>()
    // When the page is embedded, the base fragment shows no toolbar and applies no insets.
    override val isToolbarEnabled: Boolean
        get() = !args.isEmbedded
    override val isInsetsEnabled: Boolean
        get() = !args.isEmbedded
    override val fragment: Fragment
        get() = this
    override val filterController: CollectionFiltersHost
        get() = viewModel
    // Backed by visibilityState, which is declared at the end of the class and starts as true.
    override val dialogOpenState: MutableState<Boolean>
        get() = visibilityState
    // Assigned only in initializeView and read by the state collector, so initializeView has to
    // run before any state is delivered.
    private lateinit var holder: TvGuideHolder<ShortChannelItem, ProgramEventItem>

    // Does nothing unless filters are loaded and include group filters.
    private fun onFilterClick(view: View) {
        val filters = viewModel.filters.value ?: return
        if (!filters.hasGroupFilters()) return

        filters.filters.filterIsInstance<CollectionFilter.OptionsGroup>()
            .takeIf { it.isNotEmpty() }
            ?.map {
                // Each option group gets a localized title for three known ids and an empty name
                // for any other id. The filter below drops groups with an empty name, so only
                // those three kinds reach the dialog.
                it.copy(
                    name = when (it.id) {
                        "languages" -> getString(R.string.languages)
                        "countries" -> getString(R.string.countries)
                        "genres" -> getString(R.string.genres)
                        else -> ""
                    }
                )
            }
            ?.filter { it.name.isNotEmpty() }
            ?.let {
                DialogHelper.show(
                    this@EpgPageFragment,
                    FiltersDialogFragment.newInstance(
                        CollectionFiltersItem(
                            filters = it
                        )
                    ),
                    "filters_tag"
                )
            }
    }

    // The date window is measured in whole days around the NTP time. For example, with 2 days
    // backward and 3 forward, the range -2..3 gives six day starts.
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        val baseConfig = viewModel.configRepository.baseConfig
        val (daysBackward, daysForward) =
            baseConfig.epgPageDaysBackward to baseConfig.epgPageDaysForward
        val context = AppContextProvider.getContext().applicationContext
        val t = Ntp.getInstance(context).getCurrentTime()
        val dates = (-daysBackward..daysForward).map { TvGuideTime.getDayStart(it, t) }
        // The grid spans from the start of the first day to the end of the last day. That is why
        // one full day of 86,400,000 ms is added to the last day start rather than using the start
        // itself.
        val startTime = dates.first()
        val endTime = dates.last() + 86_400_000L // 24H
        dates.forEach {
            // Passing true attaches each header to datesContainer as it is inflated, in the same
            // order as dates.
            val field = TvGuideDateHeaderBinding.inflate(layoutInflater, binding.datesContainer, true)
            field.day.text = TimeFormat.formatDay(Date(it))
            field.date.text = TimeFormat.formatDate(Date(it))
        }
        // The view model receives the first value and the sum of both values, not the raw second
        // value.
        binding.grid.setRangeChangeListener { first, last -> viewModel.updateVisibleRange(first, first + last) }
        // More content is requested from this scroll listener, since the holder's onLoadNext
        // callback does nothing.
        binding.grid.addScrollNearEndListener { viewModel.handleScrollNearToEnd() }

        // The timeline's top border is hidden in embedded mode
        binding.timelineTopBorder.visibility = if (args.isEmbedded) View.GONE else View.VISIBLE

        holder = TvGuideHolder(
            binding.grid,
            binding.timeline,
            binding.dateLabel,
            binding.timeLabel,
            diffAdapter = DiffAdapter.create {
                // Loader rows and channel rows are the only two item types the adapter can bind.
                // Any other item class in the list would have no registered layout.
                register(
                    LoadingItem::class.java,
                    R.layout.tv_guide_loader,
                    dependencies,
                    false,
                    { LoadingViewHolder(it) },
                    null
                )
                register(
                    ChannelWithEvents::class.java,
                    R.layout.tv_guide_virtual_channel,
                    dependencies,
                    false,
                    { view ->
                        TvGuideChannelViewHolder(
                            view,
                            {
                                router.navController.navigate(
                                    R.id.channel_details,
                                    ChannelDetailsArgs(it.id).toBundle()
                                )
                            },
                            {
                                router.navController.navigate(
                                    R.id.program_details,
                                    ProgramDetailsArgs(
                                        it.id,
                                        it.channelId
                                    ).toBundle()
                                )
                                // The program details screen is always opened. Only for events
                                // that are not CURRENT does the view model also get release
                                // called.
                                if (it.type != EventType.CURRENT) {
                                    viewModel.release()
                                }
                            },
                        ) { viewModel.scrollToEvent(it) }
                    },
                    null
                )
            },
            getCurrentTime = {
                Ntp.getInstance(AppContextProvider.getContext())
                    .getCurrentTime()
            },
            loaderItem = LoadingItem,
            heightOfOneHour = resources.getDimensionPixelSize(R.dimen.tv_guide_item_height) + resources.getDimensionPixelSize(
                R.dimen.tv_guide_header_height
            ),
            onBufferingStateChanged = { viewModel.setTvGuideEnabled(isBuffering = it) },
            onLoadNext = {},
            updateCurrentTime = { newTime, force ->
                viewModel.setCurrentTime(
                    newTime,
                    force
                )
            },
            startTime = startTime,
            endTime = endTime,
        )
        binding.filtersButton.setOnClickListener { onFilterClick(it) }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.pageStateView.bind(viewLifecycleOwner, viewModel.stateHandler)
        // Each state is given to the holder first, and only then is the filter badge recomputed
        // from the latest filters.
        viewModel.stateHandler.stateFlow.collectWhenResumed {
            holder.updateState(it)

            // Handle filter count
            val selectedCount = viewModel.filters.value?.filters
                ?.filterIsInstance<CollectionFilter.OptionsGroup>()
                ?.sumOf { group -> group.selectedOptions.size }
            binding.filtersButton.updateFiltersButton(
                context, args.isEmbedded,
                viewModel.filters.value
            )
            // The badge shows the total number of selected options across all option groups. It is
            // hidden when that total is zero or when filters are not loaded yet.
            binding.fabCounter.visibility =
                if (selectedCount != null && selectedCount > 0) View.VISIBLE else View.GONE
            binding.fabCounter.text = "$selectedCount"
        }
    }

    // Starts as true and is handed to the filters dialog through dialogOpenState.
    private val visibilityState = mutableStateOf(true)

}
