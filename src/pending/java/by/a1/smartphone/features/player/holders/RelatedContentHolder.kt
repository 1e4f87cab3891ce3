/*
 * Runs the related-content bottom sheet over the player. It fills a horizontal, start-snapping
 * card list and turns card clicks, scrolls, near-end scrolls and sheet expand or collapse into
 * RelatedContentEvent callbacks. update decides whether the sheet is visible and whether to force
 * it collapsed. It keeps the last state, controls mode, content, related list and fullscreen flag,
 * so callers can pass only what changed. A scroll gesture can drag the sheet:
 * emulateDragByScrollEvents forwards shifted touches to the coordinator, and finishDragEmulation
 * must end the gesture to cancel the drag and reset the offset.
 */
package by.a1.smartphone.features.player.holders

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.features.player.PlayerUiEvent.RelatedContentEvent
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.R
import by.a1.smartphone.databinding.PlayerRelatedContentBinding
import by.a1.smartphone.features.player.state.ControlsUiModeState
import by.a1.smartphone.screens.createHorizontalCardsAdapter
import by.a1.smartphone.screens.setWidthByColumnCount
import by.a1.smartphone.screens.blocks.cards.HorizontalCardViewHolder
import by.a1.smartphone.screens.blocks.cards.HorizontalPlayableCardViewHolder
import by.a1.smartphone.screens.blocks.cards.VerticalCardViewHolder
import by.a1.smartphone.screens.main.Router
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.SimpleItemDecorator
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.utils.Log

