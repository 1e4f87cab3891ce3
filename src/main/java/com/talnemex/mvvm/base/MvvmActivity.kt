/*
 * Base activity that inflates a view binding, sets it as the content view, and obtains its
 * ViewModel through ViewModelProvider with a ViewModelFactory wrapping createViewModel. Subclasses
 * supply the binding builder, the ViewModel builder and the ViewModel class. They then do their
 * setup in onInitializationFinished, once binding and data are both set.
 */
package com.talnemex.mvvm.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.talnemex.mvvm.factory.ViewModelFactory

abstract class MvvmActivity<T : ViewBinding, V : ViewModel>(
    private val createViewBinding: (LayoutInflater) -> T,
    private val createViewModel: (MvvmActivity<T, V>, Bundle) -> V,
    private val dataClass: Class<V>
) : AppCompatActivity() {
    protected lateinit var binding: T
    protected lateinit var data: V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createViewBinding(layoutInflater)
        setContentView(binding.root)
        // The builder gets the intent extras, or an empty Bundle when there are none.
        data = ViewModelProvider(this, ViewModelFactory {
            createViewModel(this, intent?.extras ?: Bundle())
        }).get(dataClass)

        onInitializationFinished(savedInstanceState)
    }

    protected open fun onInitializationFinished(savedData: Bundle?) {}
}
