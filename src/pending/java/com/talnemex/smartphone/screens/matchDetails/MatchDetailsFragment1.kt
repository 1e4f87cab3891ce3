package com.talnemex.smartphone.screens.matchDetails

import android.os.Bundle
import binding.PaymentsHistoryParams
import com.talnemex.mvvm.base.MvvmBaseFragment
import toothpick.ktp.KTP

/**
 * Provides [MatchDetailsViewModel] from [MatchDetailsFragment] args
 */
@Suppress("FunctionName")
fun MatchDetailsViewModelFactory() = { _: MvvmBaseFragment<PaymentsHistoryParams, MatchDetailsViewModel>, args: Bundle ->
    val matchArgs = MatchDetailsArgs.fromBundle(args)
    MatchDetailsViewModel(KTP.openRootScope(), matchArgs.matchId, matchArgs.eventId, matchArgs.autoplay)
}
