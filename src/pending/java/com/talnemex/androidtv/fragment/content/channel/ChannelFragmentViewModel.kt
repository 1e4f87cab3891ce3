/*
 * Loads a channel's details by id and turns them into screen state. Fetching runs on the io
 * scheduler, mapping runs on the computation scheduler and the result is set as state on the main
 * thread. Day selection reads the days held in the current Content state. It then swaps in that
 * day's programs and rebuilds the day selector. So selectDay and buildDayItems need a load to have
 * produced a Content state first, or their casts throw.
 */
package com.talnemex.androidtv.fragment.content.channel

import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragmentState
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsViewModel
import com.talnemex.v3.interactors.channels.ObserveChannelDetailsByIdInteractor
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.EventsByDay
import com.talnemex.v3.items.SelectableItem
import kotlinx.coroutines.flow.update
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import viewmodels.DayItemViewModel
import viewmodels.ProgramEventViewModel

class ChannelFragmentViewModel : ContentDetailsViewModel() {
    /**
     * Converts the interactor's channel details into the state object passed to setState.
     */
    private val mapper = ChannelContentMapper()
    private val interactor = ObserveChannelDetailsByIdInteractor()

    override fun loadContentDetails(contentId: String) {
        // An error only prints its stack trace, so the last state stays on screen and no error
        // state is set.
        addSubscription(
            interactor.observe(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map { mapper.map(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setState(it)
                }, {
                    it.printStackTrace()
                })
        )
    }

    /**
     * Marks only the day whose id matches as selected: days "a","b","c" with selectedDayId "b"
     * give selections false, true, false.
     */
    private fun buildDayItems(selectedDayId: String): List<SelectableItem<Day>> =
        ((state.value as ContentDetailsFragmentState.Content).days as List<EventsByDay>).map {
            SelectableItem(it.item, it.item.id == selectedDayId)
        }

    /**
     * The position is stored before the lookup, so it is recorded even when no day matches the id.
     */
    fun selectDay(selectedDayId: String, position: Int) {
        setSelectedContentDayPosition(position)
        val events = ((state.value as ContentDetailsFragmentState.Content).days as List<EventsByDay>)
            .find { it.item.id == selectedDayId }?.events
            ?.map { ProgramEventViewModel(item = it) }

        // The state is only updated when the selected day was found
        if (events != null) {
            // The new state is a copy of the current Content state with programs, day items and
            // position replaced together; all other fields are kept.
            mutableState.update {
                (it as ContentDetailsFragmentState.Content).copy(
                    programs = events,
                    dayItems = buildDayItems(selectedDayId).map { DayItemViewModel(item = it) },
                    selectedDayPosition = position
                )
            }
        }
    }
}
