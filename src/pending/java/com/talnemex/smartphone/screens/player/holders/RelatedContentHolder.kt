/*
 * Drives a horizontal related-content list that snaps to the start, inside a bottom sheet over the
 * player. The constructor wires up the views, the typed adapter, scroll reporting and the sheet
 * callbacks. update() is the single entry point that refreshes the list data, recomputes
 * visibility and asks the sheet to collapse. It stores its arguments so that later calls can pass
 * only what changed. onScroll() and cancelScrollTouch() forward gesture events from elsewhere into
 * the coordinator layout, shifted by an offset captured on the first scroll, so that drags can
 * move the sheet.
 */
package com.talnemex.smartphone.screens.player.holders

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.kotlin.extensions.view.setTextAndVisibleOrGone
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.DimenResources
import com.talnemex.smartphone.IdResources
import com.talnemex.smartphone.IntegerResources
import com.talnemex.smartphone.LayoutResources
import com.talnemex.smartphone.features.related.RelatedContent
import com.talnemex.smartphone.screens.player.state.PlayerControllerState
import com.talnemex.smartphone.screens.player.state.PlayerOverlayState
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.utils.Log
import com.talnemex.v3.items.IdentifiableItem
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.PlayableContent
import com.talnemex.v3.items.RelatedEpisodeItem
import com.talnemex.v3.items.ShortEventItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortSeriesItem
import com.talnemex.v3.viewholders.MoviePosterViewHolder
import com.talnemex.v3.viewholders.OnAirChannelViewHolder
import com.talnemex.v3.viewholders.RelatedEpisodeViewHolder
import com.talnemex.v3.viewholders.SeriesViewHolder
import com.talnemex.v3.viewholders.ShortEventViewHolder
import shared.snap.gravity.helper.GravitySnapHelper
import shared.ui.widgets.recycler.list.decoration.HorizontalDecorator
import shared.ui.widgets.recycler.list.onEndReached

