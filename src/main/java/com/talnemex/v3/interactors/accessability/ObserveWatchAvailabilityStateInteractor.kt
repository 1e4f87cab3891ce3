package com.talnemex.v3.interactors.accessability

import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.ObserveWatchAvailabilityState
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable
import toothpick.ktp.KTP

/**
 * Whether the content can be watched now, updated as sign-in, purchases or the PIN change: hands on
 * to the app's [ObserveWatchAvailabilityState].
 */
class ObserveWatchAvailabilityStateInteractor : ObservableInteractor<WatchAvailabilityState, PlayableContentInfo> {
    override fun interact(params: PlayableContentInfo): Observable<WatchAvailabilityState> = flowAsObservable {
        KTP.openRootScope().getInstance(ObserveWatchAvailabilityState::class.java)(params.toWatchAvailabilityParams())
    }
}
