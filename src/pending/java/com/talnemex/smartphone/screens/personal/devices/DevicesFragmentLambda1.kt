/*
 * Two-argument factory that builds a DevicesViewModel, ignoring both the fragment receiver and the
 * Bundle. It opens a Toothpick subscope of the root scope, keyed by the DevicesViewModel class,
 * and passes that scope to the view model's constructor.
 */
package com.talnemex.smartphone.screens.personal.devices

import android.os.Bundle
import bindings.FragmentDevicesBinding
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlin.jvm.internal.Lambda
import toothpick.ktp.KTP

internal class DevicesFragmentLambda1 private constructor() :
    Lambda<DevicesViewModel>(
        2
    ),
    Function2<MvvmBaseFragment<FragmentDevicesBinding, DevicesViewModel>, Bundle, DevicesViewModel>{
    override fun invoke(
        `$this$null`: MvvmBaseFragment<FragmentDevicesBinding, DevicesViewModel>,
        it: Bundle,
    ): DevicesViewModel {
        val scope = KTP.openRootScope().openSubScope(DevicesViewModel::class.java)
        return DevicesViewModel(scope)
    }

    companion object {
        @JvmField val instance = DevicesFragmentLambda1()
    }
}