class RelatedContentHolder(
    rootView: View,
    onRelatedClick: (IdentifiableItem) -> Unit,
    expandRelated: () -> Unit,
    collapseRelated: () -> Unit,
    onScrolledToItem: (firstVisibleItem: Int, lastVisibleItem: Int) -> Unit,
    onScrollNearToEnd: () -> Unit
) {
    private val coordinatorLayout = rootView.findViewById<CoordinatorLayout>(IdResources.relatedContentCoordinator)
    private val container = rootView.findViewById<LinearLayout>(IdResources.relatedContentContainer)
    private val layoutManager =
        LinearLayoutManager(container.context, LinearLayoutManager.HORIZONTAL, false)
    private val listView = container.findViewById<RecyclerView>(IdResources.relatedList)
    private val titleView = container.findViewById<TextView>(IdResources.relatedTitle)
    /**
     * Vertical shift added to forwarded touch y. The value 0f marks that no forwarded gesture is
     * active, so a computed offset of exactly 0 is captured again on the next scroll.
     */
    private var touchOffset = 0f

    /**
     * Changed only inside update() when a new loaded list arrives with a different content id. A
     * new id arriving without a new loaded list is not remembered.
     */
    private var currentContent: PlayableContent? = null

    private val behavior: BottomSheetBehavior<LinearLayout> = BottomSheetBehavior.from(container)

    private val gravitySnapHelper = GravitySnapHelper(Gravity.START)

    /**
     * These three fields hold the last values passed to update() and serve as its default
     * arguments.
     */
    private var state: PlayerControllerState = PlayerControllerState.LoadingContent
    private var relatedContent: RelatedContent = RelatedContent.Empty
    private var isExpandable = false

    /**
     * Maps each item class to its layout and view holder. Every holder passes clicked items to
     * onRelatedClick.
     */
    private val adapter = DiffAdapter.create {
        register(
            OnAirChannelItem::class.java,
            LayoutResources.item_on_air_channel,
            defaultOptions(),
            false,
            { view ->
                DiffAdapterUtils.applySpanCount(view, IntegerResources.preview_span_count)
                OnAirChannelViewHolder(view) {
                    onRelatedClick.invoke(it)
                }
            },
            null
        )
        register(
            ShortMoviePosterItem::class.java,
            LayoutResources.item_movie_poster,
            defaultOptions(),
            false,
            { view ->
                DiffAdapterUtils.applySpanCount(view, IntegerResources.poster_span_count)
                MoviePosterViewHolder(view) {
                    onRelatedClick.invoke(it)
                }
            },
            null
        )
        register(
            ShortSeriesItem::class.java,
            LayoutResources.item_series,
            defaultOptions(),
            false,
            { view ->
                DiffAdapterUtils.applySpanCount(view, IntegerResources.preview_span_count)
                SeriesViewHolder<ShortSeriesItem>(view) {
                    onRelatedClick.invoke(it)
                }
            },
            null
        )
        register(
            RelatedEpisodeItem::class.java,
            LayoutResources.item_related_episode,
            defaultOptions(),
            false,
            { view ->
                DiffAdapterUtils.applySpanCount(view, IntegerResources.preview_span_count)
                RelatedEpisodeViewHolder(view) {
                    onRelatedClick.invoke(it)
                }
            },
            null
        )
        register(
            ShortEventItem::class.java,
            LayoutResources.item_short_event,
            defaultOptions(),
            false,
            { view ->
                DiffAdapterUtils.applySpanCount(view, IntegerResources.preview_span_count)
                ShortEventViewHolder(view) {
                    onRelatedClick.invoke(it)
                }
            },
            null
        )
    }

    init {
        listView.layoutManager = layoutManager
        listView.adapter = adapter
        HorizontalDecorator.attach(
            listView,
            listView.resources.getDimensionPixelSize(DimenResources.text_padding)
        )

        // Runs on every scroll step and passes two values read from layoutManager as
        // firstVisibleItem and lastVisibleItem, so the callback fires often.
        listView.l(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrolledToItem.invoke(
                    layoutManager.a2(),
                    layoutManager.g2()
                )
            }
        })

        listView.onEndReached { onScrollNearToEnd.invoke() }
        // Expand and collapse are reported through SheetStateListener, so expandRelated and
        // collapseRelated also fire repeatedly while the sheet slides.
        behavior.O(SheetStateListener(expandRelated, collapseRelated))
        gravitySnapHelper.attachToRecyclerView(listView)
    }

    /**
     * Copies the event so the caller's event stays unchanged, keeps x and shifts y by touchOffset.
     * It recycles the copy even when dispatch throws, because the exception is caught and logged
     * first.
     */
    private fun dispatchToCoordinator(event: MotionEvent) {
        MotionEvent.obtain(event).also { motionEvent ->
            motionEvent.setLocation(motionEvent.x, event.y + touchOffset)
            try {
                coordinatorLayout.dispatchTouchEvent(motionEvent)
            } catch (e: Exception) {
                Log.error(this, e)
            }
            motionEvent.recycle()
        }
    }

    /**
     * The first call of a gesture sets offset = container.y - e1.y, which maps the start point
     * onto the container's top, and forwards e1. Every call forwards e2 and consumes the event.
     * Example: with the container at y 800 and the first touch at 300, the offset is 500, so a
     * later event at 320 arrives at 820.
     */
    fun onScroll(e1: MotionEvent, e2: MotionEvent): Boolean {
        if (touchOffset == 0f) {
            touchOffset = container.y - e1.y
            dispatchToCoordinator(e1)
        }
        dispatchToCoordinator(e2)
        return true
    }

    /**
     * Ends a forwarded gesture by sending ACTION_CANCEL at 0,0 so the coordinator drops its
     * tracking, then resets the offset for the next onScroll. It does nothing if no gesture was
     * started.
     */
    fun cancelScrollTouch() {
        if (touchOffset != 0f) {
            val time = System.currentTimeMillis()
            val event = MotionEvent.obtain(
                time,
                time,
                MotionEvent.ACTION_CANCEL,
                0f,
                0f,
                0
            )
            coordinatorLayout.dispatchTouchEvent(event)
            event.recycle()
            touchOffset = 0f
        }
    }

    /**
     * True only when the controls overlay is shown and flagged blocked. Every other overlay state
     * counts as not blocking.
     */
    private fun isRelatedBlocking(overlayState: PlayerOverlayState) =
        (overlayState as? PlayerOverlayState.Content.Controls.Shown)?.blocked == true

    fun update(
        state: PlayerControllerState = this.state,
        currentContent: PlayableContent? = this.currentContent,
        relatedContent: RelatedContent = this.relatedContent,
        isExpandable: Boolean = this.isExpandable
    ) {
        var isVisible = false
        // The list is resubmitted only for a loaded value that is not equal to the stored one.
        // Empty or equal values leave the list and title as they are.
        if (relatedContent is RelatedContent.RelatedContentLoaded && this.relatedContent != relatedContent) {
            titleView.setTextAndVisibleOrGone(relatedContent.title)
            adapter.submitList(relatedContent.items)
            // Repositions only when the content id changes, so a resubmit for the same content
            // keeps the user's scroll. If the current item is not in the list, the index is -1 and
            // the position stays unchanged.
            if (this.currentContent?.id != currentContent?.id) {
                this.currentContent = currentContent
                val index =
                    relatedContent.items.indexOfFirst { it.id == currentContent?.id }
                if (index >= 0) {
                    layoutManager.K2(index, 0)
                }
            }
        }

        // Visible only when the player is not hidden, the controls overlay is shown, the list is
        // loaded and isExpandable is true. Otherwise isVisible stays false.
        if (state !is PlayerControllerState.Hidden &&
            state.overlayState is PlayerOverlayState.Content.Controls.Shown &&
            relatedContent is RelatedContent.RelatedContentLoaded &&
            isExpandable
        ) {
            isVisible = true
        }

        // Compares against the old visibility. The block is skipped only when visibility is
        // unchanged and the controls are shown and blocked. Blocking already rules out Empty, so
        // every other call reaches the inner check.
        if (coordinatorLayout.isVisible != isVisible ||
            state.overlayState is PlayerOverlayState.Empty ||
            !isRelatedBlocking(state.overlayState)
        ) {
            // The STATE_COLLAPSED call is skipped while behavior.L() equals STATE_DRAGGING or
            // STATE_SETTLING.
            if (behavior.L() != BottomSheetBehavior.STATE_DRAGGING) {
                if (behavior.L() != BottomSheetBehavior.STATE_SETTLING) {
                    behavior.T(BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        }

        // Applied after the collapse check, because that check read the previous visibility.
        coordinatorLayout.setVisible(isVisible)

        // Stored last, so the comparisons above saw the previous relatedContent.
        this.state = state
        this.relatedContent = relatedContent
        this.isExpandable = isExpandable
    }
}
