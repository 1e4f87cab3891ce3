package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState

// снапшот относится к контенту и его доступность уже определена
internal fun TvScreenViewModel.AvailabilitySnapshot.isResolvedFor(identity: ContentIdentity): Boolean =
    this.identity == identity &&
        state !is WatchAvailabilityState.Loading &&
        state !is WatchAvailabilityState.LoadingBeforeAgeCheck
