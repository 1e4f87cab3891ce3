/*
 * Opens the details screen that fits a content item's type. Launch extras go to the view model.
 * When a ready state arrives, the activity records the type, inflates the content-details
 * navigation graph, and picks the graph's start destination from that type. It then installs the
 * graph on the navigation controller of the container view, passing the id and type as start
 * arguments. States other than ready change nothing.
 */
package com.talnemex.androidtv.activity.contentdetails

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import resources.IdRes
import resources.NavigationRes
import databinding.ActivityContentDetailsBinding
import com.talnemex.core.MvvmBaseActivity
import com.talnemex.mvvm.base.ActivityBindingDelegate
import by.a1.common.content.ContentIdentity

class ContentDetailsActivity : MvvmBaseActivity<ActivityContentDetailsBinding, ContentDetailsActivityViewModel, ContentDetailsState>() {
    override val binding: ActivityContentDetailsBinding by ActivityBindingDelegate { activity: AppCompatActivity ->
        ActivityContentDetailsBinding.inflate(activity.layoutInflater)
    }

    override val viewModel: ContentDetailsActivityViewModel by viewModels()

    /**
     * This is set in renderState before navigateToDetails runs, because typeToFragmentId reads
     * this field rather than a parameter. Reversing that order would use the previous type, which
     * is null on the first ready state.
     */
    private var contentType: ContentIdentity.Type? = null

    /**
     * Returns null for any other type, and also while no type has been recorded yet.
     */
    private fun typeToFragmentId() = when (contentType) {
        ContentIdentity.Type.MOVIE -> IdRes.content_details_movie
        ContentIdentity.Type.SERIES -> IdRes.content_details_series
        ContentIdentity.Type.CHANNEL -> IdRes.content_details_channel
        ContentIdentity.Type.EVENT -> IdRes.content_details_event
        else -> null
    }

    private fun navigateToDetails(id: String, type: ContentIdentity.Type) {
        // The id and type become the start destination's arguments, and the type is stored as its
        // enum value.
        val args = bundleOf("id" to id, "type" to type)

        val navController = Navigation.findNavController(this, IdRes.container)
        val graph = navController.navInflater.inflate(NavigationRes.content_details_graph)
        // Start the graph at the details screen matching the content type, if there is one
        typeToFragmentId()?.let { graph.setStartDestination(it) }
        // Each ready state inflates a fresh graph and sets it again, so the screen starts over at
        // the chosen destination.
        navController.setGraph(graph, args)
    }

    override fun renderState(dataState: ContentDetailsState) {
        // Only the ready state triggers navigation; every other state is ignored here.
        if (dataState is ContentDetailsState.ContentDetailsReady) {
            this.contentType = dataState.type
            navigateToDetails(dataState.id, dataState.type)
        }
    }

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        viewModel.handleArguments(intent.extras)
    }
}
