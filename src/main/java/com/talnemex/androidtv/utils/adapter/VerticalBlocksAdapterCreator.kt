/*
 * Builds the adapter for the vertical list of page rows, mapping each row item class to a layout
 * and a view holder factory. `createAdapter` wraps the router, a recycled view pool and the focus
 * callback in an `AdapterCreationContext`, which the registration block in `creator` reads as
 * `router`, `recyclerViewPool` and `onItemFocused`. Segment rows get a `SegmentViewHolder` whose
 * "more" action routes by item kind. `PageHeader` rows are split by the exact class of their
 * header item.
 */
package com.talnemex.androidtv.utils.adapter

import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.androidtv.holders.BannersListViewHolder
import com.talnemex.androidtv.holders.CurrentProgramViewHolder
import com.talnemex.androidtv.holders.MatchCardViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.items.MainPageLogoHeader
import com.talnemex.androidtv.items.MoreItem
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.features.iot.CollectionWithSensors
import com.talnemex.leanback.R
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.CollectionWithItems
import by.a1.common.content.ContentIdentity
import by.a1.common.content.blocks.CurrentProgramLineItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.navigation.Router

object VerticalBlocksAdapterCreator {

    /**
     * Each call asks `HorizontalListAdapterCreator` for a recycled view pool and hands it, with
     * the router and callback, to the factory. The default focus callback ignores the item.
     */
    fun createAdapter(
            router: Router,
            onItemFocused: (item: ContentIdentity) -> Unit = { _ -> }
    ) = creator.createAdapter(
            AdapterCreationContext(
                    router,
                    HorizontalListAdapterCreator.createRecycledViewPool(),
                    onItemFocused
            )
    )

    /**
     * The lambda's fields come from the `AdapterCreationContext` built in `createAdapter`, so
     * every holder created by one adapter uses that adapter's router and pool.
     */
    private val creator = DiffAdapterFactory<AdapterCreationContext> {
        // Sensor collections use the shared segment layout and pool. Their "more" click has an
        // empty handler.
        register(CollectionWithSensors::class.java,
                R.layout.item_segment,
                createHolder = { view ->
                    SegmentViewHolder(
                            view,
                            router,
                            recyclerViewPool,
                            onItemFocused,
                            onMoreClick = { }
                    )
                }
        )

        // For item collections, "more" opens the details of the row's `collection`.
        register(CollectionWithItems::class.java,
                R.layout.item_segment,
                createHolder = { view ->
                    SegmentViewHolder(
                            view,
                            router,
                            recyclerViewPool,
                            onItemFocused,
                            onMoreClick = {
                                router.showCollectionDetails(it.collection)
                            }
                    )
                }
        )

        // The "more" target depends on the segment's `type`: each of the three kinds goes to its
        // own router screen.
        register(ShortSegmentItem::class.java,
                R.layout.item_segment,
                createHolder = { view ->
                    SegmentViewHolder(
                            view,
                            router,
                            recyclerViewPool,
                            onItemFocused,
                            onMoreClick = {
                                when (it.type) {
                                    // Favourite channels open the favourite channels screen.
                                    ShortSegmentItem.Type.FAVORITE_CHANNELS -> router.showFavoriteChannels()
                                    ShortSegmentItem.Type.FAVORITE_MOVIES -> router.showFavoriteMovies()
                                    // Continue-watching rows open the watch history rather than a
                                    // screen of their own.
                                    ShortSegmentItem.Type.CONTINUE_WATCHING -> router.showWatchHistory()
                                }
                            }
                    )
                }
        )

        // Matches rows pass their own inner `DiffAdapter` instead of `recyclerViewPool`, so match
        // cards and the "more" card are built here. "More" opens the competition's match list by
        // `competitionId`.
        register(MatchesSegmentItem::class.java,
                R.layout.item_segment,
                createHolder = { view ->
                    SegmentViewHolder(
                            view,
                            router,
                            adapter = DiffAdapter.create {
                                // The card width and pivot are overridden to `match_card_width`
                                // before the holder exists. A click goes through
                                // `TransitionClickHelper` and calls `showMatch` with the match
                                // `id`.
                                register(MatchInfoItem::class.java,
                                        R.layout.item_match_card,
                                        createHolder = { _, view ->
                                            HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(view, R.dimen.match_card_width)
                                            MatchCardViewHolder(
                                                    view,
                                                    transitedItemClickListener = TransitionClickHelper(router, onContentItemSelected = {
                                                        showMatch(it.id)
                                                    })
                                            )
                                        }
                                )

                                // The trailing "more" card uses the poster width. At most 5 of its
                                // views are kept for reuse.
                                register(MoreItem::class.java,
                                        R.layout.item_segment_more,
                                        maxRecycledViewsCount = 5,
                                        createHolder = { _, view ->
                                            HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                                            CardFocusHelper(view)
                                            StubViewHolder<MoreItem>(view) {
                                                // The card's action comes from the item's own
                                                // `clickHandler`, not from the segment's
                                                // `onMoreClick`.
                                                it.clickHandler.invoke()
                                            }
                                        }
                                )
                            },
                            onItemFocused = onItemFocused,
                            onMoreClick = {
                                router.showCompetitionMatchesList(it.competitionId)
                            }
                    )
                }
        )

        // Current programme lines get a holder bound to the router so they can navigate on
        // selection.
        register(CurrentProgramLineItem::class.java,
                R.layout.item_current_program,
                createHolder = { view -> CurrentProgramViewHolder(view, router) }
        )

        // Banner lists get a holder that also receives the router.
        register(BannersList::class.java,
                R.layout.item_banners,
                createHolder = { view -> BannersListViewHolder(view, router)}
        )

        // Header items, told apart by the class of their header item
        register(PageHeader::class.java,
                R.layout.item_grid_title_header,
                createHolder = { view ->
                    PageHeaderViewHolder(view, TitleViewHolder(view))
                },
                genericFieldMatcher = {
                    it.headerItem?.javaClass == TitleHeader::class.java
                }
        )

        // The matcher compares `javaClass` exactly, so a subclass of `StubHeader` does not select
        // this layout. A `PageHeader` with a null header item matches none of the three
        // registrations. For example, a `PageHeader` whose header is a `StubHeader` gets the empty
        // header layout, and its inner stub holder binds nothing.
        register(PageHeader::class.java,
                R.layout.item_grid_empty_header,
                createHolder = { view ->
                    PageHeaderViewHolder(view, StubViewHolder<StubHeader>(view))
                },
                genericFieldMatcher = {
                    it.headerItem?.javaClass == StubHeader::class.java
                }
        )

        // The main page logo header uses the promo header layout, again picked by exact class
        // match.
        register(PageHeader::class.java,
                R.layout.item_grid_promo_header,
                createHolder = { view ->
                    PageHeaderViewHolder(view, StubViewHolder<MainPageLogoHeader>(view))
                },
                genericFieldMatcher = {
                    it.headerItem?.javaClass == MainPageLogoHeader::class.java
                }
        )

        // Loading row
        register(LoadingItem::class.java,
                R.layout.item_loading_row,
                createHolder = { view -> StubViewHolder<LoadingItem>(view) }
        )
    }
}
