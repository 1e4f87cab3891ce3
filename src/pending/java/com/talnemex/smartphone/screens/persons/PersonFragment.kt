/*
 * Shows one person's page: a header item followed by card blocks, backed by a view model built
 * from the person id in the fragment's arguments. The view model's state handler drives both the
 * page state view and a flow collected while resumed. Each emitted state is flattened into one
 * list for a diff adapter. initializeView sets up the list's layout, and the adapter is attached
 * only after the first state arrives.
 */
package com.talnemex.smartphone.screens.persons

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.actors.BlockPersonCards
import com.talnemex.common.content.actors.PersonItem
import com.talnemex.common.content.actors.PersonViewModel
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.BlockPersonCardsBinding
import com.talnemex.smartphone.databinding.FragmentPersonBinding
import com.talnemex.smartphone.databinding.SingleCollectionItemBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.navigateBack
import com.talnemex.smartphone.screens.blocks.banners.BlockCardsViewHolder
import com.talnemex.smartphone.screens.cards.CardsArgs
import com.talnemex.smartphone.screens.createCardsAdapter
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import recycler.applyDefaults
import toothpick.ktp.KTP

/**
 * The factory reads personId from the arguments bundle through PersonArgs and gives the view model
 * the root DI scope.
 */
class PersonFragment : MvvmDiFragment<FragmentPersonBinding, PersonViewModel>(
    FragmentPersonBinding::inflate,
    PersonViewModel::class,
    { bundle ->
        PersonViewModel(
            di = KTP.openRootScope(),
            id = PersonArgs.fromBundle(bundle).personId
        )
    }
) {
    override val toolbar
        get() = binding.toolbar

    // PersonItem is registered as full span and BlockPersonCards is not, so each row type gets its
    // own layout and view holder.
    private val adapter = DiffAdapter.create {
        register<PersonItem>(
            R.layout.person_item,
            isFullSpan = true
        ) { PersonViewHolder(SingleCollectionItemBinding.bind(it)) }

        register<BlockPersonCards>(
            R.layout.person_cards,
            isFullSpan = false
        ) {
            // Show all opens the cards screen with the block's name, cards context and content
            // types, typed as PersonCards for this view model's id, with false as the last
            // argument.
            BlockCardsViewHolder(
                binding = BlockPersonCardsBinding.bind(it),
                cardsAdapter = createCardsAdapter(router),
                onShowAll = {
                    router.navController.navigate(
                        R.id.cards_action,
                        CardsArgs(
                            it.name,
                            CardsType.PersonCards(viewModel.id),
                            it.cardsContext,
                            it.type.contentTypes.toTypedArray(),
                            false
                        ).toBundle()
                    )
                }
            )
        }
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.apply {
            toolbar.setNavigationOnClickListener { navigateBack() }
            list.layoutManager = LinearLayoutManager(requireContext())
            list.attachRecyclerBottomPadding()
            list.applyDefaults()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The page state view follows the same state handler as the list, bound to the view
        // lifecycle.
        binding.pageStateView.bindState(viewLifecycleOwner, viewModel.stateHandler)
        viewModel.stateHandler.stateFlow().collectWhenResumed {
            val personItem = it.personItem
            // Only BlockPersonCards blocks are kept, and other block kinds are dropped; each kept
            // block gets its type localized with the fragment's resources.
            val blocks = it.blocks
                .filterIsInstance<BlockPersonCards>()
                .map { cards ->
                    cards.copy(
                        type = cards.type.localize(resources)
                    )
                }

            // The header always comes first, so a header plus two card blocks gives a three-item
            // list.
            adapter.setItems(listOf(personItem, *blocks.toTypedArray()))

            // Attach the adapter only once the first state has been delivered
            if (binding.list.adapter !== adapter) binding.list.adapter = adapter
        }
    }
}
