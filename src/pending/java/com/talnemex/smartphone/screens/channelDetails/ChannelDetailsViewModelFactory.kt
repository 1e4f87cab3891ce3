/*
 * Builds the channel details view model from fragment arguments. It parses the bundle with
 * `ChannelDetailsArgs` and passes its fields along with the Toothpick root scope.
 */
package com.talnemex.smartphone.screens.channelDetails

import android.os.Bundle
import by.a1.common.content.channels.ChannelDetailsViewModel
import com.talnemex.mvvm.base.MvvmBaseFragment
import toothpick.ktp.KTP

/**
 * The fragment parameter is not read, and each call creates a new view model.
 */
internal object ChannelDetailsViewModelFactory : (MvvmBaseFragment<*, ChannelDetailsViewModel>, Bundle) -> ChannelDetailsViewModel {
    override fun invoke(fragment: MvvmBaseFragment<*, ChannelDetailsViewModel>, arguments: Bundle): ChannelDetailsViewModel {
        val args = ChannelDetailsArgs.fromBundle(arguments)
        return ChannelDetailsViewModel(
            rootScope = KTP.openRootScope(),
            contentId = args.contentId,
            contentSlug = args.contentSlug,
            from = args.from
        )
    }
}
