/*
 * Forwards a toolbar back press to the fragment, reading backAction at each call so a reassigned
 * action is used.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

internal class AudioshowToolbarBackAction(private val fragment: AudioshowDetailsFragment) : () -> Unit {
    override fun invoke() {
        fragment.backAction.invoke()
    }
}
