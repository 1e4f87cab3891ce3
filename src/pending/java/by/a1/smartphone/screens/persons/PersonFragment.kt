package by.a1.smartphone.screens.persons

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import by.a1.common.content.CardsType
import by.a1.common.content.actors.BlockPersonCards
import by.a1.common.content.actors.PersonItem
import by.a1.common.content.actors.PersonViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ComposeViewWrapContentBinding
import by.a1.smartphone.databinding.FragmentPersonBinding
import by.a1.smartphone.databinding.ItemBlockBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.blocks.banners.BlockViewHolder
import by.a1.smartphone.screens.cards.CardsFragmentArgs
import by.a1.smartphone.screens.createHorizontalCardsAdapter
import by.a1.smartphone.util.view.attachBottomContentPadding
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import android.content.res.Resources
import by.a1.common.content.actors.PersonCardsType

/**
 * The view model is built from the navigation bundle, so PersonFragmentArgs.fromBundle must find
 * the person id there.
 */
class PersonFragment : MvvmDiFragment<FragmentPersonBinding, PersonViewModel>(
    createViewBinding = { layoutInflater, viewGroup, b ->
        FragmentPersonBinding.inflate(layoutInflater, viewGroup, b)
    },
    dataClass = PersonViewModel::class,
    createViewModel = { _, bundle ->
        val args = PersonFragmentArgs.fromBundle(bundle)
        PersonViewModel(KTP.openRootScope(), args.id)
    }
) {

    override val toolbar: Toolbar get() = binding.toolbar

    private val adapter = DiffAdapter.create {
        register(
            PersonItem::class.java,
            R.layout.compose_view_wrap_content,
            defaultMaxRecycledViewCount,
            true,
            { _, view -> PersonViewHolder(ComposeViewWrapContentBinding.bind(view)) },
            null
        )
        register(
            BlockPersonCards::class.java,
            R.layout.item_block,
            defaultMaxRecycledViewCount,
            false,
            { _, view ->
                val binding = ItemBlockBinding.bind(view)
                // Each block holder gets its own horizontal cards adapter, so rows never share
                // card state.
                val cardsAdapter = createHorizontalCardsAdapter(router)
                // Opens the full cards screen for this block, scoped to the person through data.id
                // and to the block's content types.
                BlockViewHolder(binding, cardsAdapter) { block: BlockPersonCards ->
                    router.mainNavController.navigate(
                        R.id.actionCardsFragment,
                        CardsFragmentArgs(
                            block.name,
                            CardsType.PersonCards(data.id, block.type.cardConfigScreen),
                            block.cardsContext,
                            block.type.contentTypes.toTypedArray(),
                            isNavigationPage = false,
                        ).toBundle()
                    )
                }
            },
            null
        )
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        binding.apply {
            toolbar.setNavigationOnClickListener { goBack() }
            list.layoutManager = LinearLayoutManager(context)
            list.attachBottomContentPadding()

            // Disable the item change animation on updates
            list.disableDefaultChangeAnimation()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            // Collection pauses whenever the fragment drops below RESUMED. collectLatest cancels
            // an unfinished update as soon as newer content arrives.
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { content ->
                    val cards = content.blocks
                        .filterIsInstance<BlockPersonCards>()
                        .map { card -> card.copy(name = card.type.toTitle(resources)) }
                    // The person header always comes first, followed by the card blocks in source
                    // order. A null personItem is dropped, and blocks other than BlockPersonCards
                    // never reach the list.
                    adapter.showItems(listOfNotNull<WithId>(content.personItem, *cards.toTypedArray()))
                    // The list gets an adapter only after the first items are shown. It is set
                    // only once, because re-setting it would rebuild every row on each update.
                    if (binding.list.adapter != adapter) {
                        binding.list.adapter = adapter
                    }
                }
        }
    }
}

/**
 * The when has no else branch, so a new PersonCardsType value will not compile until it gets a
 * title.
 */
internal fun PersonCardsType.toTitle(resources: Resources): String =
    when (this) {
        PersonCardsType.AudioShows -> resources.getString(R.string.audioshows_and_music)
        PersonCardsType.MoviesAndSeries -> resources.getString(R.string.movies_and_series)
        PersonCardsType.Programs -> resources.getString(R.string.tv_programms)
    }
