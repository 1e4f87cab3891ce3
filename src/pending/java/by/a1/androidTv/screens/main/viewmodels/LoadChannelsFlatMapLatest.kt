package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.TvApplication
import by.a1.common.content.CardsContext
import by.a1.common.content.cards.CardInfo
import by.a1.common.helpers.time.Ntp

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge

class LoadChannelsFlatMapLatest(private val model: MainAndroidTvViewModel, private val groupId: String) {

    @Suppress("OPT_IN_USAGE")
    suspend infix fun FlowCollector<Any?>.collectChannels(channels: List<CardInfo>) {
        // Emit the channels immediately
        val immediateFlow = flow { emit(channels) }
        emitAll(immediateFlow)

        // Load updates for the first 15 channels and replace them by id
        val ntp = Ntp.getInstance(TvApplication.instance)
        // The timestamp comes from NTP time, not the device clock.
        val timestamp = ntp.currentTimeMillis
        // Only the first 15 ids are refreshed. The set drops duplicate ids.
        val channelIds = channels.map { it.id }.take(15)
        val newChannels = model.cardsRepository.loadMutationsTvX(channelIds.toSet(), timestamp, CardsContext.Screen(groupId))
        // Insertion order is kept, so updates replace entries in place: A,B,C plus B' gives
        // A,B',C.
        val map = channels.associateBy { it.id }.toMutableMap()
        for (it in newChannels) {
            map[it.id] = it
        }
        // The updated list is emitted after the load returns.
        emit(map.values.toList())
    }
}
