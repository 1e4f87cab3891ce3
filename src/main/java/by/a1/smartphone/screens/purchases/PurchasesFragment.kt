/*
 * Shows the user's purchases in a list that loads more as it is scrolled, using
 * PurchasesViewModel. initializeView sets up the RecyclerView and asks the view model for more
 * data when the list nears its end. onViewLifecycleCreated binds the page state view to the view
 * model's state handler and renders each content update while the fragment is resumed. A loading
 * row is added after the loaded items while a load is in progress.
 */
package by.a1.smartphone.screens.purchases

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import by.a1.common.content.base.LoadingItem
import by.a1.common.viewmodels.PurchasesViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentPurchasesBinding
import by.a1.smartphone.screens.createPurchasesAdapter
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.util.view.attachBottomContentPadding
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class PurchasesFragment : MvvmDiFragment<FragmentPurchasesBinding, PurchasesViewModel>(
    FragmentPurchasesBinding::inflate,
    PurchasesViewModel::class,
    { _, _ -> PurchasesViewModel() }
) {
    // Built on first access and then reused, so the list and the content collector share one
    // adapter.
    private val purchaseAdapter: DiffAdapter by lazy {
        createPurchasesAdapter(router)
    }

    override val useStatusBarPadding = false

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        binding.list.apply {
            disableDefaultChangeAnimation()
            layoutManager = LinearLayoutManager(context)
            // Reaching the end of the list asks the view model for the next portion of purchases.
            addOnEndReachedListener { data.handleScrollNearToEnd() }
            attachBottomContentPadding()
            adapter = purchaseAdapter
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler, {
            // The callback given to the page state view opens the sign-in destination.
            findNavController().navigate(R.id.actionSignIn)
        })

        viewScope.launch {
            // Collection pauses when the lifecycle drops below RESUMED and restarts on resume.
            // collectLatest drops an unfinished render when a newer state arrives.
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                // For example, three loaded items while a load is running give four rows, with
                // LoadingItem last.
                purchaseAdapter.showItems(
                    it.items + listOfNotNull(if (it.isLoading) LoadingItem else null)
                )
            }
        }
    }
}
