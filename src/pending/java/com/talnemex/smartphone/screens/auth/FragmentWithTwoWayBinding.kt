/*
 * Keeps a CompoundButton's checked state and a MutableStateFlow<Boolean> in sync both ways. bindTo
 * first copies the flow's value into the button. A checked-change listener then writes toggles
 * into the flow, and a coroutine in viewScope pushes flow values back to the button while the
 * lifecycle is at least RESUMED.
 */
package com.talnemex.smartphone.screens.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.flowWithLifecycle
import androidx.viewbinding.ViewBinding
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

open class FragmentWithTwoWayBinding<T : ViewBinding, VM : ViewModel>(createViewBinding: (LayoutInflater, ViewGroup?, Boolean) -> T, dataClass: KClass<VM>, createViewModel: (MvvmBaseFragment<T, VM>, Bundle?) -> VM) : MvvmDiFragment<T, VM>(createViewBinding, dataClass, createViewModel) {
    private fun syncFieldFromChecked(field: MutableStateFlow<Boolean>, button: CompoundButton, isChecked: Boolean) {
        if (field.value != isChecked) {
            field.value = isChecked
        }
    }

    protected fun CompoundButton.bindTo(field: MutableStateFlow<Boolean>, onChange: ((Boolean) -> Unit)? = null) {
        isChecked = field.value
        setOnCheckedChangeListener { button, isChecked -> syncFieldFromChecked(field, button, isChecked) }
        // Push field changes back to the button while the fragment is resumed
        viewScope.launch {
            // Collection restarts each time the lifecycle returns to RESUMED and receives the
            // current value again. collectLatest cancels an unfinished handler when a newer value
            // arrives.
            field.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                if (this@bindTo.isChecked != it) {
                    this@bindTo.isChecked = it
                }
                // Runs for every collected value, including the first one, and is passed the
                // button's resulting state.
                onChange?.invoke(this@bindTo.isChecked)
            }
        }
    }
}
