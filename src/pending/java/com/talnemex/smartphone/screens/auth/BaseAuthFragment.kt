/*
 * Auth screens built on this base ask for confirmation before leaving when isDirty is true. Both
 * the toolbar Up button and the system back button go through confirmExit, which either shows
 * ConfirmExitDialog or navigates back at once. Confirming the dialog calls onExitConfirmed, which
 * dismisses it and then navigates back.
 */
package com.talnemex.smartphone.screens.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.lifecycle.ViewModel
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.screens.base.FragmentNavigation
import com.talnemex.smartphone.util.view.DialogHelper
import kotlin.reflect.KClass
import x2.a_2

abstract class BaseAuthFragment<
        T : a_2,
        V : ViewModel
        >(
    createViewBinding: (LayoutInflater, ViewGroup?, Boolean) -> T,
    dataClass: KClass<V>,
    createViewModel: MvvmBaseFragment<T, V>.(Bundle?) -> V
) : FragmentWithTwoWayBinding<T, V>(createViewBinding, dataClass, createViewModel),
    ConfirmExitDialog.Listener {

    private var dirty = false

    // Whether leaving the screen has to be confirmed first
    open val isDirty: Boolean
        get() = dirty

    private fun confirmExit() {
        if (isDirty) {
            DialogHelper.show(this, ConfirmExitDialog.Args.create(), "TAG_ARE_YOU_SURE")
        } else {
            FragmentNavigation.navigateBack(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the Up arrow is consumed; other items return false so other handlers can take them.
        return if (item.itemId == android.R.id.home) {
            confirmExit()
            true
        } else {
            false
        }
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, so it only acts while the fragment is
        // started.
        mainActivity?.onBackPressedDispatcher?.addCallback(this) {
            confirmExit()
        }
    }

    override fun onExitConfirmed(dialog: ConfirmExitDialog) {
        dialog.dismiss()
        FragmentNavigation.navigateBack(this)
    }
}
