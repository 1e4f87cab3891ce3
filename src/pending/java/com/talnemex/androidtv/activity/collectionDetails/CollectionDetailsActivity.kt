/*
 * Shows the details of one collection. At start the activity hands its launch extras to the view
 * model, then turns each state it receives into views: an error label, a progress bar, or, once
 * content arrives, a details fragment. That fragment goes into the fragment container and gets the
 * collection under the "item" key.
 */
package com.talnemex.androidtv.activity.collectionDetails

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import resources.IdRes
import databinding.ActivityCollectionDetailsBinding
import com.talnemex.androidtv.fragment.singlecollection.collectiondetails.CollectionDetailsFragment
import com.talnemex.core.MvvmBaseActivity
import com.talnemex.mvvm.base.ActivityBindingDelegate
import com.talnemex.v3.items.ShortCollectionItem

class CollectionDetailsActivity : MvvmBaseActivity<ActivityCollectionDetailsBinding, CollectionDetailsActivityViewModel, CollectionDetailsState>() {
    override val binding: ActivityCollectionDetailsBinding by ActivityBindingDelegate { activity: AppCompatActivity ->
        ActivityCollectionDetailsBinding.inflate(activity.layoutInflater)
    }

    override val viewModel: CollectionDetailsActivityViewModel by viewModels()

    override fun renderState(dataState: CollectionDetailsState) {
        // Both flags come from the same state, so at most one of these two views is visible, and a
        // content state hides both.
        binding.tvErrorMessage.isVisible = dataState is CollectionDetailsState.CollectionDetailsError

        binding.progressBar.isVisible = dataState is CollectionDetailsState.CollectionDetailsLoading

        if (dataState is CollectionDetailsState.CollectionDetailsContent) {
            showDetailsFragment(dataState.item)
        }
    }

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        viewModel.handleArguments(intent.extras)
    }

    /**
     * The fragment reads its collection from the "item" argument, the same key the view model
     * reads from the activity's extras.
     */
    private fun showDetailsFragment(item: ShortCollectionItem) {
        CollectionDetailsFragment().apply {
            arguments = bundleOf("item" to item)
        }.also { fragment ->
            supportFragmentManager.beginTransaction().apply {
                // Replace rather than add, so each later content state swaps the shown fragment
                // instead of stacking another one on top.
                replace(IdRes.fragmentContainer, fragment)
                commit()
            }
        }
    }
}
