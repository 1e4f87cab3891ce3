/*
 * Builds the audioshow details view model from the navigation arguments in a Bundle, opening a
 * Toothpick subscope of the root scope keyed by the view model class.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import android.os.Bundle
import by.a1.common.content.ContentIdentity
import com.talnemex.mvvm.base.MvvmBaseFragment
import params.PaymentsHistoryParams
import toothpick.ktp.KTP
import by.a1.common.features.contentDetails.audioshow.AudioshowDetailsViewModel

object AudioshowDetailsViewModelFactory : (MvvmBaseFragment<PaymentsHistoryParams, AudioshowDetailsViewModel>, Bundle) -> AudioshowDetailsViewModel {
    override fun invoke(
        fragment: MvvmBaseFragment<PaymentsHistoryParams, AudioshowDetailsViewModel>,
        bundle: Bundle
    ): AudioshowDetailsViewModel {
        // Only the bundle is used; the fragment argument is ignored.
        val args = AudioshowDetailsArgs.fromBundle(bundle)
        // If both audioshowId and partId are null, partId!! throws NullPointerException. The
        // autoplay flag becomes startedFromLink.
        return AudioshowDetailsViewModel(
            scope = KTP.openRootScope().openSubScope(AudioshowDetailsViewModel::class),
            // Without an audioshow id the screen is opened for a single part
            id = args.audioshowId?.let { ContentIdentity.audioshow(it) }
                ?: ContentIdentity.audioshowPart(args.partId!!),
            startedFromLink = args.autoplay
        )
    }
}