class RelatedContentHolder(
    binding: PlayerRelatedContentBinding,
    router: Router,
    private val onRelatedContentEvent: (PlayerUiEvent.RelatedContentEvent) -> Unit
) {
    private val coordinator = binding.relatedContentCoordinator
    private val container = binding.relatedContentContainer
    private val layoutManager = LinearLayoutManager(
        container.context, RecyclerView.HORIZONTAL, false
    )
    private val listView = binding.relatedList
    private val relateContentTitle = binding.relatedTitle
    private val behavior = BottomSheetBehavior.from(container)
    /**
     * Gap between the sheet's top and the gesture's first touch; 0 means no emulated drag is
     * running.
     */
    private var eventOffset = 0f
    private var controlsUiModeState: ControlsUiModeState? = null
    /**
     * Content whose card was last scrolled into place; it changes only once non-placeholder items
     * are shown.
     */
    private var lastShownContent: PlayableContent? = null
    private val snapHelper = GravitySnapHelper(Gravity.START)

    private val adapter = createHorizontalCardsAdapter(router) {
        register<CardItem.Vertical>(
            R.layout.item_vertical_card,
            { itemView ->
                setWidthByColumnCount(itemView, R.integer.vertical_cards_in_related_content_count)
                VerticalCardViewHolder(view = itemView, onItemClick = { switchToContent(it) })
            }
        )
        register<CardItem.Horizontal.Common>(
            R.layout.item_horizontal_card,
            { itemView ->
                setWidthByColumnCount(itemView, R.integer.horizontal_cards_in_related_content_count)
                HorizontalCardViewHolder(view = itemView, onItemClick = { switchToContent(it) })
            }
        )
        register<CardItem.Horizontal.Playable>(
            R.layout.item_horizontal_playable_card,
            { itemView ->
                setWidthByColumnCount(itemView, R.integer.horizontal_cards_in_related_content_count)
                HorizontalPlayableCardViewHolder(
                    view = itemView,
                    onItemClick = { switchToContent(it) }
                )
            }
        )
    }

    /**
     * Program events are forwarded only as catch-up cards; every other content type is always
     * forwarded.
     */
    private fun switchToContent(content: CardItem) {
        content.cardInfo.apply {
            if (contentType != ContentType.PROGRAM_EVENTS || modification == CardInfo.Modification.CATCHUP) {
                onRelatedContentEvent(RelatedContentEvent.RelatedContentClick(content))
            }
        }
    }

    private var state: PlayerControllerState = PlayerControllerState.stub()
    private var relatedContent: RelatedContentState = RelatedContentState.None

    /**
     * True only in the controls mode whose relatedExpanded flag is set; any other mode or null
     * gives false.
     */
    private fun isControlsStateExpanded(controlsUiModeState: ControlsUiModeState?) =
        (controlsUiModeState as? ControlsUiModeState.Shown.WithOptions.Controls)?.relatedExpanded
            ?: false

    private var isFullscreen = false

    init {
        listView.layoutManager = layoutManager
        listView.adapter = adapter

        SimpleItemDecorator.setTo(
            listView, listView.resources.getDimensionPixelSize(R.dimen.text_padding)
        )

        // Reports the fully visible range on every scroll step; a position is -1 when no item is
        // fully visible.
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onRelatedContentEvent(
                    RelatedContentEvent.ScrolledToItem(
                        itemFrom = layoutManager.findFirstCompletelyVisibleItemPosition(),
                        itemTo = layoutManager.findLastCompletelyVisibleItemPosition()
                    )
                )
            }
        })
        listView.addOnEndReachedListener {
            onRelatedContentEvent(RelatedContentEvent.ScrollNearToEnd)
        }
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        onRelatedContentEvent(RelatedContentEvent.Expanded)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        onRelatedContentEvent(RelatedContentEvent.Collapsed)
                    }
                }
            }

            // Fires on every slide step, so Expanded or Collapsed repeats during a drag: an offset
            // of 0.05 reports Collapsed, while 0.3 reports Expanded.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset > 0.1) {
                    onRelatedContentEvent(RelatedContentEvent.Expanded)
                } else {
                    onRelatedContentEvent(RelatedContentEvent.Collapsed)
                }
            }
        })
        snapHelper.attachToRecyclerView(listView)
    }

    /**
     * Works on a copy, so the caller's event is left untouched, and the copy is recycled
     * afterwards. A failure inside the coordinator is logged rather than thrown.
     */
    private fun dispatchToCoordinator(
        e: MotionEvent,
    ) {
        // Shift the event into the coordinator's coordinate space
        val motionEvent = MotionEvent.obtain(e)
        motionEvent.setLocation(motionEvent.x, e.y + eventOffset)
        try {
            coordinator.dispatchTouchEvent(motionEvent)
        } catch (e: Exception) {
            Log.e(this, e)
        }
        motionEvent.recycle()
    }

    /**
     * A cancel event at the origin ends the coordinator's drag; clearing the offset lets the next
     * gesture measure a new one.
     */
    fun finishDragEmulation() {
        if (eventOffset != 0f) {
            val currentTimeMillis = System.currentTimeMillis()
            val event = MotionEvent.obtain(
                currentTimeMillis,
                currentTimeMillis,
                MotionEvent.ACTION_CANCEL,
                0f,
                0f,
                0
            )
            coordinator.dispatchTouchEvent(event)
            event.recycle()
            eventOffset = 0f
        }
    }

    /**
     * e1 starts the gesture and e2 is its latest point. If the sheet's y is 600 and e1.y is 200,
     * the offset becomes 400, so an e2 at 180 reaches the coordinator at 580. The method always
     * reports the event as consumed.
     */
    fun emulateDragByScrollEvents(
        e1: MotionEvent,
        e2: MotionEvent,
    ): Boolean {
        // The first event of a gesture fixes the offset between the touch and the sheet
        if (eventOffset == 0f) {
            eventOffset = (container.y - e1.y)
            dispatchToCoordinator(e1)
        }
        dispatchToCoordinator(e2)
        return true
    }

    fun update(
        state: PlayerControllerState = this.state,
        controlsUiModeState: ControlsUiModeState? = this.controlsUiModeState,
        content: PlayableContent? = this.lastShownContent,
        relatedContent: RelatedContentState = this.relatedContent,
        isFullscreen: Boolean = this.isFullscreen
    ) {
        if (relatedContent is RelatedContentState.Content) {
            // The list is refreshed only for a new related state or a content with a different
            // identity.
            if (this.relatedContent != relatedContent || lastShownContent?.identity != content?.identity) {
                relateContentTitle.setTextOrHide(relatedContent.title)
                adapter.showItems(relatedContent.items)
                // The scroll waits until real items replace placeholders, because lastShownContent
                // stays unchanged until then. The matching card is then put at the list start.
                if (lastShownContent?.identity != content?.identity && relatedContent.items.firstOrNull()?.isPlaceHolder() == false) {
                    lastShownContent = content
                    val index =
                        relatedContent.items.indexOfFirst { it.cardInfo.resourceId == content?.id }
                    if (index >= 0) {
                        println("[rel] found and scrolling to position $index")
                        layoutManager.scrollToPositionWithOffset(index, 0)
                    }
                }
            }
        }

        // The sheet shows only in fullscreen, outside ads, with controls shown and related content
        // present.
        val show = state !is PlayerControllerState.Advertising
                && controlsUiModeState is ControlsUiModeState.Shown.WithOptions.Controls
                && relatedContent is RelatedContentState.Content
                && isFullscreen
        val shown = coordinator.isVisible
        // Collapses on a visibility change, when controls hide, or when they are not expanded, but
        // never during a user drag or settle.
        if (shown != show || controlsUiModeState is ControlsUiModeState.Hidden || !isControlsStateExpanded(
                controlsUiModeState
            )
        ) {
            if (behavior.state != BottomSheetBehavior.STATE_DRAGGING
                && behavior.state != BottomSheetBehavior.STATE_SETTLING
            ) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        coordinator.isVisible = show
        // Stored last, so the comparisons above see the previous values.
        this.controlsUiModeState = controlsUiModeState
        this.state = state
        this.relatedContent = relatedContent
        this.isFullscreen = isFullscreen
    }
}
