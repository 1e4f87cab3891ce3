/*
 * Builds a ProgramDetailsViewModel from a fragment's argument bundle. The bundle is parsed into
 * ProgramDetailsArgs, and its program, channel and event ids are passed to the view model along
 * with the Toothpick root scope opened through KTP.
 */
package com.talnemex.smartphone.screens.programDetails

import android.os.Bundle
import by.a1.common.content.programs.ProgramDetailsViewModel
import com.talnemex.mvvm.base.MvvmBaseFragment
import params.PaymentsHistoryParams
import toothpick.ktp.KTP

object ProgramDetailsViewModelProvider : Function2<MvvmBaseFragment<PaymentsHistoryParams, ProgramDetailsViewModel>, Bundle, ProgramDetailsViewModel> {
    override fun invoke(
        fragment: MvvmBaseFragment<PaymentsHistoryParams, ProgramDetailsViewModel>,
        bundle: Bundle
    ): ProgramDetailsViewModel {
        val args = ProgramDetailsArgs.fromBundle(bundle)
        return ProgramDetailsViewModel(KTP.openRootScope(), args.programId, args.channelId, args.eventId)
    }
}
