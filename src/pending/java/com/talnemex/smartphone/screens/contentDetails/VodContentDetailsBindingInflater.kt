/*
 * Wraps the generated binding's inflate call as a function object, so the fragment can pass it
 * where a three-argument inflater is expected.
 */
package com.talnemex.smartphone.screens.contentDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.FragmentVodContentDetailsBinding

/**
 * Inflates [FragmentVodContentDetailsBinding] for [VodContentDetailsFragment].
 */
private object VodContentDetailsBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentVodContentDetailsBinding {
    /**
     * The container may be null; all three arguments pass through unchanged.
     */
    override operator fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentVodContentDetailsBinding =
        FragmentVodContentDetailsBinding.inflate(inflater, container, attachToParent)
}
