/*
 * Exposes the generated binding's inflate function, which takes an inflater, an optional parent
 * and an attach flag, as a reusable function object.
 */
package by.a1.smartphone.screens.contentDetails

import android.view.LayoutInflater
import android.view.ViewGroup
import by.a1.smartphone.databinding.FragmentVodContentDetailsBinding

private object VodContentDetailsBindingInflater :
    Function3<LayoutInflater, ViewGroup?, Boolean, FragmentVodContentDetailsBinding> by FragmentVodContentDetailsBinding::inflate
